/*
 * Address rows: contact and mobile joined by two spaces on the title line, and the address below.
 */
package com.zenrelix.waimai.adapter;

import android.content.Context;

import com.zenrelix.waimai.model.Data;

/**
 * Delivery addresses: contact and mobile over the address.
 */
public class AddressAdapter extends DataAdapter {
    /** List position of the address picked last, -1 for none. */
    public int current_pos = -1;
    public AddressAdapter(Context context, String type) {
        super(context);
    }

    @Override
    protected String title(Data data) {
        return data.contact + "  " + data.mobile;
    }

    @Override
    protected String detail(Data data) {
        return data.addr;
    }
}
