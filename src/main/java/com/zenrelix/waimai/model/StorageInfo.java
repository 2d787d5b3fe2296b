/*
 * Keeps the saved carts as one JSON text in the "storage" preferences file, and init must run
 * first. Unlike AccountInfo, every load parses the text again, so each caller gets a fresh
 * Storage.
 */
package com.zenrelix.waimai.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Stores the saved carts in preferences so that they outlive the process.
 */
public class StorageInfo {
    private static StorageInfo instance;
    private final SharedPreferences prefs;

    private StorageInfo(Context context) {
        prefs = context.getSharedPreferences("storage", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new StorageInfo(context);
    }

    public static StorageInfo getInstance() {
        return instance;
    }

    /**
     * ShopOrderFragment tests this before loading, and searches the saved carts only when it is
     * true.
     */
    public boolean isExist() {
        return prefs.contains("storage");
    }

    public Storage loadAccount() {
        return new Gson().fromJson(prefs.getString("storage", null), Storage.class);
    }

    public void saveAccount(Storage storage) {
        prefs.edit().putString("storage", new Gson().toJson(storage)).apply();
    }
}
