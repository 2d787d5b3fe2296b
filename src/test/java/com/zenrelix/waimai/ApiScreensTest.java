/*
 * Checks the list screens against the test server. Rows are added to server.store tables to force
 * a second page. Adapters are unwrapped from the pull-to-refresh header wrapper, and the refresh
 * listener is fetched by reflection, so pull-up and pull-down can be fired without gestures.
 * settle gives late answers time to land before a count is asserted.
 */
package com.zenrelix.waimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrelix.waimai.activity.AddressActivity;
import com.zenrelix.waimai.activity.BalanceActivity;
import com.zenrelix.waimai.activity.ModifyActivity;
import com.zenrelix.waimai.activity.OrderDetailsActivity;
import com.zenrelix.waimai.activity.RechargeActivity;
import com.zenrelix.waimai.activity.WaitEvaluateActivity;
import com.zenrelix.waimai.adapter.DataAdapter;
import com.zenrelix.waimai.utils.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.ServerSocket;

public class ApiScreensTest extends AppTest {

    /**
     * PullToRefreshListView wraps the list's adapter in a HeaderViewListAdapter, so the
     * DataAdapter is taken from inside that wrapper.
     */
    private static DataAdapter adapterOf(Activity screen, int id) {
        return (DataAdapter) ((HeaderViewListAdapter) ((PullToRefreshListView) screen.findViewById(id))
                .getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    private static PullToRefreshBase.OnRefreshListener2 refreshOf(PullToRefreshBase<?> view) throws Exception {
        // Reads the private mOnRefreshListener2 field by reflection, so the test can call the pull
        // callbacks directly.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        return (PullToRefreshBase.OnRefreshListener2) listener.get(view);
    }

    private static void settle() {
        // Waits a fixed 500 ms by polling, giving answers still in flight time to arrive.
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
    }

    /**
     * Appends ten rows, "row 0" to "row 9" in the given field, to one table of the server's store.
     */
    private void addRows(String table, String field) {
        for (int i = 0; i < 10; i++) {
            JsonObject row = new JsonObject();
            row.addProperty(field, "row " + i);
            server.store.getAsJsonArray(table).add(row);
        }
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void addressesArePagedAndPicked() throws Exception {
        login();
        addRows("addrs", "contact");
        ActivityController<AddressActivity> controller = Robolectric.buildActivity(AddressActivity.class,
                new Intent().putExtra("type", "order")).setup();
        AddressActivity screen = controller.get();
        DataAdapter adapter = adapterOf(screen, R.id.mlistView);
        // The table now holds twelve rows and the first page shows ten of them. Pulling up must
        // add the last two, and a resume must return the list to the first page.
        waitFor(() -> adapter.getCount() == 10);
        // Both page-1 answers (from init and onResume) land first.
        settle();
        PullToRefreshListView pulled = (PullToRefreshListView) screen.findViewById(R.id.mlistView);
        refreshOf(pulled).onPullUpToRefresh(pulled);
        waitFor(() -> adapter.getCount() == 12);
        controller.pause().resume();
        waitFor(() -> adapter.getCount() == 10);
        // Position 1 is the first data row, because the header takes position 0. In "order" mode
        // the pick is stored in Global and the screen closes.
        pulled.getRefreshableView().performItemClick(null, 1, 0);
        assertEquals("王先生", Global.chooseAddress.contact);
        assertTrue(Global.isAddress);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anAddedAddressShowsOnReturn() {
        login();
        ActivityController<AddressActivity> controller = Robolectric.buildActivity(AddressActivity.class,
                new Intent().putExtra("type", "mine")).setup();
        // In "mine" mode the button opens ModifyActivity. After saving, a resume must reload the
        // list with the new address as its third row.
        click(controller.get(), R.id.button);
        ModifyActivity modify = open(ModifyActivity.class, shadowOf(controller.get()).getNextStartedActivity());
        type(modify, R.id.field1, "赵先生");
        type(modify, R.id.field2, "13700000000");
        type(modify, R.id.field3, "长安街 1 号");
        click(modify, R.id.submit);
        waitFor(modify::isFinishing);
        controller.pause().resume();
        DataAdapter adapter = adapterOf(controller.get(), R.id.mlistView);
        waitFor(() -> adapter.getCount() == 3);
        assertEquals("长安街 1 号", adapter.getItem(2).addr);
    }

    @Test
    public void aFailedCallShowsTheNoNetworkPanelAndFreshReloads() throws Exception {
        login();
        String server = Global.baseUrl;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so every call to that address fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            Global.baseUrl = "http://127.0.0.1:" + closed.getLocalPort();
        }
        WaitEvaluateActivity screen = open(WaitEvaluateActivity.class, new Intent());
        waitFor(() -> screen.findViewById(R.id.no_network).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.listview).getVisibility());
        // The real address is restored before fresh is tapped, so the reload succeeds and the list
        // replaces the no-network panel.
        Global.baseUrl = server;
        click(screen, R.id.fresh);
        waitFor(() -> screen.findViewById(R.id.no_network).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.listview).getVisibility());
    }

    @Test
    public void balanceAndItsLogAreShownAndPaged() throws Exception {
        login();
        addRows("log", "intro");
        ActivityController<BalanceActivity> controller = Robolectric.buildActivity(BalanceActivity.class).setup();
        BalanceActivity screen = controller.get();
        ListView log = (ListView) screen.findViewById(R.id.listview);
        waitFor(() -> log.getAdapter().getCount() == 10);
        assertEquals("88.00", ((TextView) screen.findViewById(R.id.balance)).getText().toString());
        PullToRefreshBase<?> scroll = (PullToRefreshBase<?>) screen.findViewById(R.id.scrollView);
        // The twelfth row must be the last row added, "row 9".
        refreshOf(scroll).onPullUpToRefresh(scroll);
        waitFor(() -> log.getAdapter().getCount() >= 12);
        assertEquals("row 9", ((DataAdapter) log.getAdapter()).getItem(11).intro);
        controller.pause().resume();
        waitFor(() -> log.getAdapter().getCount() == 10);
        // A pull-down followed at once by a pull-up: once both answers have landed, the log must
        // hold no more than its twelve rows.
        refreshOf(scroll).onPullDownToRefresh(scroll);
        refreshOf(scroll).onPullUpToRefresh(scroll);
        settle();
        assertTrue(log.getAdapter().getCount() <= 12);
    }

    @Test
    public void rechargeIsRefusedAsUnpaid() {
        login();
        BalanceActivity balance = open(BalanceActivity.class, new Intent());
        click(balance, R.id.recharge_button);
        RechargeActivity recharge = open(RechargeActivity.class, shadowOf(balance).getNextStartedActivity());
        // A recharge of 50 must end in the unpaid toast, with the screen left open.
        type(recharge, R.id.field1, "50");
        click(recharge, R.id.submit);
        waitForToast("支付未完成，余额未变");
        assertFalse(recharge.isFinishing());
    }

    @Test
    public void unreviewedOrdersAreListedAndOpened() {
        login();
        WaitEvaluateActivity screen = open(WaitEvaluateActivity.class, new Intent());
        // Position 1 again skips the header. The opened order must carry order_id "2", and its
        // details must include the shop's title.
        waitFor(() -> adapterOf(screen, R.id.listview).getCount() == 1);
        ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView().performItemClick(null, 1, 0);
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals("2", details.getStringExtra("order_id"));
        TextView text = (TextView) open(OrderDetailsActivity.class, details).findViewById(R.id.text_info);
        waitFor(() -> text.getText().toString().contains("饺子馆"));
    }

    @Test
    public void errorAnswersShowAMessage() {
        // Before login, each screen's load or empty submit must show its own error toast. Only the
        // order-details check runs logged in, and it uses an order id the server does not know.
        open(AddressActivity.class, new Intent().putExtra("type", "mine"));
        waitForToast("加载数据失败");
        open(BalanceActivity.class, new Intent());
        waitForToast("获取数据失败");
        open(WaitEvaluateActivity.class, new Intent());
        waitForToast("请先登录");
        click(open(ModifyActivity.class, new Intent()), R.id.submit);
        waitForToast("请填写完整");
        login();
        open(OrderDetailsActivity.class, new Intent().putExtra("order_id", "99"));
        waitForToast("订单不存在");
    }
}
