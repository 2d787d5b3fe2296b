/*
 * Shows one shop's detail screen: a ViewPager with three tabs (menu, evaluation, merchant), built
 * from the intent extras shop_id, praise, info, min_amount and shoptitle. The tab title colours
 * and the underline markers follow the pager through setTabTitleColor and show, which run at
 * startup and on every page change. On back, if Global.totalprice is nonzero, the cart held in
 * Global fields is written into persisted Storage under this shop_id. A receiver registered in
 * initView and unregistered in onDestroy swaps the chat icon when a "yes" message arrives, and
 * tapping chat opens a RongIM private chat.
 */
package com.zenrelix.waimai.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrelix.waimai.BaseFragmentActivity;
import com.zenrelix.waimai.R;
import com.zenrelix.waimai.adapter.PagerAdapter;
import com.zenrelix.waimai.fragment.ShopEvaluationFragment;
import com.zenrelix.waimai.fragment.ShopMerchantFragment;
import com.zenrelix.waimai.fragment.ShopOrderFragment;
import com.zenrelix.waimai.model.AccountInfo;
import com.zenrelix.waimai.model.ShopCache;
import com.zenrelix.waimai.model.Storage;
import com.zenrelix.waimai.model.StorageInfo;
import com.zenrelix.waimai.utils.Global;
import com.zenrelix.waimai.utils.Utils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺详情页
 */
