/*
 * Checks the cart tab end to end: lines are put on the server by direct Cart_AddCart calls, then
 * the cart screen is opened from the launcher and checked for rows, ticks, totals, plus, minus,
 * delete, pull-to-refresh and checkout. Requests name the cart by the device id while no user is
 * logged in, or by userId once a test logs in; who() picks between them from the userId field.
 * Ticked lines are kept in the app's local database as CheckedInfo records, which selectedIds
 * reads, so tests check the stored selection as well as the screen. Every tap settles the main
 * looper so server round trips and list refreshes finish before assertions run.
 */
package com.syronia.chitu.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.constant.ParameterManager;
import com.syronia.chitu.model.CartInfo;
import com.syronia.chitu.ormlite.bean.CheckedInfo;
import com.syronia.chitu.testing.AppTest;
import com.syronia.chitu.ui.CartActivity;
import com.syronia.chitu.ui.GoodsPayActivity;
import com.syronia.chitu.ui.HomeActivity;
import com.syronia.chitu.ui.LoginActivity;
import com.syronia.chitu.utils.ToolDatabase;
import com.syronia.chitu.utils.getDeviceInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart tab, opened as the user does, against the stand-in server. */
public class CartTest extends AppTest {
    private HomeActivity home;
    /**
     * Set once by openCart; reopenCart does not reassign it, so later checks read the same
     * activity.
     */
    private CartActivity cart;
    /**
     * Empty means anonymous; pullToRefreshAndCheckout sets it after logging in.
     */
    private String userId = "";

    private String who() {
        // With a user the cartId is sent empty, without one it is the device id.
        String cartId = userId.isEmpty() ? getDeviceInfo.getDeviceUni(RuntimeEnvironment.getApplication()) : "";
        // Returns an unclosed JSON object so callers append their own fields and the closing
        // brace; anonymous it reads {"cartId":"<device id>","userId":"".
        return "{\"cartId\":\"" + cartId + "\",\"userId\":\"" + userId + "\"";
    }

    private void add(String sku, int count) {
        // The count is sent as a JSON string, not a number.
        server().call("Cart_AddCart", who() + ",\"productSkuId\":\"" + sku + "\",\"count\":\"" + count + "\"}");
    }

    private String serverCart() {
        return server().call("Cart_GetCart", who() + "}");
    }

    /** The launcher, then its cart button as the user taps it. */
    private void openCart() {
        home = launchHome();
        tap(home.findViewById(R.id.iv_product_cart));
        // tab(home) returns the hosted cart screen, kept for the row and total helpers.
        cart = tab(home);
    }

    /** Away to another tab and back to the cart: the cart loads again. */
    private void reopenCart() {
        // Leaving for the category tab first makes the cart button load the cart again.
        tap(home.findViewById(R.id.home_tab_category));
        tap(home.findViewById(R.id.iv_product_cart));
    }

    private void tap(View v) {
        v.performClick();
        settle();
    }

    private View row(int i) {
        // Indexes laid-out children of the list, not adapter positions.
        return ((ListView) cart.findViewById(R.id.lv_cart_list)).getChildAt(i);
    }

    private void tapInRow(int i, int id) {
        tap(row(i).findViewById(id));
    }

    private void assertRow(int i, String name, String price, String count, boolean checked) {
        assertEquals(name, text(row(i), R.id.tv_goods_name));
        assertEquals(price, text(row(i), R.id.tv_goods_price));
        assertEquals(count, text(row(i), R.id.tv_goods_count));
        assertEquals(checked, ((CheckBox) row(i).findViewById(R.id.cbItem)).isChecked());
    }

    private void assertTotal(String amount) {
        // The total is searched in the whole window and shown with two decimals.
        assertEquals("合计：￥" + amount, text(cart.getWindow().getDecorView(), R.id.tv_price));
    }

    private int rows() {
        return ((ListView) cart.findViewById(R.id.lv_cart_list)).getAdapter().getCount() - 1; // minus the footer
    }

    private List<String> selectedIds() throws Exception {
        List<String> ids = new ArrayList<String>();
        // Every CheckedInfo record in the app's database, as line ids in query order.
        for (CheckedInfo c : ToolDatabase.gainInstance(ParameterManager.DB_NAME, ParameterManager.DB_VERSION).getDao(CheckedInfo.class).queryForAll()) {
            ids.add(c.getId());
        }
        return ids;
    }

