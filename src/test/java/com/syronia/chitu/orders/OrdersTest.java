/*
 * Tests my orders, order detail, logistics and points recharge. Orders are made on the server
 * through call(), which puts the user's id into every request. order() logs in on first use, adds
 * a receiver address and places one sku through the cart; ship() pays an order with points, which
 * moves it to awaiting receipt. Screens are reached through personal(). page() finds the tab now
 * shown in the pager screens by its fragment tag, and started() takes the next intent the
 * application started. `user` is shared across helpers, so it must be set before any call() that
 * acts for a user.
 */
package com.syronia.chitu.orders;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.testing.AppTest;
import com.syronia.chitu.ui.GoodsDetailActivity;
import com.syronia.chitu.ui.HomeActivity;
import com.syronia.chitu.ui.LogisticsActivity;
import com.syronia.chitu.ui.MyOrderActivity;
import com.syronia.chitu.ui.OrderDetailActivity;
import com.syronia.chitu.ui.PersonalActivity;
import com.syronia.chitu.ui.RechargeActivity;
import com.syronia.chitu.ui.ScorePayActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My orders and points recharge. */
public class OrdersTest extends AppTest {
    /**
     * The same number is the login, the receiver's mobile and the target of the payment verify
     * code.
     */
    private static final String MOBILE = "13800000001";
    private final Application app = RuntimeEnvironment.getApplication();
    private String user;

    /**
     * The caller's json is spliced after the userId member, so it must be bare comma-separated
     * members without braces. Result is returned as a string that callers parse as an object or
     * array or compare as text.
     */
    private String call(String op, String json) throws Exception {
        return new JSONObject(server().call(op, "{\"userId\":\"" + user + "\"," + json + "}")).getString("Result");
    }

    /** A new unpaid order of one sku item of the logged-in user. */
    private String order(String sku) throws Exception {
        // Only the first call logs in and adds the address; later calls reuse `user`.
        if (user == null) {
            user = loginAs(MOBILE).getUserId();
            call("User_AddReceiverAddress", "\"receiverName\":\"张三\",\"mobile\":\"" + MOBILE
                    + "\",\"address\":\"天河路1号\",\"areaCode\":\"A156440106\"");
        }
        // cartId "" selects the user's cart. The Id of the cart's first product line is ordered,
        // and the first element of the reply gives the new order id.
        call("Cart_AddCart", "\"cartId\":\"\",\"productSkuId\":\"" + sku + "\",\"count\":\"1\"");
        String line = new JSONObject(call("Cart_GetCart", "\"cartId\":\"\"")).getJSONArray("ProductList").getJSONObject(0).getString("Id");
        return new JSONArray(call("Order_AddOrderFromCart", "\"shoppingCartIdList\":\"" + line + "\"")).getJSONObject(0).getString("OrderId");
    }

    /** Pays the order with points, which ships it. */
    private void ship(String id) throws Exception {
        // Each call redeems card CARD0003 for points, asks for an SMS code and pays with the code
        // the server recorded; the reply must be the payment success text.
        call("User_ExchangePointCard", "\"code\":\"CARD0003\",\"password\":\"123456\"");
        server().call("User_SendMobileVerifyCode", "{\"mobile\":\"" + MOBILE + "\"}");
        assertEquals("支付成功", call("Order_PayByPoint", "\"orderIdStr\":\"" + id + "\",\"mobile\":\"" + MOBILE
                + "\",\"verifyCode\":\"" + server().smsCode(MOBILE) + "\""));
    }

    private JSONObject detail(String id) throws Exception {
        return new JSONObject(call("Order_GetOrderDetail", "\"orderId\":\"" + id + "\""));
    }

    /**
     * Launches home, switches to the personal tab and settles before returning that tab.
     */
    private PersonalActivity personal() {
        HomeActivity home = launchHome();
        home.findViewById(R.id.home_tab_personal).performClick();
        settle();
        return tab(home);
    }