public class ShopActivity extends BaseFragmentActivity implements View.OnClickListener {
    TextView mShopNameTv, mMsgTv;
    ImageView mBackIv, mCloseIv, mSearchIv, mchat;
    /**
     * Static, so other classes can reach the overlay without an instance; it is reassigned each
     * time initView runs.
     */
    public static LinearLayout mTransparentLl;
    LinearLayout mTipsLl;
    ViewPager mViewPager;
    TextView menuText, evaluationText, merchantText;
    ImageView menu_text_bottom, evaluation_text_bottom, merchant_text_bottom;//菜单、评价、商家底下的提示线
    PagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();
    int shop_id;
    String praise, info, shoptitle;
    private float min_amount;
    /**
     * Index of the tab shown first; 0 is the menu page.
     */
    private int NUM = 0;
    Storage storage;
    ShopCache shopCache;//单个店铺
    /**
     * Passed to RongIM when chat is tapped; nothing in this class assigns it, so it must be set
     * from outside before then.
     */
    public static UserInfo userinfo;
    private MessageReceiver mMessageReceiver;
    /**
     * Broadcast senders must use this exact action string, since the receiver filter and onReceive
     * both match on it.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jinghu.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_MESSAGE = "message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        Intent i = getIntent();
        // Missing numeric extras come back as 0 and missing strings as null, so a shop opened
        // without extras gets shop_id 0 and min_amount 0.
        shop_id = i.getExtras().getInt("shop_id");
        praise = i.getExtras().getString("praise");
        info = i.getExtras().getString("info");
        min_amount = i.getExtras().getFloat("min_amount");
        shoptitle = i.getExtras().getString("shoptitle");
        initView();
    }

    private void initView() {
        Log.e("-----------", "---------");
        mSearchIv = (ImageView) findViewById(R.id.title_right_search);
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mShopNameTv = (TextView) findViewById(R.id.title_shop_name);
        mCloseIv = (ImageView) findViewById(R.id.shop_close);
        mMsgTv = (TextView) findViewById(R.id.shop_msg);
        mTipsLl = (LinearLayout) findViewById(R.id.shop_tips);
        mViewPager = (ViewPager) findViewById(R.id.shop_viewpager);
        mchat = (ImageView) findViewById(R.id.chat);
        // Login is checked once at creation; the chat button stays hidden for guests even if they
        // log in later.
        if (AccountInfo.getInstance().isLogin()) {
            mchat.setVisibility(View.VISIBLE);
        } else {
            mchat.setVisibility(View.GONE);
        }
        mTransparentLl = (LinearLayout) findViewById(R.id.order_transparent);

        menuText = (TextView) findViewById(R.id.text1);
        evaluationText = (TextView) findViewById(R.id.text2);
        merchantText = (TextView) findViewById(R.id.text3);
        menu_text_bottom = (ImageView) findViewById(R.id.all_text_bottom);
        evaluation_text_bottom = (ImageView) findViewById(R.id.prepay_text_bottom);
        merchant_text_bottom = (ImageView) findViewById(R.id.presend_text_bottom);
        // Each listener's index equals the page position in fragments, so tapping a title moves
        // the pager and the page-change listener recolours the titles.
        menuText.setOnClickListener(new OnTitleClickListener(0));
        evaluationText.setOnClickListener(new OnTitleClickListener(1));
        merchantText.setOnClickListener(new OnTitleClickListener(2));

        mSearchIv.setVisibility(View.VISIBLE);
        mBackIv.setOnClickListener(this);

        mTipsLl.setOnClickListener(this);
        mSearchIv.setOnClickListener(this);
        mchat.setOnClickListener(this);
        // Title order must match the fragment order added below, because PagerAdapter pairs them
        // by position.
        titleList.add(getString(R.string.菜单));
        titleList.add(getString(R.string.评价));
        titleList.add(getString(R.string.商家));

        mShopNameTv.setText(Global.shopName);
        // An empty info hides the tips bar, but its text is still set, so it holds whatever info
        // is.
        if (Utils.isEmpty(info)) {
            mTipsLl.setVisibility(View.GONE);
        }
        mMsgTv.setText(info);

        fragments.add(new ShopOrderFragment(shop_id, min_amount));
        fragments.add(new ShopEvaluationFragment(shop_id, praise));
        fragments.add(new ShopMerchantFragment(shop_id));

        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments, titleList);
        mViewPager.setAdapter(pagerAdapter);
        // A limit of 4 is above the three pages, so all fragments stay alive and keep their state
        // while the user switches tabs.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                show(position);
                setTabTitleColor(position);
            }
        });
        // The first tab's colour and underline are applied directly here rather than left to the
        // page-change listener.
        mViewPager.setCurrentItem(NUM);
        setTabTitleColor(NUM);//初始化字体颜色
        show(NUM);//初始化下方线条的显示
        registerMessageReceiver();
    }

    private void setTabTitleColor(int selected) {
        TextView[] titles = {menuText, evaluationText,
                merchantText};
        // For example, selected = 1 colours the evaluation title with the theme colour and the
        // other two black.
        for (int i = 0; i < titles.length; i++) {
            titles[i].setTextColor(getResources()
                    .getColor(
                            selected == i ? R.color.theme_color
                                    : R.color.black));
        }
    }

    /**
     * 下划线的显示
     *
     * @param position
     */
    private void show(int position) {
        // For positions 0 to 2 exactly one underline is visible; any other value hides all three.
        menu_text_bottom.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        evaluation_text_bottom.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
        merchant_text_bottom.setVisibility(position == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    public class OnTitleClickListener implements View.OnClickListener {
        private int index = 0;

        public OnTitleClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Moving the pager fires onPageSelected, which updates the title colours and
            // underlines.
            mViewPager.setCurrentItem(index);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Nulling the field after unregistering keeps a second onDestroy pass from unregistering
        // the same receiver twice.
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
            mMessageReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The cart is saved only when the total is nonzero; a zero total leaves any stored cache
        // for this shop unchanged.
        if (Global.totalprice != 0) {
            saveStorageCache();
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // Same save rule as the back key, so both exit paths persist the cart.
                if (Global.totalprice != 0) {
                    saveStorageCache();
                }
                finish();
                break;
            case R.id.shop_tips:
                mTipsLl.setVisibility(View.GONE);
                break;
            case R.id.chat://聊天
                if (RongIM.getInstance() != null) {
                    // The chat target id is "B" plus the shop id, e.g. shop 12 becomes "B12", with
                    // shoptitle as the chat title.
                    RongIM.getInstance().startPrivateChat(ShopActivity.this, "B" + shop_id, shoptitle);
                    Log.e("2222222222222shop_id=", "=B" + shop_id);
                    // Resetting to the plain icon clears the new-message marker set by
                    // MessageReceiver.
                    mchat.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_chat));
                    RongIM.getInstance().setCurrentUserInfo(userinfo);
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                } else {
                    Toast.makeText(ShopActivity.this, "RongIM未启动", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.title_right_search:
                // Opens search with no extras, so nothing limits it to this shop.
                Intent i = new Intent(ShopActivity.this, SearchActivity.class);
                startActivity(i);
                break;
        }
    }

    /**
     * 保存当前店铺的购物车缓存
     */
    private void saveStorageCache() {
        // With existing storage, the cached list is searched by shop_id; the first match is
        // updated in place and saved, otherwise a new entry is appended and saved.
        if (StorageInfo.getInstance().isExist()) {
            storage = StorageInfo.getInstance().loadAccount();
            boolean found = false;
            for (int i = 0; i < storage.shopCache.size(); i++) {
                if (shop_id == storage.shopCache.get(i).shop_id) {
                    // These are plain field assignments, so the cache entry refers to the same
                    // list objects as the Global fields.
                    storage.shopCache.get(i).OrderInfos = Global.list;
                    storage.shopCache.get(i).mShopCarList = Global.mShopCarList;
                    storage.shopCache.get(i).shop_id = shop_id;
                    storage.shopCache.get(i).totalprice = Global.totalprice;
                    storage.shopCache.get(i).number = Global.number;
                    storage.shopCache.get(i).cateList = Global.cateList;
                    StorageInfo.getInstance().saveAccount(storage);
                    found = true;
                    break;
                }
            }
            // Only reached when no entry has this shop_id, so each shop keeps one entry as long as
            // this path is the only writer.
            if (!found) {
                shopCache = new ShopCache();
                shopCache.OrderInfos = Global.list;
                shopCache.mShopCarList = Global.mShopCarList;
                shopCache.shop_id = shop_id;
                shopCache.totalprice = Global.totalprice;
                shopCache.number = Global.number;
                shopCache.cateList = Global.cateList;
                storage.shopCache.add(shopCache);
                StorageInfo.getInstance().saveAccount(storage);
            }

        } else {
            // With no stored data, a fresh Storage is saved holding a single entry for this shop.
            storage = new Storage();
            shopCache = new ShopCache();
            storage.shopCache = new ArrayList<>();
            shopCache.OrderInfos = Global.list;
            shopCache.mShopCarList = Global.mShopCarList;
            shopCache.shop_id = shop_id;
            shopCache.totalprice = Global.totalprice;
            shopCache.number = Global.number;
            shopCache.cateList = Global.cateList;
            storage.shopCache.add(shopCache);
            StorageInfo.getInstance().saveAccount(storage);
        }
    }

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // High priority puts this receiver ahead of lower-priority ones when the broadcast is
        // delivered in order.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context aContext, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                // Only the exact value "yes" switches to the new-message icon; any other value or
                // a missing extra leaves the icon as it is.
                if ("yes".equals(intent.getStringExtra(KEY_MESSAGE))) {
                    mchat.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_havemsg));
                }
            }
        }
    }

}
