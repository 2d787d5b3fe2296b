/*
 * Drives the shop screen against the local ApiServer. Each test builds ShopActivity from an intent
 * carrying the extras the home list sends, then waits for its lists to load. It then checks the
 * tabs, the tips bar, the cart totals, product search and the chat icon. The cart test relies on
 * the cart outliving the activity and being kept per shop_id, because a later activity for the
 * same shop shows the earlier totals.
 */
package com.zenrelix.waimai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrelix.waimai.activity.SearchActivity;
import com.zenrelix.waimai.activity.ShopActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;

public class ShopTest extends AppTest {

    /**
     * Puts the same extras on the intent as the home list does. min_amount is the order minimum
     * that the submit button counts against.
     */
    private static ShopActivity open(int shopId, float minAmount) {
        Intent intent = new Intent().putExtra("shop_id", shopId).putExtra("praise", "98%")
                .putExtra("info", "满 30 减 5").putExtra("min_amount", minAmount).putExtra("shoptitle", "面馆");
        return Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
    }

    private static ListView list(ShopActivity shop, int id, int count) {
        ListView list = (ListView) shop.findViewById(id);
        // Lists fill asynchronously, so the helper waits until the adapter reaches the count the
        // test expects.
        waitFor(() -> list.getAdapter().getCount() == count);
        return list;
    }

    private static String text(ShopActivity shop, int id) {
        return ((TextView) shop.findViewById(id)).getText().toString();
    }

    @Test
    public void homeListsTheShopsAndOpensTheTappedOne() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView shops = (ListView) main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.list);
        waitFor(() -> shops.getAdapter().getCount() == 2);
        // Position 1 is the second shop, whose intent must carry a minimum of 15 and open with the
        // title 饺子馆.
        shops.performItemClick(null, 1, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(15f, intent.getFloatExtra("min_amount", 0), 0);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        assertEquals("饺子馆", text(shop, R.id.title_shop_name));
        list(shop, R.id.shop_menu, 2);
    }

    @Test
    public void tabsSwitchWithTheirColourAndUnderline() {
        ShopActivity shop = open(1, 20);
        // text2 is the second tab. Clicking it moves the pager to page 1, gives it the theme
        // colour and shows its underline, while the first tab turns black and its underline
        // becomes invisible.
        click(shop, R.id.text2);
        assertEquals(1, ((ViewPager) shop.findViewById(R.id.shop_viewpager)).getCurrentItem());
        assertEquals(shop.getColor(R.color.theme_color), ((TextView) shop.findViewById(R.id.text2)).getCurrentTextColor());
        assertEquals(shop.getColor(R.color.black), ((TextView) shop.findViewById(R.id.text1)).getCurrentTextColor());
        assertEquals(View.VISIBLE, shop.findViewById(R.id.prepay_text_bottom).getVisibility());
        assertEquals(View.INVISIBLE, shop.findViewById(R.id.all_text_bottom).getVisibility());
        list(shop, R.id.list, 2);
        waitFor(() -> text(shop, R.id.text_info).contains("人民路 3 号"));
    }

    @Test
    public void tipsBarHidesOnTap() {
        ShopActivity shop = open(1, 20);
        assertEquals("满 30 减 5", text(shop, R.id.shop_msg));
        click(shop, R.id.shop_tips);
        assertEquals(View.GONE, shop.findViewById(R.id.shop_tips).getVisibility());
    }

    @Test
    public void theCartIsCountedAndRestoredForItsShopOnly() {
        ShopActivity shop = open(1, 20);
        // Shop 1's menu shows five rows, and the item positions clicked below depend on that
        // order.
        ListView menu = list(shop, R.id.shop_menu, 5);
        menu.performItemClick(null, 1, 0);
        // With a minimum of 20, being 2.00 short after one click means the item at position 1
        // costs 18.00. The next click brings the total to 30.50, so the item at position 2 costs
        // 12.50.
        assertEquals("还差 ¥2.00 起送", text(shop, R.id.shop_submit));
        menu.performItemClick(null, 2, 0);
        assertEquals("共 2 件 ¥30.50", text(shop, R.id.shop_cart));
        // Once the total reaches the 20 minimum, the button turns into checkout.
        assertEquals("去结算", text(shop, R.id.shop_submit));
        shop.onBackPressed();
        // A fresh shop 2 starts empty, yet reopening shop 1 restores its two items, so each shop
        // keeps its own cart after its activity closes.
        assertEquals("共 0 件 ¥0.00", text(open(2, 15), R.id.shop_cart));
        assertEquals("共 2 件 ¥30.50", text(open(1, 20), R.id.shop_cart));
    }

    @Test
    public void searchFindsProductsByPartOfTheirName() {
        ShopActivity shop = open(1, 20);
        list(shop, R.id.shop_menu, 5);
        click(shop, R.id.title_right_search);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        // Searching with an empty key only shows the 请填写完整 toast.
        click(search, R.id.search_button);
        waitForToast("请填写完整");
        type(search, R.id.search_key, "面");
        click(search, R.id.search_button);
        // This is asserted straight after the click with no waiting, so the results must be ready
        // once the main looper has idled.
        assertEquals(2, ((ListView) search.findViewById(R.id.search_list)).getAdapter().getCount());
    }

    @Test
    public void chatOpensTheConversationAndAMessageSwitchesTheIcon() {
        // RongIM.push delivers nothing unless a listener is set and a user is connected, and
        // logging in and starting MainActivity are what give this test both.
        login();
        Robolectric.setupActivity(MainActivity.class);
        ShopActivity shop = open(1, 20);
        View chat = shop.findViewById(R.id.chat);
        RongIM.push(new Message("B1", "在吗"));
        // A message from B1 must swap the chat button's background to icon_havemsg.
        waitFor(() -> shadowOf(chat.getBackground()).getCreatedFromResId() == R.mipmap.icon_havemsg);
        click(shop, R.id.chat);
        // Tapping chat records B1 as the conversation target and resets the icon to icon_chat.
        assertEquals("B1", RongIM.getInstance().chatTargetId);
        assertEquals(R.mipmap.icon_chat, shadowOf(chat.getBackground()).getCreatedFromResId());
    }
}
