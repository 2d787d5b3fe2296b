/*
 * Shop reviews tab: the title bar shows the praise value, and page 1 of shop/comments for the shop
 * fills a list with the nickname and date above each review's content.
 */
package com.zenrelix.waimai.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrelix.waimai.R;
import com.zenrelix.waimai.adapter.DataAdapter;
import com.zenrelix.waimai.model.Data;
import com.zenrelix.waimai.utils.ApiCallback;
import com.zenrelix.waimai.utils.ApiModule;

/**
 * The reviews tab: the shop's praise over the reviews from shop/comments.
 */
public class ShopEvaluationFragment extends Fragment {
    /**
     * The shop whose comments are requested.
     */
    private final int shop_id;
    /**
     * Shown as passed, through R.string.好评率.
     */
    private final String praise;

    public ShopEvaluationFragment(int shop_id, String praise) {
        this.shop_id = shop_id;
        this.praise = praise;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ((TextView) view.findViewById(R.id.title_name)).setText(getString(R.string.好评率, praise));
        final DataAdapter adapter = new DataAdapter(getActivity()) {
            @Override
            protected String title(Data data) {
                // Nickname and dateline joined by two spaces.
                return data.nickname + "  " + data.dateline;
            }

            @Override
            protected String detail(Data data) {
                return data.content;
            }
        };
        ((ListView) view.findViewById(R.id.list)).setAdapter(adapter);
        // Requested once per view creation, and only page 1.
        ApiModule.request("shop/comments", new ApiCallback(getActivity()) {
            @Override
            protected void onData(Data data) {
                adapter.setDatas(data.items);
            }
        }, "shop_id", shop_id, "page", 1);
        return view;
    }
}
