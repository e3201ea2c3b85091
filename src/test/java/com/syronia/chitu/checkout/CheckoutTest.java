/*
 * Tests checkout from the pay screen: the listing of cart lines, choosing and editing addresses,
 * paying with points through an SMS code, and handing payment to WXPay. Each test logs one fixed
 * mobile in on first use, seeds the server through call(), and opens GoodsPayActivity with the
 * extras the cart passes. Results are checked on screen and on the server through order counts,
 * the cart count and the point balance. A pause then resume is used as the user coming back to a
 * screen, which reloads it, and offline()/online() around a tap makes that one request fail to
 * show the screen keeps its state.
 */
package com.syronia.chitu.checkout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.model.CartInfo;
import com.syronia.chitu.network.CommonWebService;
import com.syronia.chitu.testing.AppTest;
import com.syronia.chitu.ui.AddAddressActivity;
import com.syronia.chitu.ui.GoodsPayActivity;
import com.syronia.chitu.ui.HomeActivity;
import com.syronia.chitu.ui.MyOrderActivity;
import com.syronia.chitu.ui.PaySuccessActivity;
import com.syronia.chitu.ui.ScorePayActivity;
import com.syronia.chitu.ui.SelectAddressActivity;
import com.syronia.chitu.utils.JacksonUtil;
import com.syronia.chitu.weixin.WXPay;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Checkout, addresses, point payment, WeChat payment. */
public class CheckoutTest extends AppTest {
    /**
     * The mobile every test logs in with and puts on its addresses.
     */
    private static final String MOBILE = "13900000009";
    /**
     * Null until address() or checkout() logs in, then the userId call() sends.
     */
    private String user;

    private String call(String op, String json) throws Exception {
        // Wraps the fields in an object led by userId and returns the reply's Result as a string;
        // call("Order_GetOrderList", "\"type\":\"\"") sends {"userId":"<id>","type":""}.
        return new JSONObject(server().call(op, "{\"userId\":\"" + user + "\"," + json + "}")).getString("Result");
    }

    private void address(String name, String county) throws Exception {
        // Logs in on first use so an address can come before checkout().
        if (user == null) user = loginAs(MOBILE).getUserId();
        call("User_AddReceiverAddress", "\"receiverName\":\"" + name + "\",\"mobile\":\"" + MOBILE
                + "\",\"address\":\"中山路8号\",\"areaCode\":\"" + county + "\",\"postCode\":\"510000\"");
    }

