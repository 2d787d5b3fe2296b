/*
 * Checks the account flows end to end in Robolectric. Each test drives real activities against the
 * test server, then reads back the next started activity, a view's text or the toast shown. It
 * uses waitFor or waitForToast because answers arrive asynchronously. Most tests call login()
 * first so that their requests carry an account.
 */
package com.zenrelix.waimai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenrelix.waimai.activity.ClipActivity;
import com.zenrelix.waimai.activity.LoginActivity;
import com.zenrelix.waimai.activity.MdyPwdActivity;
import com.zenrelix.waimai.activity.NameActivity;
import com.zenrelix.waimai.activity.PhoneActivity;
import com.zenrelix.waimai.activity.UserActivity;
import com.zenrelix.waimai.utils.Global;
import com.zenrelix.waimai.widget.NoSlideViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

public class AccountTest extends AppTest {

    private static String started(Activity from) {
        // Takes the next intent the activity started, removing it from the queue, and returns its
        // class name relative to the app package, such as ".activity.LoginActivity".
        return shadowOf(from).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void orderAndMineTabsLoggedOutGoThroughLogin() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Without an account, mine_balance leads to LoginActivity; the same click at the end
        // reaches BalanceActivity once logged in.
        click(main.get(), R.id.mine_balance);
        assertEquals(".activity.LoginActivity", started(main.get()));
        click(main.get(), R.id.order_page);
        // The order tab raises ENTRY_ORDER before sending the user to login.
        assertTrue(Global.ENTRY_ORDER);
        assertEquals(".activity.LoginActivity", started(main.get()));
        // The intent that the login screen started is delivered back to MainActivity. After the
        // pause and resume, the flag must be cleared and the pager must show page 2.
        main.newIntent(shadowOf(login()).getNextStartedActivity()).pause().resume();
        assertFalse(Global.ENTRY_ORDER);
        assertEquals(2, ((NoSlideViewPager) main.get().findViewById(R.id.viewPager)).getCurrentItem());
        // The to-complete list is reached through Global.toCompleteFragment and must fill with the
        // server's single order.
        ListView orders = (ListView) Global.toCompleteFragment.getView().findViewById(R.id.list);
        waitFor(() -> orders.getAdapter().getCount() == 1);
        click(main.get(), R.id.mine_balance);
        assertEquals(".activity.BalanceActivity", started(main.get()));
    }

