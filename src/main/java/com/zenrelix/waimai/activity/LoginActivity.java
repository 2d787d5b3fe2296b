/*
 * Login form. Submit checks the mobile number, shows a progress HUD and posts mobile and password
 * to passport/login. On success, login writes the returned account into three places that other
 * screens read: AccountInfo, the "userInfo" preferences and the Global statics. Global.ENTRY_ORDER
 * decides whether MainActivity is reopened on its order page before this screen closes.
 */
package com.zenrelix.waimai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;

import com.zenrelix.waimai.MainActivity;
import com.zenrelix.waimai.R;
import com.zenrelix.waimai.model.Account;
import com.zenrelix.waimai.model.AccountInfo;
import com.zenrelix.waimai.model.Data;
import com.zenrelix.waimai.utils.ApiCallback;
import com.zenrelix.waimai.utils.ApiModule;
import com.zenrelix.waimai.utils.Global;
import com.zenrelix.waimai.utils.Utils;
import com.zenrelix.waimai.widget.ProgressHUD;

/**
 * Logs in with mobile and password through passport/login and stores the account. When the order
 * tab asked for the login, MainActivity is brought back on the order page.
 */
public class LoginActivity extends FormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initForm(R.string.登录, R.string.手机号, R.string.密码);
        // The phone keyboard for field 0 and masked text for field 1.
        field(0).setInputType(InputType.TYPE_CLASS_PHONE);
        field(1).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    protected void onSubmit() {
        // Only the mobile number is format-checked, and that happens before any request. The
        // password only has to be non-blank, which FormActivity already ensures.
        if (!Utils.isMobileNumber(text(0))) {
            toast(R.string.手机号格式不正确);
            return;
        }
        ProgressHUD.showLoadingMessage(this, getString(R.string.请稍等), false);
        // Trailing arguments are key/value pairs for the request parameters.
        ApiModule.request("passport/login", new ApiCallback(this) {
            @Override
            protected void onData(Data data) {
                login(data);
            }
        }, "mobile", text(0), "passwd", text(1));
    }

    private void login(Data data) {
        Account account = new Account();
        account.token = data.token;
        account.nickname = data.nickname;
        account.mobile = data.mobile;
        account.face = data.face;
        AccountInfo.getInstance().saveAccount(account);
        // apply() writes in the background and returns at once.
        getSharedPreferences("userInfo", MODE_PRIVATE).edit()
                .putString("token", data.token)
                .putString("wx_type", data.wx_type)
                .putString("rytoken", data.rytoken)
                .putString("nickname", data.nickname)
                .putString("pic", data.face)
                .putString("uuid", data.uuid)
                .apply();
        Global.token = data.token;
        Global.wx_type = data.wx_type;
        // The flag is cleared before MainActivity starts, so later logins just close. Page "2" is
        // the order page in MainPagerAdapter's order.
        if (Global.ENTRY_ORDER) {
            Global.ENTRY_ORDER = false;
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("page", "2");
            intent.putExtra("type", "order");
            startActivity(intent);
        }
        // Closes in both branches.
        finish();
    }
}