    /** The detail of the order in that row of all orders, opened by the list. */
    private OrderDetailActivity detailScreen(int position) throws Exception {
        // Rows of all orders are newest first, so position 0 is the most recently made order.
        personal().findViewById(R.id.rl_all_order).performClick();
        ListView all = list((MyOrderActivity) next());
        all.performItemClick(row(all, position), position, position);
        return next();
    }

    /** Taps the label in the latest dialog (a sheet or a confirmation). */
    private void tapInDialog(String label) {
        // Searches the latest dialog's whole decor view for a TextView with exactly that text,
        // fails naming the label if none, then clicks and settles.
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertNotNull(label, v);
        v.performClick();
        settle();
    }

    /**
     * Depth-first: a view is checked before its children and the first match wins; null when
     * nothing matches.
     */
    private static View find(View v, String label) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(label)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), label);
            if (f != null) return f;
        }
        return null;
    }

    private Intent started(Class<?> type) {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The view of the tab shown now. */
    private View page(FragmentActivity a) {
        int item = ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so the
        // current item's fragment is found by that tag.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + item).getView();
    }

    private ListView list(FragmentActivity a) {
        return (ListView) page(a).findViewById(R.id.list);
    }

    private View row(ListView list, int position) {
        // A fresh row view from the adapter with no recycled view, independent of what the list
        // has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    /** My orders opens on the tab of the entry; each tab lists its orders. */
    @Test
    public void myOrdersByState() throws Exception {
        // Three orders: 2004 and 2001 unpaid, 2003 shipped. Each personal entry opens My orders on
        // its own tab with that title selected, listing 3, 2, 1 and 0 orders.
        order("2004");
        String unpaid = order("2001"), shipped = order("2003");
        ship(shipped);
        PersonalActivity personal = personal();
        MyOrderActivity orders = null;
        int[] entries = {R.id.rl_all_order, R.id.personal_wait_pay, R.id.personal_wait_receive, R.id.personal_customer_service};
        for (int i = 0; i < 4; i++) {
            personal.findViewById(entries[i]).performClick();
            orders = next();
            assertEquals(i, ((ViewPager) orders.findViewById(R.id.pager)).getCurrentItem());
            ViewGroup titles = (ViewGroup) orders.findViewById(R.id.pagerindicator);
            assertTrue(titles.getChildAt(i).isSelected());
            assertEquals(new String[] {"全部订单", "待付款", "待收货", "售后服务"}[i], text(titles.getChildAt(i), R.id.tab_title));
            assertEquals(new int[] {3, 2, 1, 0}[i], list(orders).getCount());
        }
        ((ViewGroup) orders.findViewById(R.id.pagerindicator)).getChildAt(2).performClick();
        settle();
        // The awaiting-receipt tab holds only the shipped order; its row shows an order detail
        // button and a confirm receipt button.
        View row = row(list(orders), 0);
        JSONObject o = detail(shipped);
        assertEquals("奉化水蜜桃 6个礼盒装  x 1", text(row, R.id.tv_order_goods_name));
        assertEquals("收货信息:  张三   " + MOBILE, text(row, R.id.tv_receive_info));
        assertEquals("￥58.0", text(row, R.id.tv_order_total_price));
        assertEquals(o.getString("DateCreated"), text(row, R.id.tv_order_time));
        assertEquals("状态:待收货", text(row, R.id.tv_order_status));
        assertEquals("订单详情", text(row, R.id.tv_cancle_order));
        assertEquals("确认收货", text(row, R.id.tv_detail_order));

        ((ViewGroup) orders.findViewById(R.id.pagerindicator)).getChildAt(0).performClick();
        settle();
        ListView all = list(orders);
        // All orders are newest first: the shipped order is row 0, and row 1 is the unpaid 2001
        // order, whose click opens its detail.
        assertEquals("状态:待收货", text(row(all, 0), R.id.tv_order_status));
        assertEquals("状态:待付款", text(row(all, 1), R.id.tv_order_status));
        all.performItemClick(row(all, 1), 1, 1);
        assertEquals(unpaid, started(OrderDetailActivity.class).getStringExtra("orderId"));
    }

    /** The buttons of the order list. */
    @Test
    public void orderListActions() throws Exception {
        // Rows, newest first: 0 is `pay`, 1 is `cancelled` (cancelled on the server before the
        // list opens) and 2 is `cancel`.
        String cancel = order("2001"), cancelled = order("2003"), pay = order("2004");
        call("Order_CancelOrder", "\"orderId\":\"" + cancelled + "\"");
        personal().findViewById(R.id.rl_all_order).performClick();
        ListView list = list((MyOrderActivity) next());

        row(list, 2).findViewById(R.id.tv_cancle_order).performClick();
        tapInDialog("确定");
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("已取消", detail(cancel).getString("StatusRemark"));
        // The order cancelled from the list leaves it, 3 rows becoming 2, while the
        // already-cancelled order stays listed with only a detail button.
        assertEquals(2, list.getCount());

        View row = row(list, 1);
        assertEquals("订单详情", text(row, R.id.tv_cancle_order));
        row.findViewById(R.id.tv_cancle_order).performClick();
        assertEquals(cancelled, started(OrderDetailActivity.class).getStringExtra("orderId"));

        // The unpaid row's right button opens a payment sheet. Paying with points starts
        // ScorePayActivity with the order id and its total, 45.0; the other option fails with a
        // toast.
        row = row(list, 0);
        row.findViewById(R.id.tv_detail_order).performClick();
        tapInDialog("积分支付");
        Intent score = started(ScorePayActivity.class);
        assertEquals(pay, score.getStringExtra("product_id_list"));
        assertEquals("45.0", score.getStringExtra("product_total_price"));
        row.findViewById(R.id.tv_detail_order).performClick();
        tapInDialog("微信支付");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付失败"));

        // A newly shipped order shows confirm receipt in the awaiting-receipt tab; tapping it
        // completes the order on the server.
        String shipped = order("2003");
        ship(shipped);
        personal().findViewById(R.id.personal_wait_receive).performClick();
        row = row(list((MyOrderActivity) next()), 0);
        assertEquals("确认收货", text(row, R.id.tv_detail_order));
        row.findViewById(R.id.tv_detail_order).performClick();
        settle();
        assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());
        assertEquals("已完成", detail(shipped).getString("StatusRemark"));
    }

    /** The order detail and its buttons. */
    @Test
    public void orderDetail() throws Exception {
        String unpaid = order("2001"), shipped = order("2003");
        ship(shipped);
        // Row 1 is the unpaid order. Its detail has no pay time and hides tv_pay_order, and the
        // product row opens product 1001.
        View v = detailScreen(1).getWindow().getDecorView();
        JSONObject o = detail(unpaid);
        assertEquals("待付款", text(v, R.id.tv_order_status));
        assertEquals("收货人：张三", text(v, R.id.tv_user_name));
        assertEquals(MOBILE, text(v, R.id.tv_user_tel));
        assertEquals("收货地址：广东省 广州市 天河区 天河路1号", text(v, R.id.tv_user_address));
        assertEquals("增城挂绿荔枝 2.5kg装", text(v, R.id.tv_goods_name));
        assertEquals("产地：中国 广州", text(v, R.id.tv_goods_place));
        assertEquals("商品编号：P1001", text(v, R.id.tv_goods_num));
        assertEquals("￥59.0", text(v, R.id.tv_order_goods_price));
        assertEquals("￥39.9", text(v, R.id.tv_total_price));
        assertEquals("订单编号：" + unpaid, text(v, R.id.tv_order_num));
        assertEquals("创建时间：" + o.getString("DateCreated"), text(v, R.id.tv_order_creat_time));
        assertEquals("付款时间：暂无", text(v, R.id.tv_order_pay_time));
        assertEquals(View.GONE, v.findViewById(R.id.tv_pay_order).getVisibility());
        v.findViewById(R.id.rl_product_info).performClick();
        assertEquals("1001", started(GoodsDetailActivity.class).getStringExtra("productId"));
        // The same two buttons change job with the order's state: unpaid they pay and cancel,
        // shipped they confirm receipt and open logistics.
        assertEquals("立即付款", text(v, R.id.tv_cancle_order));
        v.findViewById(R.id.tv_cancle_order).performClick();
        tapInDialog("积分支付");
        assertEquals(unpaid, started(ScorePayActivity.class).getStringExtra("product_id_list"));
        assertEquals("取消订单", text(v, R.id.tv_logistics_info));
        v.findViewById(R.id.tv_logistics_info).performClick();
        tapInDialog("确定");
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("已取消", detail(unpaid).getString("StatusRemark"));

        v = detailScreen(0).getWindow().getDecorView();
        // A shipped order's detail shows the delivery time from the server.
        assertEquals("发货时间：" + detail(shipped).getString("DeliveryTime"), text(v, R.id.tv_order_send_time));
        v.findViewById(R.id.tv_logistics_info).performClick();
        assertEquals(shipped, started(LogisticsActivity.class).getStringExtra("orderId"));
        assertEquals("确认收货", text(v, R.id.tv_cancle_order));
        v.findViewById(R.id.tv_cancle_order).performClick();
        settle();
        assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());
        assertEquals("已完成", detail(shipped).getString("StatusRemark"));
    }

    /** The logistics of a shipped order, newest step first. */
    @Test
    public void logistics() throws Exception {
        String id = order("2003");
        ship(id);
        detailScreen(0).findViewById(R.id.tv_logistics_info).performClick();
        LogisticsActivity l = next();
        // The courier number is fetched from the server so the screen's fields can be compared
        // with it.
        String number = new JSONObject(call("Order_GetOrderExpress", "\"orderId\":\"" + id + "\"")).getJSONObject("Express").getString("CourierNumber");
        assertEquals("顺丰速运", text(l, R.id.tv_route_name));
        assertEquals(number, text(l, R.id.tv_route_num));
        assertEquals("运输中", text(l, R.id.tv_route));
        ListView route = (ListView) l.findViewById(R.id.lv_route_list);
        // Three route steps, newest first: row 0 is the pickup carrying the courier number, and
        // row 2 the order's submission at its creation time.
        assertEquals(3, route.getCount());
        assertEquals("顺丰速运已揽件，运单号：" + number, text(row(route, 0), R.id.tv_route_info));
        assertEquals("您的订单已提交", text(row(route, 2), R.id.tv_route_info));
        assertEquals(detail(id).getString("DateCreated"), text(row(route, 2), R.id.tv_route_time));
        // The route picture opens the ordered product, 1002 for sku 2003.
        l.findViewById(R.id.iv_route_pic).performClick();
        assertEquals("1002", started(GoodsDetailActivity.class).getStringExtra("productId"));
    }

    /** Buying points; WeChat pay fails as there is no WeChat. */
    @Test
    public void buyPoints() throws Exception {
        // With no one logged in yet, opening recharge only toasts the not-logged-in string.
        Robolectric.buildActivity(RechargeActivity.class).setup();
        settle();
        assertEquals(app.getString(R.string.personal_no_login), ShadowToast.getTextOfLatestToast());

        user = loginAs(MOBILE).getUserId();
        personal().findViewById(R.id.tv_score_recharge).performClick();
        RechargeActivity r = next();
        assertEquals("积分充值", text(r, R.id.tv_center_title));
        ListView list = (ListView) page(r).findViewById(R.id.lv_score);
        // Four point offers; row 1 is 200 points for ￥195.0, saving 5.
        assertEquals(4, list.getCount());
        View row = row(list, 1);
        assertEquals("200积分", text(row, R.id.tv_score_count));
        assertEquals("￥195.0", text(row, R.id.tv_score_pay_price));
        assertEquals("200积分，立省5元", text(row, R.id.tv_score_type_detail));
        View submit = page(r).findViewById(R.id.tv_score_submit);
        // Submitting before choosing an offer asks the user to pick one.
        submit.performClick();
        assertEquals("请先选择一项，谢谢~", ShadowToast.getTextOfLatestToast());

        // Clicking row 1 marks it activated and leaves row 0 not activated; submit then opens the
        // payment sheet.
        list.performItemClick(list.getChildAt(1), 1, 1);
        settle();
        assertTrue(list.getChildAt(1).isActivated());
        assertFalse(list.getChildAt(0).isActivated());
        submit.performClick();
        tapInDialog("微信支付");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付失败"));

        // With the keys, the footer row is passed over and centre picks the last point item.
        list.requestFocus();
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER}) {
            list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        settle();
        // The checked position counts point items, so 2 is the third offer.
        assertEquals(2, list.getCheckedItemPosition());
    }

    /** Redeeming a point card. */
    @Test
    public void redeemCard() throws Exception {
        user = loginAs(MOBILE).getUserId();
        personal().findViewById(R.id.tv_score_recharge).performClick();
        RechargeActivity r = next();
        ((ViewGroup) r.findViewById(R.id.pagerindicator)).getChildAt(1).performClick();
        settle();
        View card = page(r);
        // A try that expects no toast is made with the network down.
        String[][] tries = {{"CARD0001", "888888", null}, {"", "888888", "请填写完整，谢谢~"}, {"CARD0001", "888888", "兑换成功，获得100积分"},
                {"CARD0001", "888888", null}, {"CARD0001", "888888", "该积分卡已使用"}, {"CARD0002", "888888", "卡号或密码错误"}};
        for (String[] t : tries) {
            if (t[2] == null) offline(); else online();
            // Toasts are cleared each round, so an earlier toast cannot pass a check that expects
            // none.
            ShadowToast.reset();
            ((EditText) card.findViewById(R.id.et_card_num)).setText(t[0]);
            ((EditText) card.findViewById(R.id.et_card_pwd)).setText(t[1]);
            card.findViewById(R.id.tv_card_submit).performClick();
            settle();
            assertEquals(t[2], ShadowToast.getTextOfLatestToast());
        }
        // Only the one successful redemption counts, so the personal page shows 100 points.
        assertEquals("100", text(personal(), R.id.tv_pay_count));
    }

    /** An order detail that does not load (network down, unknown order) closes its overlay and opens nothing. */
    @Test
    public void detailNotLoaded() throws Exception {
        order("2001");
        personal().findViewById(R.id.rl_all_order).performClick();
        ListView all = list((MyOrderActivity) next());
        // Going offline before the click makes this detail screen fail to load; the second screen
        // fails on an order id the server does not know.
        offline();
        all.performItemClick(row(all, 0), 0, 0);
        Activity down = next();
        online();
        Intent unknown = new Intent(app, OrderDetailActivity.class).putExtra("orderId", "none");
        for (Activity a : new Activity[] {down, Robolectric.buildActivity(OrderDetailActivity.class, unknown).setup().get()}) {
            settle();
            // In both cases the loading overlay is hidden and the product row starts nothing.
            assertEquals(View.GONE, a.findViewById(R.id.rl_loading).getVisibility());
            a.findViewById(R.id.rl_product_info).performClick();
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    /** A button acting on an order whose state changed meanwhile shows the server's refusal. */
    @Test
    public void staleOrderButtonsShowRefusal() throws Exception {
        String unpaid = order("2001"), shipped = order("2003");
        ship(shipped);
        // The awaiting-payment list shows only the unpaid order; it is cancelled on the server
        // after the list has loaded.
        personal().findViewById(R.id.personal_wait_pay).performClick();
        ListView list = list((MyOrderActivity) next());
        call("Order_CancelOrder", "\"orderId\":\"" + unpaid + "\"");
        row(list, 0).findViewById(R.id.tv_cancle_order).performClick();
        tapInDialog("确定");
        // The list still offers cancel, and the server's refusal is toasted.
        assertEquals("该订单不能取消", ShadowToast.getTextOfLatestToast());

        // The first confirm completes the shipped order; the second, pressed on the same screen,
        // is refused by the server.
        View confirm = detailScreen(0).findViewById(R.id.tv_cancle_order);
        confirm.performClick();
        settle();
        confirm.performClick();
        settle();
        assertEquals("该订单不能确认收货", ShadowToast.getTextOfLatestToast());
    }
}