    @Test
    public void loginRefusesAMalformedMobileAndAWrongPassword() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The first mobile has only five digits and fails the format check. The second mobile has
        // a valid format but comes with a password the server refuses, and after that refusal the
        // screen must stay open.
        type(login, R.id.field1, "12345");
        type(login, R.id.field2, "123456");
        click(login, R.id.submit);
        waitForToast("手机号格式不正确");
        type(login, R.id.field1, "13800000000");
        type(login, R.id.field2, "654321");
        click(login, R.id.submit);
        waitForToast("手机号或密码错误");
        assertFalse(login.isFinishing());
    }

    @Test
    public void accountScreenShowsTheAccountAndANameChange() {
        login();
        ActivityController<UserActivity> user = Robolectric.buildActivity(UserActivity.class).setup();
        assertEquals("小王", ((TextView) user.get().findViewById(R.id.name)).getText().toString());
        assertEquals("13800000000", ((TextView) user.get().findViewById(R.id.phone)).getText().toString());
        click(user.get(), R.id.phone_layout);
        assertEquals(".activity.PhoneActivity", started(user.get()));
        click(user.get(), R.id.modify_passwd);
        // The password screen must receive the account's phone as the "phone" extra.
        assertEquals("13800000000", shadowOf(user.get()).getNextStartedActivity().getStringExtra("phone"));
        click(user.get(), R.id.name_layout);
        NameActivity name = Robolectric.buildActivity(NameActivity.class, shadowOf(user.get()).getNextStartedActivity()).setup().get();
        type(name, R.id.field1, "老王");
        click(name, R.id.submit);
        // Saving the name finishes NameActivity; UserActivity must show the new name once it is
        // resumed.
        waitFor(name::isFinishing);
        user.pause().resume();
        assertEquals("老王", ((TextView) user.get().findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void phoneAndPasswordChangesShowTheRefusal() {
        login();
        PhoneActivity phone = Robolectric.setupActivity(PhoneActivity.class);
        // Each screen must answer its bad entry with its own refusal toast: a seven-digit phone,
        // then a rejected pair of passwords.
        type(phone, R.id.field1, "1380000");
        click(phone, R.id.submit);
        waitForToast("手机号格式不正确");
        MdyPwdActivity passwd = Robolectric.setupActivity(MdyPwdActivity.class);
        type(passwd, R.id.field1, "000000");
        type(passwd, R.id.field2, "999999");
        click(passwd, R.id.submit);
        waitForToast("原密码错误");
    }

    @Test
    public void aPhotoIsCroppedAndUploaded() throws Exception {
        login();
        UserActivity user = Robolectric.setupActivity(UserActivity.class);
        // Tapping the avatar opens a popup whose photograph item starts the camera, with
        // EXTRA_OUTPUT naming the file it should fill.
        click(user, R.id.head);
        shadowOf(user.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photograph).performClick();
        Intent camera = shadowOf(user).getNextStartedActivityForResult().intent;
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Writes a 40 by 20 PNG to that output file, then reports the camera result as OK.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(user).receiveResult(camera, Activity.RESULT_OK, null);
        Intent clip = shadowOf(user).getNextStartedActivityForResult().intent;
        // The camera result must open ClipActivity with the photo's path, and ClipActivity's OK
        // result is passed back to UserActivity.
        assertEquals(photo.getPath(), clip.getStringExtra("path"));
        ShadowActivity cropped = shadowOf(Robolectric.buildActivity(ClipActivity.class, clip).setup().get());
        assertEquals(Activity.RESULT_OK, cropped.getResultCode());
        shadowOf(user).receiveResult(clip, Activity.RESULT_OK, cropped.getResultIntent());
        // The upload runs asynchronously, so the test waits until the server holds one face, then
        // checks that its bytes equal the cropped file.
        waitFor(() -> server.faces.size() == 1);
        byte[] sent = Files.readAllBytes(new File(cropped.getResultIntent().getStringExtra("path")).toPath());
        assertArrayEquals(sent, server.faces.values().iterator().next());
        click(user, R.id.head);
        // The albums route: a picked content Uri is registered to return the cropped bytes, and
        // the screen must copy them into a file whose path it passes to the next activity.
        shadowOf(user.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.albums).performClick();
        Intent album = shadowOf(user).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://picked/1");
        shadowOf(user.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(sent));
        shadowOf(user).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        String copy = shadowOf(user).getNextStartedActivityForResult().intent.getStringExtra("path");
        assertArrayEquals(sent, Files.readAllBytes(new File(copy).toPath()));
    }

    @Test
    public void weChatRowUnbindsThenSendsTheAuthRequest() {
        login();
        ActivityController<UserActivity> controller = Robolectric.buildActivity(UserActivity.class).setup();
        UserActivity user = controller.get();
        TextView row = (TextView) user.findViewById(R.id.arrow_weixin);
        // A bound account shows the bound label. The first click unbinds it, and the row must
        // switch to the bind label and keep that label after a resume.
        assertEquals("已绑定", row.getText().toString());
        click(user, R.id.arrow_weixin);
        waitFor(() -> "绑定微信".equals(row.getText().toString()));
        controller.pause().resume();
        assertEquals("绑定微信", row.getText().toString());
        // lastReq is cleared so that the scope checked can only come from this click's auth
        // request.
        WXAPIFactory.lastReq = null;
        click(user, R.id.arrow_weixin);
        assertEquals("snsapi_userinfo", WXAPIFactory.lastReq.scope);
    }
}
