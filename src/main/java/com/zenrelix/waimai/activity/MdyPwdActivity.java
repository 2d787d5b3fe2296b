/*
 * Password change form with two masked fields, old and new. The old password goes as "oldpasswd"
 * and the new one as "passwd" to member/passwd. The screen shows a toast and closes only when the
 * callback delivers data.
 */
package com.zenrelix.waimai.activity;

import android.os.Bundle;
import android.text.InputType;
import android.widget.TextView;

import com.zenrelix.waimai.R;
import com.zenrelix.waimai.model.Data;
import com.zenrelix.waimai.utils.ApiCallback;
import com.zenrelix.waimai.utils.ApiModule;

/**
 * Changes the password of the account whose mobile comes as extra "phone" through member/passwd.
 */
public class MdyPwdActivity extends FormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initForm(R.string.修改密码, R.string.旧密码, R.string.新密码);
        ((TextView) findViewById(R.id.title_name)).append(" " + getIntent().getStringExtra("phone"));
        field(0).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        field(1).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    protected void onSubmit() {
        // Both values are only required to be non-blank; no other check is made before sending.
        ApiModule.request("member/passwd", new ApiCallback(this) {
            @Override
            protected void onData(Data data) {
                toast(R.string.修改成功);
                finish();
            }
        }, "oldpasswd", text(0), "passwd", text(1));
    }
}
