/*
 * Order rows: the shop title above the status text and amount. For status "2" and amount "30", the
 * detail line reads R.string.已完成 followed by "  ¥30".
 */
package com.zenrelix.waimai.adapter;

import android.content.Context;

import com.zenrelix.waimai.R;
import com.zenrelix.waimai.model.Data;

/**
 * Orders: the shop over the amount and state.
 */
public class OrderAdapter extends DataAdapter {

    public OrderAdapter(Context context) {
        super(context);
    }

    @Override
    protected String title(Data data) {
        return data.shop_title;
    }

    @Override
    protected String detail(Data data) {
        return context.getString("2".equals(data.status) ? R.string.已完成 : R.string.待完成) + "  ¥" + data.amount;
    }
}
