/*
 * Mobile change form: the number is format-checked locally, sent to member/updatemobile, and the
 * mobile from the response is written into the stored account before the screen closes.
 */
package com.zenrelix.waimai.activity;

import android.os.Bundle;
import android.text.InputType;

import com.zenrelix.waimai.R;
import com.zenrelix.waimai.model.Account;
import com.zenrelix.waimai.model.AccountInfo;
import com.zenrelix.waimai.model.Data;
import com.zenrelix.waimai.utils.ApiCallback;
import com.zenrelix.waimai.utils.ApiModule;
import com.zenrelix.waimai.utils.Utils;

/**
 * Changes the mobile through member/updatemobile and stores it in the account.
 */
public class PhoneActivity extends FormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initForm(R.string.修改手机号, R.string.手机号);
        field(0).setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    protected void onSubmit() {
        // A bad format stops the request here, before anything is sent.
        if (!Utils.isMobileNumber(text(0))) {
            toast(R.string.手机号格式不正确);
            return;
        }
        ApiModule.request("member/updatemobile", new ApiCallback(this) {
            @Override
            protected void onData(Data data) {
                // Read-modify-write on the stored account, so only the mobile changes. The value
                // saved is the mobile the server returned.
                Account account = AccountInfo.getInstance().loadAccount();
                account.mobile = data.mobile;
                AccountInfo.getInstance().saveAccount(account);
                finish();
            }
        }, "mobile", text(0));
    }
}
