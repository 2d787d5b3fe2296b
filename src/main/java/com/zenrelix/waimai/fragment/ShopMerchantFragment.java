/*
 * Shows one shop's merchant details. The view is returned at once with its back button hidden, and
 * the shop/detail request, sent with the shop_id given at construction, fills the title and text
 * views when the answer arrives; until then, or if the call fails, they keep what the layout
 * holds.
 */
package com.zenrelix.waimai.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrelix.waimai.R;
import com.zenrelix.waimai.model.Data;
import com.zenrelix.waimai.utils.ApiCallback;
import com.zenrelix.waimai.utils.ApiModule;

/**
 * The merchant tab: shop/detail's title, address, phone and info.
 */
public class ShopMerchantFragment extends Fragment {
    private final int shop_id;

    public ShopMerchantFragment(int shop_id) {
        this.shop_id = shop_id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_text, container, false);
        view.findViewById(R.id.title_back).setVisibility(View.GONE);
        final TextView title = (TextView) view.findViewById(R.id.title_name);
        final TextView text = (TextView) view.findViewById(R.id.text_info);
        // The answer arrives after this method has returned, which is why the two views are
        // captured as finals; the text view gets address, phone and info on three lines.
        ApiModule.request("shop/detail", new ApiCallback(getActivity()) {
            @Override
            protected void onData(Data data) {
                title.setText(data.title);
                text.setText(data.addr + "\n" + data.phone + "\n" + data.info);
            }
        }, "shop_id", shop_id);
        return view;
    }
}
