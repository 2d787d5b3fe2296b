/*
 * Base for the Robolectric tests. Before each test it starts an ApiServer, points Global.baseUrl
 * at it and clears the token, WeChat type, ENTRY_ORDER flag and cookie store, so no login from an
 * earlier test carries over. After each test it stops the server. The helpers drive screens by
 * view id, and waitFor pumps the main looper so that work posted to the main thread runs before a
 * test asserts.
 */
package com.zenrelix.waimai;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenrelix.waimai.activity.LoginActivity;
import com.zenrelix.waimai.utils.Global;
import com.zenrelix.waimai.utils.WaiMaiApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Runs each test against a fresh API stand-in on 127.0.0.1, with the app's shared values reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and port() reads back the one it chose, so
        // repeated runs don't clash over a fixed port.
        server = new ApiServer(0);
        Global.baseUrl = "http://127.0.0.1:" + server.port();
        Global.token = "";
        Global.wx_type = "";
        Global.ENTRY_ORDER = false;
        WaiMaiApplication.cookieStore = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Polls for at most about ten seconds of wall time. Each round idles 20 ms of looper time,
        // checks the condition, then sleeps 10 ms of real time so background threads can reply.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in as the seed member through the login screen. */
    protected LoginActivity login() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.field1, "13800000000");
        type(login, R.id.field2, "123456");
        click(login, R.id.submit);
        // The login screen finishing is the only sign of a successful login that this helper waits
        // for.
        waitFor(login::isFinishing);
        return login;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted to the main looper before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static int imageOf(ImageView view) {
        // Gives the resource id the drawable was inflated from, so tests can compare icons with
        // R.mipmap ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
