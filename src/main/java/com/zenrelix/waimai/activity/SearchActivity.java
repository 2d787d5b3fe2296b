/*
 * Local product search: nothing is sent to the server. Tapping the button filters Global.list in
 * memory and hands the matches to the adapter.
 */
package com.zenrelix.waimai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrelix.waimai.BaseActivity;
import com.zenrelix.waimai.R;
import com.zenrelix.waimai.adapter.DataAdapter;
import com.zenrelix.waimai.model.Data;
import com.zenrelix.waimai.utils.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the open shop's products whose name holds the keyword.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The keyword input, read on each tap of the search button.
     */
    private EditText mKeyEt;
    /**
     * Shows each match as its title over the formatted price and num.
     */
    private DataAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.搜索);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.search_button).setOnClickListener(this);
        mKeyEt = (EditText) findViewById(R.id.search_key);
        adapter = new DataAdapter(this) {
            @Override
            protected String title(Data data) {
                return data.title;
            }

            @Override
            protected String detail(Data data) {
                // Price and num fill the placeholders of R.string.价格 in that order.
                return getString(R.string.价格, data.price, data.num);
            }
        };
        ((ListView) findViewById(R.id.search_list)).setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both the back button and the search button, so the id decides which
        // one was tapped.
        if (v.getId() == R.id.title_back) {
            finish();
            return;
        }
        String key = mKeyEt.getText().toString().trim();
        // A blank keyword shows a toast and leaves the current results in place.
        if (key.isEmpty()) {
            Toast.makeText(this, R.string.不能为空, Toast.LENGTH_SHORT).show();
            return;
        }
        List<Data> found = new ArrayList<>();
        // Only entries with a product_id are matched. contains is case-sensitive: "tea" matches
        // "Milk tea" but not "Tea".
        for (Data product : Global.list) {
            if (product.product_id != null && product.title.contains(key)) {
                found.add(product);
            }
        }
        // An empty list clears the results shown before.
        adapter.setDatas(found);
    }
}
