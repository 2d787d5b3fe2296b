/*
 * Builds a shop's menu tab around the cart kept in Global's static fields. onCreateView either
 * restores those fields from the shop's saved cart, or resets them and fetches the menu,
 * flattening each category and its products into Global.list. show then hands that list to the
 * adapter and redraws the cart and submit labels. A tap on a product row raises its count, the
 * cart count and the total, and rebuilds mShopCarList from every row with a count above zero.
 * Because the state is static, opening another shop replaces the cart this tab left behind.
 */
package com.zenrelix.waimai.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrelix.waimai.R;
import com.zenrelix.waimai.adapter.DataAdapter;
import com.zenrelix.waimai.model.Data;
import com.zenrelix.waimai.model.ShopCache;
import com.zenrelix.waimai.model.StorageInfo;
import com.zenrelix.waimai.utils.ApiCallback;
import com.zenrelix.waimai.utils.ApiModule;
import com.zenrelix.waimai.utils.Global;

import java.util.ArrayList;

/**
 * The menu tab. The cart lives in Global: a saved cart of this shop is restored, any other shop
 * starts empty and loads its menu from shop/products. A tap on a product adds one to the cart.
 */
public class ShopOrderFragment extends Fragment implements AdapterView.OnItemClickListener {
    private final int shop_id;
    /**
     * Order minimum: while the total is below it, the submit label shows the shortfall instead of
     * R.string.去结算.
     */
    private final float min_amount;
    private DataAdapter adapter;
    private TextView mCartTv, mSubmitTv;

    public ShopOrderFragment(int shop_id, float min_amount) {
        this.shop_id = shop_id;
        this.min_amount = min_amount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_order, container, false);
        mCartTv = (TextView) view.findViewById(R.id.shop_cart);
        mSubmitTv = (TextView) view.findViewById(R.id.shop_submit);
        ListView listView = (ListView) view.findViewById(R.id.shop_menu);
        adapter = new DataAdapter(getActivity()) {
            @Override
            protected String title(Data data) {
                return data.title;
            }

            @Override
            protected String detail(Data data) {
                // Category rows carry no product_id and show their title only.
                return data.product_id == null ? "" : getString(R.string.价格, data.price, data.num);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // A saved cart brings back its menu rows together with their counts, so no request is
        // made. Its lists are assigned to Global as loaded, so taps change the loaded objects
        // themselves.
        ShopCache cache = savedCart();
        if (cache != null) {
            Global.list = cache.OrderInfos;
            Global.mShopCarList = cache.mShopCarList;
            Global.cateList = cache.cateList;
            Global.totalprice = cache.totalprice;
            Global.number = cache.number;
        } else {
            Global.list = new ArrayList<>();
            Global.mShopCarList = new ArrayList<>();
            Global.cateList = new ArrayList<>();
            Global.totalprice = 0;
            Global.number = 0;
            // Global.list stays empty until this answer arrives, so the show() call below first
            // draws an empty menu and a zero cart.
            ApiModule.request("shop/products", new ApiCallback(getActivity()) {
                @Override
                protected void onData(Data data) {
                    // Flattening example: a category with products A and B adds three rows, the
                    // category then A then B. The category's items are then cleared, so cateList
                    // keeps only heading rows and the products live only in Global.list.
                    for (Data cate : data.items) {
                        Global.list.add(cate);
                        Global.list.addAll(cate.items);
                        cate.items = null;
                        Global.cateList.add(cate);
                    }
                    show();
                }
            }, "shop_id", shop_id);
        }
        show();
        return view;
    }

    private ShopCache savedCart() {
        if (StorageInfo.getInstance().isExist()) {
            for (ShopCache cache : StorageInfo.getInstance().loadAccount().shopCache) {
                if (cache.shop_id == shop_id) {
                    return cache;
                }
            }
        }
        return null;
    }

    private void show() {
        adapter.setDatas(Global.list);
        mCartTv.setText(getString(R.string.购物车, Global.number, Global.totalprice));
        // Example: with min_amount 20 and a total of 12.5, the value 7.5 is passed to R.string.还差.
        mSubmitTv.setText(Global.totalprice < min_amount
                ? getString(R.string.还差, min_amount - Global.totalprice) : getString(R.string.去结算));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Data product = Global.list.get(position);
        if (product.product_id == null) {
            return;
        }
        product.num++;
        Global.number++;
        Global.totalprice += product.price;
        // The cart list is rebuilt from scratch on every tap rather than appended to, so a product
        // tapped twice still appears once, with its count carrying the quantity.
        Global.mShopCarList = new ArrayList<>();
        for (Data line : Global.list) {
            if (line.num > 0) {
                Global.mShopCarList.add(line);
            }
        }
        show();
    }
}
