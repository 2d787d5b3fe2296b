/*
 * Hosts the main screen with five bottom tabs over a pager that does not swipe. Tapping a tab
 * layout selects its page, except the run tab, which opens a map activity instead. show() repaints
 * the tab icons and colours each time the pager reports a new page. On creation the activity reads
 * the saved user preferences, connects the RongIM client when a stored IM token exists and copies
 * the login token into Global. The order tab requires a login, and once it is shown
 * replaceFragment switches its embedded view to the to-complete list; onNewIntent can trigger the
 * same switch from an incoming intent. Back must be pressed twice within two seconds to leave.
 */
package com.zenrelix.waimai;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrelix.waimai.activity.LoginActivity;
import com.zenrelix.waimai.activity.RunMapActivity;
import com.zenrelix.waimai.adapter.MainPagerAdapter;
import com.zenrelix.waimai.model.AccountInfo;
import com.zenrelix.waimai.utils.ActivityCollector;
import com.zenrelix.waimai.utils.Global;
import com.zenrelix.waimai.utils.Utils;
import com.zenrelix.waimai.widget.NoSlideViewPager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    private MainPagerAdapter adapter;
    String token;
    String wx_type;
    private ImageView mHomeIv, mOrderIv, mFoundIv, mMineIv, mRunIv;
    private TextView mHomeTv, mOrderTv, mFoundTv, mMineTv, mRunTv;
    /**
     * Index of the tab last tapped, 0 to 4 in the order used by show(); its initial 0 selects the
     * home page in onCreate.
     */
    private int CUR = 0;
    /**
     * Set to the running activity in onCreate so other code can reach it, for example to call
     * cc(); nothing here clears it.
     */
    public static MainActivity instance = null;
    private LinearLayout home_page, order_page, found_page, mine_page, run_page;
    NoSlideViewPager viewPager;
    String rytoken;
    String nickname;
    String face;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means there has
     * been none yet.
     */
    private long time = 0L;
    private String uuid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActivityCollector.addActivity(this);
        instance = this;

        viewPager = (NoSlideViewPager) findViewById(R.id.viewPager);
        home_page = (LinearLayout) findViewById(R.id.home_page);
        found_page = (LinearLayout) findViewById(R.id.found_page);
        order_page = (LinearLayout) findViewById(R.id.order_page);
        mine_page = (LinearLayout) findViewById(R.id.mine_page);
        run_page = (LinearLayout) findViewById(R.id.run_page);

        // All stored user data comes from the private "userInfo" preferences, and a missing key
        // reads as an empty string.
        SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        rytoken = sp.getString("rytoken", "");
        nickname = sp.getString("nickname", "");
        face = sp.getString("pic", "");

        Log.e("ddddddddddd", "uuid="+uuid);

        // The IM connection is only attempted when a token was saved. The receive listener is
        // registered before connect, so it is already in place once messages start arriving.
        if(!rytoken.equals("")){
            /**
             * 设置接收消息的监听器。
             */
            RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());
            //融云连接
            connect(rytoken);
            Log.e("wwwwwqqqqqq", "RongIM已启动");
        }else{
            Log.e("wwwwwqqqqqq", "RongIM未启动");
        }

        mHomeIv = (ImageView) findViewById(R.id.img_home);
        mOrderIv = (ImageView) findViewById(R.id.img_order);
        mFoundIv = (ImageView) findViewById(R.id.img_found);
        mMineIv = (ImageView) findViewById(R.id.img_mine);
        mRunIv = (ImageView) findViewById(R.id.img_run);
        mHomeTv = (TextView) findViewById(R.id.txt_home);
        mOrderTv = (TextView) findViewById(R.id.txt_order);
        mFoundTv = (TextView) findViewById(R.id.txt_found);
        mMineTv = (TextView) findViewById(R.id.txt_mine);
        mRunTv = (TextView) findViewById(R.id.txt_run);
        adapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit of 4 keeps up to four pages on each side of the current one alive. With the five
        // tabs that show() handles, switching tabs therefore keeps each tab's fragment view, which
        // replaceFragment looks up through the activity.
        viewPager.setOffscreenPageLimit(4);
        // Every page change, whether it comes from a tap or from setCurrentItem, repaints the tab
        // bar through show().
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int num) {
                show(num);

            }
        });
        viewPager.setCurrentItem(CUR, false);
        // Setting the page the pager already shows does not fire onPageSelected, so the initial
        // tab bar is painted directly.
        show(CUR);

        token = sp.getString("token", "");
        wx_type = sp.getString("wx_type", "");
        // Global keeps whatever token it already had when none is stored, so a blank preference
        // never overwrites it.
        if (!Utils.isEmpty(token)) {
            Global.token = token;
            Global.wx_type = wx_type;
        }
        home_page.setOnClickListener(this);
        order_page.setOnClickListener(this);
        found_page.setOnClickListener(this);
        mine_page.setOnClickListener(this);
        run_page.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The tab arrives as a string: page must be a decimal index such as "2", since parseInt
        // throws on anything else. type only matters when page is "2".
        String type = intent.getStringExtra("type");
        Log.d("123123","type "+type);
        String page = intent.getStringExtra("page");
        if (!TextUtils.isEmpty(page)) {
            Log.d("123123","page "+page);
            // For the order tab with a non-empty type, the order fragment switches to its
            // to-complete view before the pager moves there.
            if (page.equals("2")) {
                if (!TextUtils.isEmpty(type)) replaceFragment();
            }

            // This uses the smooth-scroll default, and onPageSelected then repaints the tab bar.
            viewPager.setCurrentItem(Integer.parseInt(page));
        }
    }

    /**
     * Highlights one tab by comparing each fixed index with position. For example, show(2) gives
     * the order icon its pressed image and the theme colour, while the other four tabs get their
     * default image and text colour. A position outside 0 to 4 leaves every tab unhighlighted.
     */
    private void show(int position) {
        mHomeIv.setImageResource(position == 0 ? R.mipmap.icon_home_press : R.mipmap.icon_home);
        mHomeTv.setTextColor(getResources().getColor(position == 0 ? R.color.theme_color : R.color.text_default));
        mRunIv.setImageResource(position == 1 ? R.mipmap.ren : R.mipmap.run);
        mRunTv.setTextColor(getResources().getColor(position == 1 ? R.color.theme_color : R.color.text_default));
        mOrderIv.setImageResource(position == 2 ? R.mipmap.icon_order_press : R.mipmap.icon_order);
        mOrderTv.setTextColor(getResources().getColor(position == 2 ? R.color.theme_color : R.color.text_default));
        mFoundIv.setImageResource(position == 3 ? R.mipmap.icon_found_press : R.mipmap.icon_found);
        mFoundTv.setTextColor(getResources().getColor(position == 3 ? R.color.theme_color : R.color.text_default));
        mMineIv.setImageResource(position == 4 ? R.mipmap.icon_mine_press : R.mipmap.icon_mine);
        mMineTv.setTextColor(getResources().getColor(position == 4 ? R.color.theme_color : R.color.text_default));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Tabs switch without animation because false is passed to setCurrentItem.
            case R.id.home_page:
                CUR = 0;
                viewPager.setCurrentItem(0, false);
                break;
            // The run tab records index 1 but does not move the pager; it opens RunMapActivity on
            // top instead.
            case R.id.run_page: {
                CUR = 1;
                Intent intent = new Intent(this, RunMapActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.order_page:
                CUR = 2;
                // Without a login the pager stays on its current page, and only the global flag
                // and the login screen are set up.
                if (AccountInfo.getInstance().isLogin()) {
                    viewPager.setCurrentItem(2, false);
                    replaceFragment();
                } else {
                    Global.ENTRY_ORDER = true;
                    Intent i = new Intent(this, LoginActivity.class);
                    startActivity(i);
                    break;
                }
                break;
            case R.id.found_page:
                CUR = 3;
                viewPager.setCurrentItem(3, false);
                break;
            case R.id.mine_page:
                CUR = 4;
                viewPager.setCurrentItem(4, false);
                break;
            default:

                break;
        }
    }

    /**
     * Fetches the fragment at pager position 2 from the adapter and restyles the two order status
     * buttons so the to-complete one appears selected. It then replaces the contents of
     * order_frame inside that fragment with Global.toCompleteFragment. The buttons are found
     * through the hosting activity's view tree, so the order fragment's view must already exist.
     */
    private void replaceFragment() {

        Fragment orderFragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, 2);
        Button mCompleteBtn = (Button) orderFragment.getActivity().findViewById(R.id.order_complete);
        Button mToCompleteBtn = (Button) orderFragment.getActivity().findViewById(R.id.order_to_complete);
        mToCompleteBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_blue_left));
        mCompleteBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_white_right));
        mToCompleteBtn.setTextColor(getResources().getColor(R.color.white));
        mCompleteBtn.setTextColor(getResources().getColor(R.color.theme_color));
        // Padding is set after the backgrounds because setting a background drawable can replace
        // the view's padding with the drawable's own padding.
        mCompleteBtn.setPadding(40, 20, 40, 20);
        mToCompleteBtn.setPadding(40, 20, 40, 20);
        FragmentManager manager = orderFragment.getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // When Global holds no to-complete fragment, the transaction is committed empty and the
        // frame keeps its current content.
        if (Global.toCompleteFragment != null) {
            transaction.replace(R.id.order_frame, Global.toCompleteFragment);
        }
        transaction.commit();
    }

    public void cc() {
        CUR = 2;
        viewPager.setCurrentItem(3, false);
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms shows the toast and stores 10000. A second press at 11500
        // ms comes 1500 ms later, within 2000, so the activity finishes. A second press at 12500
        // ms would instead show the toast again and restart the window from 12500.
        long now = System.currentTimeMillis();
        if (time == 0 || now - time > 2000) {
            time = now;
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_LONG).show();
        } else {
            finish();
        }


    }


    /**
     * 连接融云服务器。
     * @param token 融云 token
     */

    public void connect(String token) {
        // Connects with the given IM token; the callbacks below run later, once the library has a
        // result.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {

            // Created together with the callback object, so the preferences are opened once per
            // connect call and read when a callback fires.
            SharedPreferences	userInfos	 = getSharedPreferences("userInfo" , MODE_PRIVATE);
            @Override
            public void onTokenIncorrect() {
                Log.e("11111111111lwq", "=");

                // Sets the current user from the stored uuid and nickname, plus an avatar URI made
                // by appending the stored pic value to a fixed attachments base. It then has that
                // info attached to outgoing messages.
                RongIM.getInstance().setCurrentUserInfo(new UserInfo(userInfos.getString("uuid", ""), userInfos.getString("nickname", ""), Uri.parse("http://waimai.example/attachs/" + userInfos.getString("pic", "") )));
                RongIM.getInstance().setMessageAttachedUserInfo(true);
            }

            @Override
            public void onSuccess(String userid) {
                Log.e("11111111111lwq1main", "=" + userid);
                Log.e("11111111111lwq1main", "=" + userInfos.getString("uuid", ""));
                Log.e("11111111111lwq1main","=http://waimai.example/attachs/" + userInfos.getString("pic", ""));
                // This is the same user info as in onTokenIncorrect; it uses the stored uuid, not
                // the returned userid, as the user id.
                RongIM.getInstance().setCurrentUserInfo(new UserInfo(userInfos.getString("uuid", ""), userInfos.getString("nickname", ""), Uri.parse("http://waimai.example/attachs/" + userInfos.getString("pic", "") )));
                RongIM.getInstance().setMessageAttachedUserInfo(true);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // Connection errors are only logged, and no retry is made here.
                Log.e("11111111111111wwwww", "=" + e);
            }
        });
    }

    /**
     * 自定义接收消息的 listener。
     */
    private class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
        /**
         * 收到消息的处理：发出广播通知。
         *
         * @param message 收到的消息实体。
         * @param left    剩余未拉取消息数目。
         */
        @Override
        public boolean onReceived(Message message, int left) {

            // The count of messages still to be fetched is only logged. Every received message
            // sends the same broadcast with just the extra message set to "yes", so receivers
            // learn that something arrived but not what it was.
            Log.e("11113331asdad2","left="+left);
            Intent gtIntent = new Intent("com.example.jinghu.MESSAGE_RECEIVED_ACTION");
            gtIntent.putExtra("message", "yes");
            sendBroadcast(gtIntent);



            // Returns true for every message.
            return true;
        }
    }

}
