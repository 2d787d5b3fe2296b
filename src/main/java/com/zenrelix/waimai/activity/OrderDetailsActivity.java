/*
 * Read-only order screen: shows the title bar, requests order/detail for the "order_id" extra and
 * fills one TextView with a formatted summary when data arrives.
 */
package com.zenrelix.waimai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrelix.waimai.BaseActivity;
import com.zenrelix.waimai.R;
import com.zenrelix.waimai.model.Data;
import com.zenrelix.waimai.utils.ApiCallback;
import com.zenrelix.waimai.utils.ApiModule;

/**
 * Shows the order of extra "order_id" from order/detail.
 */
public class OrderDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity_text layout supplies the title bar and the single text_info view.
        setContentView(R.layout.activity_text);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.订单详情);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final TextView text = (TextView) findViewById(R.id.text_info);
        ApiModule.request("order/detail", new ApiCallback(this) {
            @Override
            protected void onData(Data data) {
                // The arguments must follow the placeholder order of R.string.订单内容. A status of
                // "2" selects R.string.已完成; any other value, null included, selects R.string.待完成
                // without throwing.
                text.setText(getString(R.string.订单内容, data.order_id, data.shop_title, data.amount,
                        getString("2".equals(data.status) ? R.string.已完成 : R.string.待完成),
                        data.contact, data.mobile, data.addr));
            }
        }, "order_id", getIntent().getStringExtra("order_id"));
    }
}
