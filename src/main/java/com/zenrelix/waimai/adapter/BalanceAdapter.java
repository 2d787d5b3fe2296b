/*
 * Balance log rows: intro and money joined by two spaces on the title line, with the dateline
 * below.
 */
package com.zenrelix.waimai.adapter;

import android.content.Context;

import com.zenrelix.waimai.model.Data;

/**
 * The money log: what and how much, over the date.
 */
public class BalanceAdapter extends DataAdapter {

    public BalanceAdapter(Context context) {
        super(context);
    }

    @Override
    protected String title(Data data) {
        return data.intro + "  " + data.money;
    }

    @Override
    protected String detail(Data data) {
        return data.dateline;
    }
}
