/*
 * Single-field recharge form: the amount is sent as typed and the screen closes once data comes
 * back.
 */
package com.zenrelix.waimai.activity;

import android.os.Bundle;
import android.text.InputType;

import com.zenrelix.waimai.R;
import com.zenrelix.waimai.model.Data;
import com.zenrelix.waimai.utils.ApiCallback;
import com.zenrelix.waimai.utils.ApiModule;

/**
 * Asks member/recharge for an amount; the server's message tells how the payment went.
 */
public class RechargeActivity extends FormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initForm(R.string.充值, R.string.金额);
        // A decimal keyboard, so amounts such as 12.50 can be typed; the value is still sent as a
        // trimmed string.
        field(0).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    protected void onSubmit() {
        ApiModule.request("member/recharge", new ApiCallback(this) {
            @Override
            protected void onData(Data data) {
                finish();
            }
        }, "amount", text(0));
    }
}