    /** Logged in, 2 x 2001 and 1 x 2003 in the cart, all selected: checkout opened as CartActivity opens it. */
    private GoodsPayActivity checkout() throws Exception {
        if (user == null) user = loginAs(MOBILE).getUserId();
        call("Cart_AddCart", "\"cartId\":\"\",\"productSkuId\":\"2001\",\"count\":\"2\"");
        call("Cart_AddCart", "\"cartId\":\"\",\"productSkuId\":\"2003\",\"count\":\"1\"");
        // The lines are read back from the server's ProductList so the extras carry the server's
        // line ids.
        ArrayList<CartInfo> lines = JacksonUtil.readValue(CommonWebService.getJsonStr(
                call("Cart_GetCart", "\"cartId\":\"\""), "ProductList"), new TypeReference<ArrayList<CartInfo>>() {});
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsPayActivity.class);
        i.putExtra("product_id_list", lines.get(0).getId() + "|" + lines.get(1).getId());
        i.putParcelableArrayListExtra("ProductListInfo", lines);
        // The total is passed as a string, as the cart passes it.
        i.putExtra("product_total_price", String.valueOf(2 * 39.9f + 58f));
        // setup() runs the screen through create, start and resume; settling then lets its loads
        // finish.
        GoodsPayActivity pay = Robolectric.buildActivity(GoodsPayActivity.class, i).setup().get();
        settle();
        return pay;
    }

    private void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The user comes back to the screen. */
    private void back(Activity a) {
        // A bare Instrumentation calls onPause then onResume directly, so the screen reloads as on
        // return.
        Instrumentation in = new Instrumentation();
        in.callActivityOnPause(a);
        in.callActivityOnResume(a);
        settle();
    }

    private void select(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // Settling after each choice lets dependent spinners refill before the next selection.
        settle();
    }

    private String started() {
        // Throws NullPointerException when no activity was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    private int orders(String type) throws Exception {
        // The order count of one type; an empty type counts all orders.
        return new JSONObject(call("Order_GetOrderList", "\"type\":\"" + type + "\"")).getInt("TotalCount");
    }

    /** The lines, the total and the default address or the call to select one. */
    @Test
    public void checkout_listsLinesTotalAndAddress() throws Exception {
        GoodsPayActivity pay = checkout();
        ListView list = pay.findViewById(R.id.lv_goods_pay);
        assertEquals(3, list.getChildCount());
        assertEquals("增城挂绿荔枝 2.5kg装", text(list.getChildAt(0), R.id.tv_goods_pay_name));
        // Each line shows unit price and count, then its subtotal: 2 x 39.9 = 79.80.
        assertEquals("￥39.9  x 2", text(list.getChildAt(0), R.id.tv_pay_money));
        assertEquals("小计：￥79.80", text(list.getChildAt(0), R.id.tv_pay_total_price));
        assertEquals("奉化水蜜桃 6个礼盒装", text(list.getChildAt(1), R.id.tv_goods_pay_name));
        assertEquals("合计：￥137.80", text(pay, R.id.tv_price));
        // With no address the prompt to choose one shows, and submitting is refused without making
        // an order.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.rl_select_adress).getVisibility());
        tap(pay, R.id.next_summit);
        assertEquals("亲，请先设置用户地址~", toast());
        assertEquals(0, orders(""));

        address("张三", "A156440106");
        // The address is added on the server; coming back shows it as the default.
        back(pay);
        assertEquals(View.GONE, pay.findViewById(R.id.rl_select_adress).getVisibility());
        assertEquals("收货人：张三", text(pay, R.id.tv_default_name));
        assertEquals(MOBILE, text(pay, R.id.tv_default_tel));
        assertEquals("广东省 广州市 天河区 中山路8号", text(pay, R.id.tv_default_address));
    }

    /** List, add from the area tree, set default, delete; checkout shows the new default. */
    @Test
    public void addresses_addSetDefaultDelete() throws Exception {
        address("张三", "A156440106");
        GoodsPayActivity pay = checkout();
        offline(); // the list cannot load: the loading overlay still goes; it loads on return
        tap(pay, R.id.rl_select_adress_default);
        SelectAddressActivity select = next();
        online();
        assertEquals(View.GONE, select.findViewById(R.id.rl_loading).getVisibility());
        // Coming back to the list loads the one address.
        back(select);
        ListView list = select.findViewById(R.id.lv_address);
        assertEquals(1, list.getChildCount());
        tap(select, R.id.tv_add_adress);
        AddAddressActivity add = next();
        // An empty form is refused.
        tap(add, R.id.tv_personal_add_ok);
        assertEquals("请填写完整的收货信息", toast());
        // Position 1 at each level leads to the county checked next.
        select(add, R.id.spin_province, 1);
        select(add, R.id.spin_city, 1);
        select(add, R.id.spin_county, 1);
        assertEquals("鄞州区", ((TextView) ((Spinner) add.findViewById(R.id.spin_county)).getSelectedView()).getText().toString());
        ((EditText) add.findViewById(R.id.et_add_receiver)).setText("李四");
        ((EditText) add.findViewById(R.id.et_add_cellphone)).setText("13900000010");
        ((EditText) add.findViewById(R.id.et_add_code)).setText("315100");
        ((EditText) add.findViewById(R.id.et_personal_detail_adress)).setText("天童路5号");
        // Resetting lets a null toast mean no toast was raised.
        ShadowToast.reset();
        offline(); // no answer: no message of an earlier one, the screen stays
        tap(add, R.id.tv_personal_add_ok);
        online();
        assertNull(toast());
        assertFalse(add.isFinishing());
        tap(add, R.id.tv_personal_add_ok);
        assertEquals("添加成功", toast());
        // The screen closes only after a successful add.
        assertTrue(add.isFinishing());

        back(select);
        // The list shows the new address, not as default.
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals("收货人：李四   13900000010", text(row, R.id.tv_tel));
        assertEquals("浙江省 宁波市 鄞州区 天童路5号", text(row, R.id.tv_address));
        assertTrue(((RadioButton) list.getChildAt(0).findViewById(R.id.rb_default_address)).isChecked());
        assertFalse(((RadioButton) row.findViewById(R.id.rb_default_address)).isChecked());
        // Tapping its radio button makes it the default on the server and moves the tick.
        row.findViewById(R.id.rb_default_address).performClick();
        settle();
        assertEquals("设置成功", toast());
        assertFalse(((RadioButton) list.getChildAt(0).findViewById(R.id.rb_default_address)).isChecked());
        assertTrue(((RadioButton) list.getChildAt(1).findViewById(R.id.rb_default_address)).isChecked());

        // Deleting the old default through the confirm dialog leaves only the new one.
        list.getChildAt(0).findViewById(R.id.tv_delete_address).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        settle();
        assertEquals("删除成功", toast());
        assertEquals(1, list.getChildCount());
        assertTrue(text(list.getChildAt(0), R.id.tv_tel).contains("李四"));

        back(pay);
        // The pay screen now shows the new default.
        assertEquals("收货人：李四", text(pay, R.id.tv_default_name));
    }

    /** The order from the cart, the SMS code, refusals, a card top-up, then paid. */
    @Test
    public void pointPayment_codeRefusalsTopUpSuccess() throws Exception {
        address("张三", "A156440106");
        GoodsPayActivity pay = checkout();
        offline(); // no order without network; then the SMS code fails until asked again
        tap(pay, R.id.next_summit);
        online();
        assertEquals(0, orders(""));
        // Online, the order is made and the points screen opens; the next request after going
        // offline is the code request.
        tap(pay, R.id.next_summit);
        offline();
        ScorePayActivity score = next();
        online();
        // Asked again online, the code goes out; the order waits for payment and the cart is
        // empty.
        tap(score, R.id.tv_send_vercode_msg);
        assertEquals(1, orders("wait_pay"));
        assertEquals("0", new JSONObject(call("Cart_GetCartProductCount", "\"cartId\":\"\"")).getString("TotalCount"));
        assertEquals("验证码已发送，请注意查收", toast());
        assertEquals("￥137.8", text(score, R.id.tv_score_pay_price));
        TextView resend = score.findViewById(R.id.tv_send_vercode_msg);
        // The resend control stays disabled during the countdown.
        assertFalse(resend.isEnabled());
        assertTrue(resend.getText().toString(), resend.getText().toString().endsWith("秒后重新获取"));

        String code = server().smsCode(MOBILE);
        EditText input = score.findViewById(R.id.et_score_input);
        // Picks a code that differs from the real one.
        input.setText(code.equals("000000") ? "111111" : "000000");
        tap(score, R.id.btn_submit_pay);
        assertEquals("验证码错误", toast());
        input.setText(code);
        tap(score, R.id.btn_submit_pay);
        // The right code passes, but the balance is too small.
        assertEquals("积分不足", toast());
        ShadowToast.reset();
        offline();
        tap(score, R.id.btn_submit_pay);
        online();
        // The offline attempt raises no toast and leaves the order unpaid.
        assertNull(toast());
        assertEquals(1, orders("wait_pay"));

        // A point card adds points, so payment succeeds, the order waits for receipt and 62 points
        // remain.
        call("User_ExchangePointCard", "\"code\":\"CARD0002\",\"password\":\"666666\"");
        tap(score, R.id.btn_submit_pay);
        assertEquals("支付成功", toast());
        PaySuccessActivity ok = next();
        assertEquals("￥137.8", text(ok, R.id.tv_pay_success_price));
        assertEquals(1, orders("wait_receive"));
        assertEquals("62", new JSONObject(call("User_GetUserPoint", "\"x\":\"\"")).getString("UserLeftPoint"));

        // Order detail opens the orders screen on wait_receive; the return button goes home.
        tap(ok, R.id.tv_order_detail);
        Intent orders = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("wait_receive", orders.getStringExtra("type"));
        tap(ok, R.id.tv_return_index);
        assertEquals(HomeActivity.class.getName(), started());
    }

    /** Alipay is not available; WeChat gets the pay order and request from the server, nothing is paid. */
    @Test
    public void wechatPayment_handedToWeChatNothingPaid() throws Exception {
        address("张三", "A156440106");
        GoodsPayActivity pay = checkout();
        // The other method is refused with a toast, though the order was already made.
        tap(pay, R.id.rb_ali_pay);
        tap(pay, R.id.next_summit);
        assertEquals("暂未开通~", toast());
        assertEquals(1, orders("wait_pay"));

        tap(pay, R.id.rb_wechat_pay);
        offline();
        tap(pay, R.id.next_summit);
        online();
        tap(pay, R.id.next_summit);
        assertEquals("正在请求微信支付，请稍候~", toast());
        List<String> log = new ArrayList<>();
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("chitu")) log.add(l.msg);
        // The attempt is logged under tag "chitu" as a failure with WXPay.NO_WECHAT and never as
        // success.
        assertTrue(log.toString(), log.contains("支付失败" + WXPay.NO_WECHAT));
        assertFalse(log.contains("支付成功"));
        assertEquals(1, orders("wait_pay"));
        // The retries made no second order, and it stays unpaid.
        assertEquals(1, orders(""));
    }

    /** WXPay: a malformed pay order or one missing a field is a parameter error; a good one meets no WeChat. */
    @Test
    public void wxPay_errorCodes() throws Exception {
        // The server's pay order is a JSON string holding at least appid and sign.
        String order = new JSONObject(server().call("Pay_AppPay", "{\"out_trade_no\":\"P1\",\"total_fee\":\"1.00\"}"))
                .getString("Result");
        final List<String> seen = new ArrayList<>();
        // Records each outcome in order; the list is full right after the doPay calls.
        WXPay.WXPayResultCallBack callback = new WXPay.WXPayResultCallBack() {
            public void onSuccess() { seen.add("success"); }
            public void onError(int error_code) { seen.add("error " + error_code); }
            public void onCancel() { seen.add("cancel"); }
        };
        WXPay wxpay = new WXPay(RuntimeEnvironment.getApplication(), new JSONObject(order).getString("appid"));
        wxpay.doPay("<html>502</html>", callback);
        wxpay.doPay(order.replace("\"sign\"", "\"signature\""), callback);
        // Non-JSON input and a renamed sign field give ERROR_PAY_PARAM; the intact order gives
        // NO_WECHAT.
        wxpay.doPay(order, callback);
        assertEquals(List.of("error " + WXPay.ERROR_PAY_PARAM, "error " + WXPay.ERROR_PAY_PARAM,
                "error " + WXPay.NO_WECHAT), seen);
    }
}
