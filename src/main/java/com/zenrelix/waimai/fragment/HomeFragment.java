/*
 * Home page listing shops. Each time the view is created it requests page 1 of shop/items and
 * shows each shop's title over its minimum amount and info. Tapping a row records the shop name in
 * Global and starts ShopActivity with that shop's fields as extras.
 */
package com.zenrelix.waimai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrelix.waimai.R;
import com.zenrelix.waimai.activity.ShopActivity;
import com.zenrelix.waimai.adapter.DataAdapter;
import com.zenrelix.waimai.model.Data;
import com.zenrelix.waimai.utils.ApiCallback;
import com.zenrelix.waimai.utils.ApiModule;
import com.zenrelix.waimai.utils.Global;

/**
 * The home page: the shops from shop/items; a tap opens the shop.
 */
public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener {
    private DataAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ((TextView) view.findViewById(R.id.title_name)).setText(R.string.首页);
        ListView listView = (ListView) view.findViewById(R.id.list);
        // Creates a new adapter for each view creation, so the list is empty until the request
        // answers.
        adapter = new DataAdapter(getActivity()) {
            @Override
            protected String title(Data data) {
                return data.title;
            }

            @Override
            protected String detail(Data data) {
                // min_amount fills the placeholder of R.string.起送, and info follows after two
                // spaces.
                return getString(R.string.起送, data.min_amount) + "  " + data.info;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Only page 1 is requested, and no later pages are loaded here.
        ApiModule.request("shop/items", new ApiCallback(getActivity()) {
            @Override
            protected void onData(Data data) {
                // Replaces the whole list with the returned items.
                adapter.setDatas(data.items);
            }
        }, "page", 1);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Data shop = adapter.getItem(position);
        // Global.shopName is set before ShopActivity starts, so it already holds this shop when
        // that screen opens.
        Global.shopName = shop.title;
        Intent intent = new Intent(getActivity(), ShopActivity.class);
        intent.putExtra("shop_id", shop.shop_id);
        intent.putExtra("praise", shop.praise);
        intent.putExtra("info", shop.info);
        intent.putExtra("min_amount", shop.min_amount);
        // The shop's title goes both here as "shoptitle" and into Global.shopName above.
        intent.putExtra("shoptitle", shop.title);
        startActivity(intent);
    }
}