    private void confirmDelete(int i) {
        tapInRow(i, R.id.imgCartDel);
        // The delete icon opens a confirm dialog; its message is checked before the positive
        // button is tapped.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("确认要删除该项？", text(dialog, R.id.message));
        tap(dialog.findViewById(R.id.positiveButton));
    }

    private Intent started() {
        // Each call consumes one started intent and returns null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void listShowsTheServersLinesOrTheEmptyView() throws Exception {
        openCart();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.lv_cart_list).getVisibility());

        // Lines added while the screen is open show only after the cart loads again.
        add("2001", 2);
        add("2003", 1);
        reopenCart();
        assertEquals(View.GONE, cart.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(2, rows());
        assertRow(0, "增城挂绿荔枝 2.5kg装", "￥39.9", "2", false);
        assertRow(1, "奉化水蜜桃 6个礼盒装", "￥58.0", "1", false);
        // Images load asynchronously: each row polls up to 100 times, 50 ms apart and settling
        // each pass, until its drawable is set.
        for (int i = 0; i < 2; i++) {
            ImageView icon = row(i).findViewById(R.id.imgIcon);
            for (int n = 0; n < 100 && icon.getDrawable() == null; n++) {
                Thread.sleep(50);
                settle();
            }
            assertTrue("image of row " + i, icon.getDrawable() != null);
        }
    }

    @Test
    public void selectedLinesAreStoredTotalledAndKeptOverAReload() throws Exception {
        add("2001", 2);
        add("2003", 1);
        openCart();
        // Nothing is ticked on opening, so the total is zero.
        assertTotal("0.00");
        tapInRow(0, R.id.cbItem);
        assertEquals(List.of("1"), selectedIds());
        assertTotal("79.80");

        // Select-all ticks both lines: 79.80 + 58.00 = 137.80, with ids 1 and 2 stored.
        tap(cart.findViewById(R.id.cb_cart_all_check));
        assertEquals(List.of("1", "2"), selectedIds());
        assertTotal("137.80");

        // After the reload the ticks and select-all come back from the stored records.
        reopenCart();
        assertRow(0, "增城挂绿荔枝 2.5kg装", "￥39.9", "2", true);
        assertRow(1, "奉化水蜜桃 6个礼盒装", "￥58.0", "1", true);
        assertTrue(((CheckBox) cart.findViewById(R.id.cb_cart_all_check)).isChecked());
        assertTotal("137.80");

        // unticking one line out of all keeps the other's tick
        tapInRow(0, R.id.cbItem);
        assertEquals(List.of("2"), selectedIds());
        assertFalse(((CheckBox) cart.findViewById(R.id.cb_cart_all_check)).isChecked());
        assertTotal("58.00");
    }

    @Test
    public void plusMinusAndDeleteGoThroughTheServer() throws Exception {
        add("2001", 1);
        add("2003", 1);
        openCart();
        // Row 0 is ticked so the total follows its count.
        tapInRow(0, R.id.cbItem);
        // no network: no answer to read, nothing changes
        offline();
        tapInRow(0, R.id.imgCartAdd);
        confirmDelete(1);
        online();
        reopenCart();
        // Neither the offline plus nor the offline delete changed the cart.
        assertEquals(2, rows());
        tapInRow(0, R.id.imgCartAdd);
        assertTrue(serverCart().contains("\"Id\":\"1\",\"ProductId\":\"1001\",\"ProductSkuId\":\"2001\""));
        assertTrue(serverCart().contains("\"TotalCount\":3"));
        assertRow(0, "增城挂绿荔枝 2.5kg装", "￥39.9", "2", true);
        assertTotal("79.80");

        // Minus on a count of 1 is refused with a toast and the server keeps TotalCount 3.
        tapInRow(1, R.id.imgCartCut);
        assertEquals("购物车最少有一件商品~", ShadowToast.getTextOfLatestToast());
        assertTrue(serverCart().contains("\"TotalCount\":3"));

        // Resetting keeps the next toast check from passing on the earlier message.
        ShadowToast.reset();
        confirmDelete(1);
        assertEquals("删除成功~", ShadowToast.getTextOfLatestToast());
        // The delete drops the server's TotalCount from 3 to 2 and leaves one row.
        assertTrue(serverCart().contains("\"TotalCount\":2"));
        assertEquals(1, rows());
    }

    @Test
    public void pullToRefreshAndCheckout() throws Exception {
        add("2001", 1);
        openCart();
        // Checkout while anonymous starts the login screen.
        tap(cart.findViewById(R.id.next_summit));
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        // From here who() sends the userId with an empty cartId, so these lines go to the user's
        // cart.
        userId = loginAs("13800000000").getUserId();
        add("2001", 2);
        add("2003", 1);
        add("2004", 1);
        SwipeRefreshLayout swipe = cart.findViewById(R.id.swipe_google_and_loadmore_refresh_layout);
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // A drag from y 10 to y 600 within 100 ms starts the refresh.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
        assertTrue(swipe.isRefreshing());
        // Idling the main looper 6 s of clock time runs the refresh's delayed work so it ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        settle();
        assertFalse(swipe.isRefreshing());
        assertEquals(3, rows());
        assertRow(0, "增城挂绿荔枝 2.5kg装", "￥39.9", "2", false);

        tap(cart.findViewById(R.id.next_summit));
        // Checkout with nothing ticked raises a toast and starts no screen.
        assertEquals("亲，请至少选中一款商品才能去结算哟~", ShadowToast.getTextOfLatestToast());
        assertNull(started());

        tapInRow(0, R.id.cbItem);
        tapInRow(1, R.id.cbItem);
        tap(cart.findViewById(R.id.next_summit));
        Intent pay = started();
        assertEquals(GoodsPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("2|3", pay.getStringExtra("product_id_list"));
        assertEquals("137.80", pay.getStringExtra("product_total_price"));
        ArrayList<CartInfo> lines = pay.getParcelableArrayListExtra("ProductListInfo");
        assertEquals(2, lines.size());
        assertEquals("奉化水蜜桃 6个礼盒装", lines.get(1).getProductName());

        // the ticked lines leave the cart through an order: their ticks go, a new tick counts alone
        server().call("User_AddReceiverAddress", who() + ",\"receiverName\":\"张三\",\"mobile\":\"13800000000\",\"address\":\"天河路1号\",\"areaCode\":\"A156440106\"}");
        server().call("Order_AddOrderFromCart", who() + ",\"shoppingCartIdList\":\"2|3\"}");
        reopenCart();
        // Only the never-ticked line remains, so the total is zero.
        assertEquals(1, rows());
        assertTotal("0.00");
        add("2010", 3);
        reopenCart();
        assertRow(1, "杭州土鸡蛋 30枚装", "￥25.8", "3", false);
        tapInRow(1, R.id.cbItem);
        // The new line gets id 7 and is the only stored tick: 3 x 25.8 = 77.40, also passed to
        // checkout.
        assertEquals(List.of("7"), selectedIds());
        assertTotal("77.40");
        tap(cart.findViewById(R.id.next_summit));
        assertEquals("77.40", started().getStringExtra("product_total_price"));
    }

    /** Deleting a selected line: the rows left over show their own line, the total drops the deleted one. */
    @Test
    public void deleteLeavesRecycledRowsAndTotalRight() throws Exception {
        // Rows 0 and 1 ticked total 263.00; with row 1 at 128.00 alone afterwards, row 0 came to
        // 135.00.
        add("2004", 3);
        add("2005", 1);
        add("2001", 2);
        openCart();
        tapInRow(0, R.id.cbItem);
        tapInRow(1, R.id.cbItem);
        assertTotal("263.00");

        confirmDelete(0);
        // The recycled rows show their own lines: row 0 now holds the former row 1 with its tick,
        // row 1 the unticked line.
        assertRow(0, "象山梭子蟹 4只装", "￥128.0", "1", true);
        assertRow(1, "增城挂绿荔枝 2.5kg装", "￥39.9", "2", false);
        assertEquals(List.of("2"), selectedIds());
        assertTotal("128.00");

        reopenCart();
        assertRow(0, "象山梭子蟹 4只装", "￥128.0", "1", true);
        assertTotal("128.00");
    }

    /** A new start restores the selection by line and totals it with the count the server has now. */
    @Test
    public void selectionSurvivesARestartWithTheServersCount() throws Exception {
        add("2001", 2);
        add("2003", 1);
        openCart();
        tapInRow(0, R.id.cbItem);
        assertTotal("79.80");

        add("2001", 1);
        openCart();
        assertRow(0, "增城挂绿荔枝 2.5kg装", "￥39.9", "3", true);
        assertRow(1, "奉化水蜜桃 6个礼盒装", "￥58.0", "1", false);
        assertEquals(List.of("1"), selectedIds());
        assertTotal("119.70");
    }
}
