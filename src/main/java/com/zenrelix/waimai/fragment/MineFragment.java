/*
 * Mine page with four rows that all share one click handler. While no one is logged in, every row
 * opens the login screen; otherwise each row id picks its own screen.
 */
package com.zenrelix.waimai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrelix.waimai.R;
import com.zenrelix.waimai.activity.AddressActivity;
import com.zenrelix.waimai.activity.BalanceActivity;
import com.zenrelix.waimai.activity.LoginActivity;
import com.zenrelix.waimai.activity.UserActivity;
import com.zenrelix.waimai.activity.WaitEvaluateActivity;
import com.zenrelix.waimai.model.AccountInfo;

/**
 * The mine page: rows opening the account, balance, address and review screens, the login
 * screen first when logged out.
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        view.findViewById(R.id.mine_user).setOnClickListener(this);
        view.findViewById(R.id.mine_balance).setOnClickListener(this);
        view.findViewById(R.id.mine_address).setOnClickListener(this);
        view.findViewById(R.id.mine_evaluate).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The login check comes before the row check, so after logging in the user has to tap the
        // row again.
        if (!AccountInfo.getInstance().isLogin()) {
            intent.setClass(getActivity(), LoginActivity.class);
        } else if (v.getId() == R.id.mine_user) {
            intent.setClass(getActivity(), UserActivity.class);
        } else if (v.getId() == R.id.mine_balance) {
            intent.setClass(getActivity(), BalanceActivity.class);
        } else if (v.getId() == R.id.mine_address) {
            intent.setClass(getActivity(), AddressActivity.class);
            // The "mine" type tells AddressActivity which entry point opened it.
            intent.putExtra("type", "mine");
        } else {
            intent.setClass(getActivity(), WaitEvaluateActivity.class);
        }
        startActivity(intent);
    }
}
