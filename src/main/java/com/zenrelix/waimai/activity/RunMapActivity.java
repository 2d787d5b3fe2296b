/*
 * Holds only a title bar whose back button closes the screen.
 */
package com.zenrelix.waimai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrelix.waimai.BaseActivity;
import com.zenrelix.waimai.R;

/**
 * The run screen: its title bar only.
 */
public class RunMapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title_bar layout on its own is the whole content view.
        setContentView(R.layout.title_bar);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.跑腿);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
