/*
 * Adapts Retrofit's callback to the server's envelope. On every success it first records the
 * session cookie if none is known yet and closes the loading dialog. It then passes the data to
 * onData when error is "0", and otherwise toasts the server's message; a transport failure toasts
 * R.string.连接失败.
 */
package com.zenrelix.waimai.utils;

import android.content.Context;

import com.zenrelix.waimai.R;
import com.zenrelix.waimai.model.Data;
import com.zenrelix.waimai.model.JHRepo;
import com.zenrelix.waimai.widget.ProgressHUD;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Keeps the session cookie, hides the loading dialog, hands the data of an answer with error "0"
 * to onData and shows the message of any other answer or a failed connection.
 */
public abstract class ApiCallback implements Callback<JHRepo> {
    private final Context context;

    public ApiCallback(Context context) {
        // The application context is kept, so the toast can still be shown after the screen that
        // made the request is gone.
        this.context = context.getApplicationContext();
    }

    protected abstract void onData(Data data);

    @Override
    public void success(JHRepo jhRepo, Response response) {
        if (WaiMaiApplication.cookieStore == null) {
            WaiMaiApplication.cookieStore = Utils.getCookieString(response);
        }
        ProgressHUD.dismiss();
        if ("0".equals(jhRepo.error)) {
            onData(jhRepo.data);
        } else {
            ProgressHUD.showErrorMessage(context, jhRepo.message);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        ProgressHUD.showErrorMessage(context, context.getString(R.string.连接失败));
    }
}
