/*
 * Base for the app's screens: once the framework's own onCreate has run, it locks the screen to
 * portrait, so subclasses only need to call super.onCreate first.
 */
package com.zenrelix.waimai;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every activity extending this one is kept in portrait orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
