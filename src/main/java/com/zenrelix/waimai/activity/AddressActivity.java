/*
 * Shows the user's delivery addresses in a pull-to-refresh list, filled page by page from the
 * member/addr endpoint. The type extra decides what a tap does: for order or integr it stores the
 * tapped address in Global and closes the screen, and for any other value a tap does nothing. The
 * add button opens ModifyActivity, and onResume reloads page 1 so the list is current when the
 * user returns. A failed request swaps the content for a no-network panel, whose fresh link
 * retries from page 1.
 */
package com.zenrelix.waimai.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrelix.waimai.BaseActivity;
import com.zenrelix.waimai.R;
import com.zenrelix.waimai.adapter.AddressAdapter;
import com.zenrelix.waimai.model.Data;
import com.zenrelix.waimai.model.JHRepo;
import com.zenrelix.waimai.utils.ApiModule;
import com.zenrelix.waimai.utils.Global;
import com.zenrelix.waimai.utils.Utils;
import com.zenrelix.waimai.utils.WaiMaiApplication;
import com.zenrelix.waimai.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddressActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_text, fresh;
    /**
     * network holds the normal content and no_network the offline panel; request switches between
     * them.
     */
    RelativeLayout mNetWork, no_network;
    List<Data> datas = new ArrayList<Data>();
    private LinearLayout button;
    /**
     * Next page to request: pull-down, the fresh link and onResume reset it to 1, and pull-up
     * increments it before requesting.
     */
    int pageNum = 1;
    private ImageView title_back;
    private PullToRefreshListView listView;
    private AddressAdapter adapter;
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        Intent i = getIntent();
        // The starting intent must carry a type extra, because getExtras() and the equals calls on
        // type need it to be non-null.
        type = i.getExtras().getString("type");
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 whenever the screen comes back, for example after ModifyActivity has
        // added an address.
        pageNum = 1;
        request("member/addr", pageNum, false);
    }

    private void init() {
        title_text = (TextView)findViewById(R.id.title_name);
        title_text.setText(R.string.收货地址);
        mNetWork = (RelativeLayout)findViewById(R.id.network);
        title_back = (ImageView)findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        no_network = (RelativeLayout)findViewById(R.id.no_network);
        fresh = (TextView)findViewById(R.id.fresh);
        button = (LinearLayout)findViewById(R.id.button);
        button.setOnClickListener(this);
        no_network.setVisibility(View.GONE);
        listView = (PullToRefreshListView)findViewById(R.id.mlistView);
        adapter = new AddressAdapter(this, type);
        listView.setAdapter(adapter);
        // BOTH enables pull-down refresh and pull-up loading of the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        type.equals("order");
        fresh.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting an address is only possible when choosing one for an order or an exchange
                if (type.equals("order") || type.equals("integr")) {
                    // Global.chooseAddress carries the tapped address out of this screen, and
                    // isAddress is raised alongside it. current_pos highlights the row before the
                    // screen finishes.
                    Global.chooseAddress = (Data)parent.getAdapter().getItem(position);
                    Global.isAddress = true;
                    adapter.current_pos = position;
                    adapter.notifyDataSetChanged();
                    finish();
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                pageNum = 1;
                request("member/addr", pageNum, false);
                // FinishRefresh does no background work, so the pull indicator closes right after
                // the request is sent, not when its response arrives.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Example: after page 1 has loaded, a pull-up raises pageNum to 2, so the response
                // is appended instead of replacing the list.
                pageNum ++;
                request("member/addr", pageNum, false);
                new FinishRefresh().execute();
            }
        });

        request("member/addr", pageNum, false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:{
                Intent intent = new Intent();
                intent.setClass(AddressActivity.this, ModifyActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.title_back:
                finish();
                break;
            case R.id.fresh:
                pageNum = 1;
                // network is true only here, so a successful retry hides the offline panel and
                // shows the list again.
                request("member/addr", 1, true);
                break;
            default:
                break;
        }

    }

    /**
     * Sends the page number in the JSON body. Page 1 replaces the list and later pages extend it.
     * An error value of "0" means success.
     * The cookie string is captured only from the first successful response.
     */
    private void request(String api, int page, final boolean network) {
        JSONObject obj = new JSONObject();
        // The loading HUD is dismissed in both callbacks below.
        ProgressHUD.showLoadingMessage(this, getString(R.string.加载数据), false);
        try {
            obj.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParams = obj.toString();
        ApiModule.apiService().requestNeedData(api, Global.CUSTOM, Global.ANDROID, "1.0", Global.token, Global.city_id, jsonParams, new Callback<JHRepo>() {
            @Override
            public void success(JHRepo jhRepo, Response response) {
                if (WaiMaiApplication.cookieStore == null) {
                    WaiMaiApplication.cookieStore = Utils.getCookieString(response);
                }
                ProgressHUD.dismiss();
                if (jhRepo.error.equals("0")) {
                    if (network) {
                        mNetWork.setVisibility(View.VISIBLE);
                        no_network.setVisibility(View.GONE);
                    }
                    // datas holds only the items of this page; the accumulated list lives in the
                    // adapter.
                    datas = jhRepo.data.items;
                    if (page == 1) {
                        adapter.setDatas(datas);
                    } else {
                        adapter.appendDatas(datas);
                    }
                } else {
                    // On any other error value the list stays as it was, and only an error message
                    // is shown.
                    ProgressHUD.showErrorMessage(AddressActivity.this, getString(R.string.加载数据失败));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ProgressHUD.dismiss();
                // Any transport failure shows the offline panel, whatever the network flag says.
                mNetWork.setVisibility(View.GONE);
                no_network.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Its empty background step only defers onPostExecute, so the list's refresh state is ended on
     * the UI thread after the pull callback has returned.
     */
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Call onRefreshComplete when the list has been refreshed.
            listView.onRefreshComplete();
        }
    }
}
