/*
 * Sets up both preference stores when the process starts, so getInstance on AccountInfo and on
 * StorageInfo returns a usable object everywhere afterwards.
 */
package com.zenrelix.waimai.utils;

import android.app.Application;

import com.zenrelix.waimai.model.AccountInfo;
import com.zenrelix.waimai.model.StorageInfo;

public class WaiMaiApplication extends Application {
    /** The session cookie the server set, sent back with every call once known. */
    public static String cookieStore;

    @Override
    public void onCreate() {
        super.onCreate();
        AccountInfo.init(this);
        StorageInfo.init(this);
    }
}
