/*
 * Makes a page that shows only a title string resource: newInstance stores the resource id in the
 * arguments, and onCreateView reads it back into the title view.
 */
package com.zenrelix.waimai.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrelix.waimai.R;

/**
 * A page that shows its title only.
 */
public class TitleFragment extends Fragment {

    /**
     * The id is kept in the arguments rather than in a field, so it survives the system recreating
     * the fragment.
     */
    public static TitleFragment newInstance(int title) {
        TitleFragment fragment = new TitleFragment();
        Bundle args = new Bundle();
        args.putInt("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ((TextView) view.findViewById(R.id.title_name)).setText(getArguments().getInt("title"));
        return view;
    }
}
