/*
 * One status of orders. The view holds only the list, with the title hidden. Every onResume
 * requests page 1 of order/items for that status, so the list refreshes on each return to it. A
 * tap opens OrderDetailsActivity for the tapped order.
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

import com.zenrelix.waimai.R;
import com.zenrelix.waimai.activity.OrderDetailsActivity;
import com.zenrelix.waimai.adapter.OrderAdapter;
import com.zenrelix.waimai.model.Data;
import com.zenrelix.waimai.utils.ApiCallback;
import com.zenrelix.waimai.utils.ApiModule;

/**
 * The orders of one status from order/items, reloaded whenever it shows; a tap opens the order.
 */
public class OrderListFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * 1 for to-complete and 2 for complete, as OrderFragment passes them.
     */
    private final int status;
    private OrderAdapter adapter;

    public OrderListFragment(int status) {
        this.status = status;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // The list sits inside OrderFragment, so the title bar of fragment_list is hidden.
        view.findViewById(R.id.title_name).setVisibility(View.GONE);
        ListView listView = (ListView) view.findViewById(R.id.list);
        adapter = new OrderAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        // The request runs on every resume, not only on first display, so the list refreshes after
        // returning from details.
        super.onResume();
        ApiModule.request("order/items", new ApiCallback(getActivity()) {
            @Override
            protected void onData(Data data) {
                // Replaces the rows, so the list never grows across reloads.
                adapter.setDatas(data.items);
            }
        }, "status", status, "page", 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
        // Passes the order_id read by OrderDetailsActivity.
        intent.putExtra("order_id", adapter.getItem(position).order_id);
        startActivity(intent);
    }
}
