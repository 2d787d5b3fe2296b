/*
 * Order page with a two-button switch. Selecting a button restyles both and replaces order_frame
 * with the matching OrderListFragment: status 1 for to-complete, 2 for complete. The to-complete
 * list is also published in Global.toCompleteFragment, where other code can reach it.
 */
package com.zenrelix.waimai.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenrelix.waimai.R;
import com.zenrelix.waimai.utils.Global;

/**
 * The order page: two buttons swap the "to complete" and "complete" lists in order_frame, through
 * the activity's fragment manager as MainActivity.replaceFragment does.
 */
public class OrderFragment extends Fragment implements View.OnClickListener {
    private Button mToCompleteBtn, mCompleteBtn;
    /**
     * Created once per OrderFragment and reused on every swap back.
     */
    private final Fragment completeFragment = new OrderListFragment(2);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        mToCompleteBtn = (Button) view.findViewById(R.id.order_to_complete);
        mCompleteBtn = (Button) view.findViewById(R.id.order_complete);
        mToCompleteBtn.setOnClickListener(this);
        mCompleteBtn.setOnClickListener(this);
        // Recreated on every view creation, replacing the instance in Global before select(true)
        // shows it.
        Global.toCompleteFragment = new OrderListFragment(1);
        // The page always opens on the to-complete list.
        select(true);
        return view;
    }

    @Override
    public void onClick(View v) {
        select(v.getId() == R.id.order_to_complete);
    }

    private void select(boolean toComplete) {
        Button on = toComplete ? mToCompleteBtn : mCompleteBtn;
        Button off = toComplete ? mCompleteBtn : mToCompleteBtn;
        on.setBackgroundResource(R.drawable.bg_btn_blue_left);
        off.setBackgroundResource(R.drawable.bg_btn_white_right);
        on.setTextColor(getResources().getColor(R.color.white));
        off.setTextColor(getResources().getColor(R.color.theme_color));
        // Reapplied after the backgrounds change, because setting a background resource replaces
        // the view's padding with the drawable's.
        on.setPadding(40, 20, 40, 20);
        off.setPadding(40, 20, 40, 20);
        // replace removes whatever list was in order_frame, so only one list is attached at a
        // time.
        getFragmentManager().beginTransaction()
                .replace(R.id.order_frame, toComplete ? Global.toCompleteFragment : completeFragment)
                .commit();
    }
}
