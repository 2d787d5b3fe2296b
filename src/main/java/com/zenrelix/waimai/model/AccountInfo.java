/*
 * Persists one Account as JSON in the "account" preferences file. init must run before getInstance
 * returns anything but null. loadAccount parses the stored text only once and keeps the object, so
 * changes to it are seen by every caller but reach the disk only through saveAccount.
 */
package com.zenrelix.waimai.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zenrelix.waimai.utils.Utils;

/**
 * Stores the account in preferences so that it outlives the process. The loaded account stays the
 * same object until another one is saved.
 */
public class AccountInfo {
    private static AccountInfo instance;
    private final SharedPreferences prefs;
    private Account account;

    private AccountInfo(Context context) {
        prefs = context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new AccountInfo(context);
    }

    public static AccountInfo getInstance() {
        return instance;
    }

    public boolean isLogin() {
        // Being logged in needs both a stored account and a token that is not blank.
        return loadAccount() != null && !Utils.isEmpty(account.token);
    }

    public Account loadAccount() {
        if (account == null) {
            account = new Gson().fromJson(prefs.getString("account", null), Account.class);
        }
        return account;
    }

    public void saveAccount(Account account) {
        this.account = account;
        prefs.edit().putString("account", new Gson().toJson(account)).apply();
    }
}
