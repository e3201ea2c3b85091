/*
 * Drives the product detail screen through Robolectric, opening it the way the product lists do,
 * with a productId extra passed through open(). The tests check the fields filled from the product
 * reply and the off-sale dialog for an unknown id. They check that adding to the cart goes to the
 * device cart for a guest and to the user's cart after login, and what the page does when it
 * loaded offline. They also cover the model, phone and cart rows, and the image pager with its
 * full-screen viewer. count() asks the server for a cart's total directly, so cart changes are
 * checked apart from what the page shows. touch() sends a real drag through dispatchTouchEvent, so
 * swipes and taps go through the pagers' own touch handling.
 */
package com.syronia.chitu.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.testing.AppTest;
import com.syronia.chitu.ui.CartActivity;
import com.syronia.chitu.ui.GetPicShowActivity;
import com.syronia.chitu.ui.GoodsDetailActivity;
import com.syronia.chitu.utils.getDeviceInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The product page as the lists open it (extra productId), against the stand-in server. */
public class GoodsDetailTest extends AppTest {
    /**
     * Prefix the image paths in the server's replies are expected to carry; the description rows
     * and viewer URLs are compared against it.
     */
    private static final String IMG = "http://service.example/images/";

    /**
     * Builds the page with setup(), which runs create, start and resume, then calls settle()
     * before returning, so callers assert on the state after it.
     */
    private GoodsDetailActivity open(String productId) {
        Bundle bundle = new Bundle();
        bundle.putString("productId", productId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtras(bundle);
        GoodsDetailActivity page = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        settle();
        return page;
    }

    /**
     * A guest cart is queried with the device id as cartId and an empty userId, and a user's cart
     * with an empty cartId and the userId, as the tests below call it; Result.TotalCount is
     * returned as a string.
     */
    private String count(String cartId, String userId) throws Exception {
        String reply = server().call("Cart_GetCartProductCount",
                "{\"cartId\":\"" + cartId + "\",\"userId\":\"" + userId + "\"}");
        return new JSONObject(reply).getJSONObject("Result").getString("TotalCount");
    }

    /** A finger down and up at (x, y) of the view, moved to toX before lifting. */
    private static void touch(View v, float x, float toX, float y) {
        // Every event shares downTime t. The five MOVE events advance 10 ms and one fifth of the
        // distance each, so x = 900 and toX = 100 pass 740, 580, 420, 260 and 100, and UP lands at
        // t + 60 on toX. With x equal to toX the finger never moves, which the pagers take as a
        // tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 5, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
        // Lets the main looper run 400 ms of queued work, so the pager's settling scroll and any
        // posted click have finished before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void productPageShowsProductSkuImagesAndDeviceCart() throws Exception {
        // Seeds the device cart with two of sku 2002 before the page opens, so the page must show
        // 2 in the cart and ￥79.8, which is 2 × 39.9.
        server().call("Cart_AddCart", "{\"cartId\":\"" + getDeviceInfo.getDeviceUni(RuntimeEnvironment.getApplication())
                + "\",\"userId\":\"\",\"productSkuId\":\"2002\",\"count\":\"2\"}");
        GoodsDetailActivity page = open("1001");
        // The expected texts keep the page's exact formatting, such as the leading spaces before
        // the name and the area.
        assertEquals("   增城挂绿荔枝", text(page, R.id.tv_goods_name));
        assertEquals("当季鲜摘，顺丰冷链直达", text(page, R.id.tv_goods_desc));
        assertEquals("市场价：￥39.9", text(page, R.id.tv_goods_price));
        assertEquals("商品原价：59.0", text(page, R.id.tv_goods_price_old));
        assertEquals("120", text(page, R.id.tv_quantity));
        assertEquals("2.5kg", text(page, R.id.tv_weight));
        assertEquals(" 广州", text(page, R.id.tv_areaName));
        assertEquals("包邮", text(page, R.id.tv_expressFee));
        assertEquals("2.5kg装", text(page, R.id.tv_goods_sku));
        // One slide per product image, and point_group holds one indicator dot per slide.
        assertEquals(3, ((ViewPager) page.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(3, ((LinearLayout) page.findViewById(R.id.point_group)).getChildCount());
        ListView desc = (ListView) page.findViewById(R.id.lv_goods_detail);
        assertEquals(2, desc.getAdapter().getCount());
        // Each description row is a Map, and GoodsDescImage holds the full image URL.
        assertEquals(IMG + "p1001-d2.png", ((Map<?, ?>) desc.getAdapter().getItem(1)).get("GoodsDescImage"));
        assertEquals("2", text(page, R.id.tv_cart_count));
        assertEquals("￥79.8", text(page, R.id.tv_total_price));
        assertEquals(View.VISIBLE, page.findViewById(R.id.sv_abscrollview).getVisibility());
    }

    @Test
    public void feeProductShowsFeeAndUnknownProductIsOffSale() throws Exception {
        // A product with a delivery fee shows "运费：10.0" instead of the free-delivery text.
        assertEquals("运费：10.0", text(open("1002"), R.id.tv_expressFee));

        // An id the server does not know brings up the off-sale message dialog; its positive
        // button both closes the dialog and finishes the page.
        GoodsDetailActivity page = open("9999");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("该商品已经下架", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.positiveButton).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(page.isFinishing());
    }

    @Test
    public void addToCartGoesToDeviceCartAsGuestAndToUsersCartLoggedIn() throws Exception {
        String device = getDeviceInfo.getDeviceUni(RuntimeEnvironment.getApplication());
        GoodsDetailActivity page = open("1001");
        offline(); // a failed add changes nothing
        page.findViewById(R.id.next_summit).performClick();
        settle();
        online();
        // The count is read after going back online, since only the page's own display is checked
        // for the failed add.
        assertEquals("0", text(page, R.id.tv_cart_count));
        page.findViewById(R.id.next_summit).performClick();
        settle();
        assertEquals("1", text(page, R.id.tv_cart_count));
        assertEquals("￥39.9", text(page, R.id.tv_total_price));
        // The server agrees that the guest's add landed in the device cart.
        assertEquals("1", count(device, ""));

        // After login the page for 1002 starts at 0, because the user's cart is separate from the
        // device cart. Two adds at 58.0 give 2 and ￥116.0.
        String userId = loginAs("13800000001").getUserId();
        page = open("1002");
        assertEquals("0", text(page, R.id.tv_cart_count));
        page.findViewById(R.id.next_summit).performClick();
        settle();
        page.findViewById(R.id.next_summit).performClick();
        settle();
        assertEquals("2", text(page, R.id.tv_cart_count));
        assertEquals("￥116.0", text(page, R.id.tv_total_price));
        assertEquals("2", count("", userId));
        // The device cart still holds the one guest item, so adds made while logged in do not
        // touch it.
        assertEquals("1", count(device, ""));
    }

    @Test
    public void productLoadedOfflineLeavesPhoneAndAddToCartHarmless() throws Exception {
        offline();
        GoodsDetailActivity page = open("1001");
        online();
        ShadowDialog.getLatestDialog().onBackPressed(); // the dialog closed with back, the page stays
        // With no product loaded, neither the phone row nor the add button starts a screen or puts
        // anything in the device cart.
        page.findViewById(R.id.ll_tel).performClick();
        page.findViewById(R.id.next_summit).performClick();
        settle();
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("0", count(getDeviceInfo.getDeviceUni(RuntimeEnvironment.getApplication()), ""));
    }

    @Test
    public void rowsOpenSkuSheetDialCustomerServiceAndOpenCart() throws Exception {
        // The customer service number comes from the app data, which is why it is seeded before
        // the page opens.
        server().appData().put("CustomerServicePhone", "4008123456");
        // Registers an activity with an ACTION_DIAL filter on the tel scheme in the DEFAULT
        // category, so the page's dial intent resolves to a handler.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName dialer = new ComponentName("com.example.dialer", "com.example.dialer.Dial");
        pm.addActivityIfNotPresent(dialer);
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        pm.addIntentFilterForActivity(dialer, dial);
        GoodsDetailActivity page = open("1001");

        // The model sheet lists one button per sku. Tapping the only one closes the sheet and
        // toasts the chosen sku name.
        page.findViewById(R.id.ll_goods_model).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        ViewGroup items = (ViewGroup) sheet.findViewById(R.id.lLayout_content);
        assertEquals(1, items.getChildCount());
        assertEquals("2.5kg装", ((TextView) items.getChildAt(0)).getText().toString());
        items.getChildAt(0).performClick();
        settle();
        assertFalse(sheet.isShowing());
        assertEquals("2.5kg装", ShadowToast.getTextOfLatestToast());

        // The phone row starts ACTION_DIAL with "tel:" followed by the seeded number.
        page.findViewById(R.id.ll_tel).performClick();
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:4008123456", call.getDataString());

        page.findViewById(R.id.ll_cart).performClick();
        assertEquals(CartActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void productImageOpensViewerSwipesAndTapCloses() throws Exception {
        GoodsDetailActivity page = open("1001");
        ViewPager pager = (ViewPager) page.findViewById(R.id.viewPager);
        int y = pager.getHeight() / 2;
        // A drag from 90% to 10% of the width moves to slide 1 and enables the matching dot.
        touch(pager, pager.getWidth() * 0.9f, pager.getWidth() * 0.1f, y);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((LinearLayout) page.findViewById(R.id.point_group)).getChildAt(1).isEnabled());
        // Equal start and end x make this a tap, which opens the viewer on the current slide.
        touch(pager, pager.getWidth() / 2, pager.getWidth() / 2, y);

        GetPicShowActivity viewer = next();
        // The viewer gets the sku's images (s2001-*), not the product's own p1001 images, and
        // opens at the tapped slide, titled position + 1 over the count.
        assertEquals(Arrays.asList(IMG + "s2001-1.png", IMG + "s2001-2.png", IMG + "s2001-3.png"),
                viewer.getIntent().getStringArrayListExtra("urllist"));
        assertEquals("2/3", text(viewer, R.id.titlebar_title_tv));
        ViewPager photos = (ViewPager) viewer.findViewById(R.id.expanded_image);
        assertEquals(1, photos.getCurrentItem());
        // back to page 0, whose download then runs while the user swipes on to page 2
        touch(photos, photos.getWidth() * 0.1f, photos.getWidth() * 0.9f, y);
        touch(photos, photos.getWidth() * 0.9f, photos.getWidth() * 0.1f, y);
        touch(photos, photos.getWidth() * 0.9f, photos.getWidth() * 0.1f, y);
        // Settling after the swipes lets the download of the earlier page finish after the user
        // has moved on, which the drawable check below depends on.
        settle();
        assertEquals("3/3", text(viewer, R.id.titlebar_title_tv));
        assertEquals(2, photos.getCurrentItem());
        // ViewPager lays its pages side by side and scrolls by whole widths, so the child whose
        // left edge equals scrollX is the one on screen.
        ImageView shown = null;
        for (int i = 0; i < photos.getChildCount(); i++) {
            if (photos.getChildAt(i).getLeft() == photos.getScrollX()) {
                shown = (ImageView) photos.getChildAt(i);
            }
        }
        // Page 2 still shows its own picture even though page 0's download finished after the
        // swipe.
        assertNotNull(shown.getDrawable());
        // A tap on the shown picture finishes the viewer.
        touch(shown, 100, 100, 100);
        assertTrue(viewer.isFinishing());
    }
}
