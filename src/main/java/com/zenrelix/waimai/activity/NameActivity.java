/*
 * Nickname form: posts the new nickname, then updates the stored account and closes.
 */
package com.zenrelix.waimai.activity;

import android.os.Bundle;

import com.zenrelix.waimai.R;
import com.zenrelix.waimai.model.Account;
import com.zenrelix.waimai.model.AccountInfo;
import com.zenrelix.waimai.model.Data;
import com.zenrelix.waimai.utils.ApiCallback;
import com.zenrelix.waimai.utils.ApiModule;

/**
 * Changes the nickname through member/updatename and stores it in the account.
 */
public class NameActivity extends FormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initForm(R.string.修改昵称, R.string.昵称);
    }

    @Override
    protected void onSubmit() {
        ApiModule.request("member/updatename", new ApiCallback(this) {
            @Override
            protected void onData(Data data) {
                // Loads the stored account, changes one field and saves it back, so the other
                // fields stay as they were. The value saved is the nickname from the response, not
                // the typed text.
                Account account = AccountInfo.getInstance().loadAccount();
                account.nickname = data.nickname;
                AccountInfo.getInstance().saveAccount(account);
                finish();
            }
        }, "nickname", text(0));
    }
}
