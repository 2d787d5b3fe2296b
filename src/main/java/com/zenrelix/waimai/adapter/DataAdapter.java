/*
 * Base for the app's lists. It holds a list of Data items and draws each one with the platform's
 * two-line row, asking subclasses only for the two strings. Callers replace the list with setDatas
 * or extend it with appendDatas, and both tell the ListView to redraw.
 */
package com.zenrelix.waimai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrelix.waimai.model.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of server items, each shown as a title line and a detail line.
 */
public abstract class DataAdapter extends BaseAdapter {
    protected final Context context;
    /**
     * Starts empty, so getCount is 0 until the first load and the list shows no rows.
     */
    protected List<Data> datas = new ArrayList<>();

    public DataAdapter(Context context) {
        this.context = context;
    }

    protected abstract String title(Data data);

    protected abstract String detail(Data data);

    public void setDatas(List<Data> datas) {
        // Copies the list, so later changes to the caller's list do not reach the adapter. A null
        // list throws here.
        this.datas = new ArrayList<>(datas);
        notifyDataSetChanged();
    }

    public void appendDatas(List<Data> datas) {
        // Adds to the current list rather than replacing it, as when a further page of results
        // arrives.
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Data getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered and inflates a new one only if none is.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Data data = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(title(data));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(detail(data));
        return convertView;
    }
}
