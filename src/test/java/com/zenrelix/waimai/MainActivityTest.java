/*
 * Drives the main screen and its five bottom tabs against the local ApiServer. Most tests launch
 * MainActivity through the package's launch intent. They then check which ViewPager page is
 * current and that only that tab's label carries the theme colour. Other tests cover the run tab
 * starting RunMapActivity, a page extra on a new intent, the double back press, and a message
 * pushed through RongIM becoming a broadcast.
 */
package com.zenrelix.waimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zenrelix.waimai.activity.RunMapActivity;
import com.zenrelix.waimai.fragment.HomeFragment;
import com.zenrelix.waimai.model.Data;
import com.zenrelix.waimai.widget.NoSlideViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;

public class MainActivityTest extends AppTest {
    /**
     * Tab label ids in ViewPager order, so an index into this array is the page number that
     * assertHighlighted compares with getCurrentItem.
     */
    private static final int[] TABS = {R.id.txt_home, R.id.txt_run, R.id.txt_order, R.id.txt_found, R.id.txt_mine};

    private final Context context = RuntimeEnvironment.getApplication();

    private MainActivity launch() {
        // The launcher intent starts the activity as the home screen icon would, carrying the
        // launcher's action and category.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    private void assertHighlighted(MainActivity main, int tab) {
        assertEquals(tab, ((NoSlideViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        for (int i = 0; i < TABS.length; i++) {
            // Exactly one label, the one at index tab, must show theme_color. For tab 3, txt_found
            // expects theme_color and the other four labels expect text_default.
            int colour = context.getColor(i == tab ? R.color.theme_color : R.color.text_default);
            assertEquals("tab " + i, colour, ((TextView) main.findViewById(TABS[i])).getCurrentTextColor());
        }
    }

    /** The start command: the app as its launcher opens it, printing what the main screen shows. */
    @Test
    public void startsOnTheHomeTab() {
        MainActivity main = launch();
        assertHighlighted(main, 0);
        assertEquals(R.mipmap.icon_home_press, imageOf((ImageView) main.findViewById(R.id.img_home)));
        assertEquals(R.mipmap.icon_mine, imageOf((ImageView) main.findViewById(R.id.img_mine)));
        // The home page is taken to be the first fragment in the activity's fragment manager.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        ListView shops = (ListView) home.getView().findViewById(R.id.list);
        // The shop list fills asynchronously from the server's reply, so the test waits until it
        // holds the two shops it expects.
        waitFor(() -> shops.getAdapter().getCount() == 2);
        StringBuilder screen = new StringBuilder("Main screen, home tab highlighted. Tabs:");
        for (int tab : TABS) {
            screen.append(' ').append(((TextView) main.findViewById(tab)).getText());
        }
        for (int i = 0; i < 2; i++) {
            screen.append("\nShop: ").append(((Data) shops.getAdapter().getItem(i)).title);
        }
        // The screen is printed rather than asserted, so a run shows the tab labels and the two
        // shop titles as plain text.
        System.out.println(screen);
    }

    @Test
    public void tappingATabHighlightsItOnly() {
        MainActivity main = launch();
        click(main, R.id.found_page);
        assertHighlighted(main, 3);
        assertEquals(R.mipmap.icon_found_press, imageOf((ImageView) main.findViewById(R.id.img_found)));
        click(main, R.id.mine_page);
        assertHighlighted(main, 4);
        click(main, R.id.home_page);
        assertHighlighted(main, 0);
    }

    @Test
    public void runTabOpensTheRunScreen() {
        MainActivity main = launch();
        click(main, R.id.run_page);
        assertEquals(RunMapActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newIntentSwitchesThePage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // newIntent is delivered to the activity that is already running. The string "4" must
        // switch it to the last page, the mine tab.
        controller.newIntent(new Intent().putExtra("page", "4"));
        assertHighlighted(controller.get(), 4);
    }

    @Test
    public void backTwiceCloses() {
        MainActivity main = launch();
        // The first back press only shows the hint toast and keeps the activity open. The second,
        // which comes at once here, finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void chatMessageBecomesTheShopBroadcast() {
        // commit writes synchronously, so the chat token and user are stored before launch reads
        // them. The token "rong:1001" makes RongIM connect as user 1001.
        context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("rytoken", "rong:1001").putString("uuid", "1001").putString("nickname", "小王").commit();
        launch();
        assertEquals("1001", RongIM.getInstance().currentUserInfo.userId);
        RongIM.push(new Message("B1", "你好"));
        // The first broadcast the application sent must be the message-received action with the
        // extra message set to "yes".
        Intent broadcast = shadowOf((android.app.Application) context).getBroadcastIntents().get(0);
        assertEquals("com.example.jinghu.MESSAGE_RECEIVED_ACTION", broadcast.getAction());
        assertEquals("yes", broadcast.getStringExtra("message"));
    }
}
