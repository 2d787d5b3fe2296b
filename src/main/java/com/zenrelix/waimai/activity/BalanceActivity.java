/*
 * Shows the user's balance and a money log list, loaded page by page from the member/log/money
 * endpoint into a list inside a pull-to-refresh scroll view. onResume loads page 1 each time the
 * screen appears. Pulling down reloads page 1, and pulling up requests the next page for the
 * adapter to append. Every successful response also rewrites the balance text from its money
 * field. The recharge button opens RechargeActivity, and returning through onResume refreshes both
 * the balance and the list.
 */
package com.zenrelix.waimai.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zenrelix.waimai.BaseActivity;
import com.zenrelix.waimai.R;
import com.zenrelix.waimai.adapter.BalanceAdapter;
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

public class BalanceActivity extends BaseActivity implements View.OnClickListener {
	private TextView title_text,balance;
	private ImageView title_back;
	private ListView listView;
	List<Data> datas = new ArrayList<Data>();
	/**
	 * Next page to request: onResume and pull-down reset it to 1, and pull-up increments it first.
	 */
	int pageNum = 1;
	private BalanceAdapter adapter;
	ProgressDialog progressDialog;
	private PullToRefreshScrollView scrollView;
	private Button Recharge_button;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance);
		init();

	}
	/**
	 * init wires up views and listeners but sends no request; the first page is loaded by
	 * onResume, which runs after onCreate.
	 */
	private void init(){
		title_text=(TextView) findViewById(R.id.title_name);
		title_text.setText(R.string.余额);
		title_back=(ImageView)findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		balance=(TextView) findViewById(R.id.balance);
		Recharge_button=(Button) findViewById(R.id.recharge_button);
		Recharge_button.setOnClickListener(this);
		listView=(ListView) findViewById(R.id.listview);
		adapter = new BalanceAdapter(this);
		listView.setAdapter(adapter);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
		// BOTH allows pull-down refresh and pull-up paging on the same scroll view.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				pageNum = 1;
				// The labels are set at the start of each refresh, and pull-down and pull-up write
				// different pull labels on the shared view.
				refreshView.setPullLabel(getString(R.string.下拉刷新));
				refreshView.setRefreshingLabel(getString(R.string.正在载入));
				refreshView.setReleaseLabel(getString(R.string.放开刷新));
				request("member/log/money", pageNum);
				// FinishRefresh ends the indicator right after the request is sent, not when the
				// response arrives.
				new FinishRefresh().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

				// Example: with pages 1 and 2 loaded, pageNum becomes 3 and that page is appended
				// to the list.
				pageNum ++;
				refreshView.setPullLabel(getString(R.string.上拉加载));
				refreshView.setRefreshingLabel(getString(R.string.正在载入));
				refreshView.setReleaseLabel(getString(R.string.放开刷新));
				request("member/log/money", pageNum);
				new FinishRefresh().execute();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1 when the screen returns, for example after a recharge.
		pageNum = 1;
		request("member/log/money", pageNum);
	}

	@Override
	public void onClick(View v) {
        switch (v.getId()){
			case R.id.recharge_button:{
				Intent intent = new Intent();
				intent.setClass(BalanceActivity.this, RechargeActivity.class);
				startActivity(intent);
			}
			break;
            case R.id.title_back:
            	finish();
                break;
            default:
                break;
        }
	}

	/**
	 * Sends the page number in the JSON body. Page 1 replaces the list; later pages extend it.
	 */
	private void request(String api, int page) {
		JSONObject obj = new JSONObject();
		ProgressHUD.showLoadingMessage(this, getString(R.string.请稍等), false);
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

					datas = jhRepo.data.items;
                    // The balance is rewritten from every successful page, including appended
                    // ones.
                    balance.setText(jhRepo.data.money);
					if (page == 1) {
						adapter.setDatas(datas);
					} else {
						adapter.appendDatas(datas);
					}

				} else {
					// Any error value other than "0" leaves the list and the balance unchanged.
					ProgressHUD.showErrorMessage(BalanceActivity.this, getString(R.string.获取数据失败));
				}
			}

			@Override
			public void failure(RetrofitError error) {
				// A failed request only closes the HUD; the list and the balance keep their
				// previous content.
				ProgressHUD.dismiss();

			}
		});
	}

	/**
	 * Its empty background step only defers onPostExecute, so the scroll view's refresh state is
	 * ended on the UI thread after the pull callback has returned.
	 */
	public class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Call onRefreshComplete when the scroll view has been refreshed.
			scrollView.onRefreshComplete();
		}
	}

}
