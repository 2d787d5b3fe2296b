/*
 * Lists orders awaiting review in a paged pull-to-refresh list and opens OrderDetailsActivity for
 * a tapped order. Every load goes through request with fixed filters status 2, pay_status 1 and
 * comment_status 0; page 1 replaces the adapter's rows and any later page appends. pageNum is
 * shared by onResume, both pull gestures and the retry button: pull-up increments it, the others
 * reset it to 1. A failed call hides the list and shows the no_network panel, which the fresh
 * button clears by reloading page 1 with network set to true.
 */
package com.zenrelix.waimai.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrelix.waimai.BaseActivity;
import com.zenrelix.waimai.R;
import com.zenrelix.waimai.adapter.OrderAdapter;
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

public class WaitEvaluateActivity extends BaseActivity implements
        View.OnClickListener,AdapterView.OnItemClickListener {
    private ImageView mBackIv;
    private TextView mTitleTv;
    private PullToRefreshListView listView;
    private OrderAdapter adapter;
    /**
     * Page number for the next request; reset to 1 by onResume, pull-down and retry.
     */
    int pageNum = 1;
    /**
     * Replaced by the items of each successful response rather than accumulated.
     */
    List<Data> datas = new ArrayList<Data>();
    TextView fresh;
    RelativeLayout no_network;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waitevaluate);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads from page 1, so rows appended by earlier pull-ups are dropped, for
        // example on returning from order details.
        pageNum = 1;
        request("order/items", 2, 1, 0, 1, false);
    }

    private void initView() {
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mBackIv.setOnClickListener(this);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        mTitleTv.setText(R.string.待评价订单);
        no_network = (RelativeLayout) findViewById(R.id.no_network);
        fresh = (TextView) findViewById(R.id.fresh);
        fresh.setOnClickListener(this);
        no_network.setVisibility(View.GONE);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        // BOTH enables the pull-down gesture for reloading and the pull-up gesture for the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new OrderAdapter(getApplicationContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                pageNum = 1;
                request("order/items", 2, 1, 0, pageNum, false);
                // FinishRefresh does no work in the background and ends the refresh spinner right
                // away, without waiting for the request to answer.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNum advances before the response comes back. Success appends any page but 1.
                pageNum++;
                request("order/items", 2, 1, 0, pageNum, false);
                new FinishRefresh().execute();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.fresh:
                pageNum = 1;
                // network true tells the success callback to show the list again and hide the
                // no_network panel left by an earlier failure.
                request("order/items", 2, 1, 0, pageNum, true);
                break;
        }
    }


    private void request(String api, int status, int pay_status, int comment_status, int page, final boolean network) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("status", status);
            obj.put("pay_status", pay_status);
            obj.put("comment_status", comment_status);
            obj.put("page", page);
            // The loading HUD is dismissed in both success and failure callbacks.
            ProgressHUD.showLoadingMessage(this, getString(R.string.正在加载),false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String str = obj.toString();
        ApiModule.apiService().
                requestNeedData(api, Global.CUSTOM,
                        Global.ANDROID, "1.0",
                        Global.token, Global.city_id, str, new Callback<JHRepo>() {
                            @Override
                            public void success(JHRepo jhRepo, Response response) {
                                if(WaiMaiApplication.cookieStore == null){
                                    WaiMaiApplication.cookieStore = Utils.getCookieString(response);
                                }
                                ProgressHUD.dismiss();
                                if (jhRepo.error.equals("0")) {
                                    datas = jhRepo.data.items;
                                    // Visibility is restored only for retry-button calls; other
                                    // loads leave it as it is.
                                    if (network) {
                                        listView.setVisibility(View.VISIBLE);
                                        no_network.setVisibility(View.GONE);
                                    }
                                    // Example: from pageNum 1 a pull-up sends page 2, which
                                    // appends; a pull-down sends page 1, which replaces the rows.
                                    if (page == 1) {
                                        adapter.setDatas(datas);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        adapter.appendDatas(datas);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // A nonzero error shows the server's message and leaves the
                                    // current rows in place.
                                    ProgressHUD.showErrorMessage(WaitEvaluateActivity.this, jhRepo.message);
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Log.e("+++RetrofitError+++", error + "");
                                ProgressHUD.dismiss();
                                // Any transport failure swaps the list for the no_network panel,
                                // whichever page was asked for.
                                listView.setVisibility(View.GONE);
                                no_network.setVisibility(View.VISIBLE);
                            }
                        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The item is looked up through the parent's adapter, so the position is resolved by the
        // same adapter the list view uses.
        Data data = (Data) parent.getAdapter().getItem(position);
        intent.setClass(getApplicationContext(), OrderDetailsActivity.class);
        intent.putExtra("order_id", data.order_id);
        startActivity(intent);
    }

    /**
     * Calls onRefreshComplete on the UI thread in onPostExecute, after an empty background step.
     */
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            listView.onRefreshComplete();
        }

    }
}
