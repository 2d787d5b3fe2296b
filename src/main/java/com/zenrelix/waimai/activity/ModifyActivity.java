/*
 * Address form: contact, mobile and address fields posted to member/addr/create; the screen closes
 * once data comes back.
 */
package com.zenrelix.waimai.activity;

import android.os.Bundle;

import com.zenrelix.waimai.R;
import com.zenrelix.waimai.model.Data;
import com.zenrelix.waimai.utils.ApiCallback;
import com.zenrelix.waimai.utils.ApiModule;

/**
 * Adds a delivery address through member/addr/create and closes.
 */
public class ModifyActivity extends FormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initForm(R.string.新增地址, R.string.联系人, R.string.手机号, R.string.地址);
    }

    @Override
    protected void onSubmit() {
        // The parameter order follows the hint order in initForm: text(0) is contact, text(1) is
        // mobile and text(2) is address.
        ApiModule.request("member/addr/create", new ApiCallback(this) {
            @Override
            protected void onData(Data data) {
                finish();
            }
        }, "contact", text(0), "mobile", text(1), "addr", text(2));
    }
}
