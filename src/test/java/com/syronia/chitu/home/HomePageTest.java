/*
 * Checks the home tab: home() launches the home screen and keeps its index tab in `index`, which
 * every helper reads, so home() must run before them in each test. The tests cover the carousel's
 * timed turning, the notice, the deals strip and the three product floors. They check where taps
 * lead, with started() taking the next intent the application was asked to start and checking its
 * screen. They also cover the "more" links when offline and the camera button's popup, including a
 * barcode scan fed through the camera preview callback.
 */
package com.syronia.chitu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syronia.chitu.R;
import com.syronia.chitu.testing.AppTest;
import com.syronia.chitu.ui.GoodsDetailActivity;
import com.syronia.chitu.ui.GoodsListActivity;
import com.syronia.chitu.ui.IndexActivity;
import com.syronia.chitu.ui.SearchActivity;
import com.syronia.chitu.ui.WebViewDetailActivity;
import com.syronia.chitu.view.GalleryFlow;
import com.syronia.chitu.widgets.HomeSearchBarPopupWindow;
import com.syronia.chitu.widgets.jazzviewpager.JazzyViewPager;
import com.syronia.chitu.zxing.CaptureActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class HomePageTest extends AppTest {

    /**
     * Null until home() runs; the helpers below dereference it.
     */
    private IndexActivity index;

    private IndexActivity home() {
        index = tab(launchHome());
        return index;
    }

    private String text(int id) {
        return ((TextView) index.findViewById(id)).getText().toString();
    }

    /**
     * The item view is built straight from the adapter with no recycled view, so the check does
     * not depend on which items the gallery has laid out.
     */
    private String itemText(int galleryId, int position, int textId) {
        GalleryFlow gallery = index.findViewById(galleryId);
        View item = gallery.getAdapter().getView(position, null, gallery);
        return ((TextView) item.findViewById(textId)).getText().toString();
    }

    /**
     * The selected view is passed with the wanted position and id, so the click listener acts on
     * that position whatever view it is given.
     */
    private void tapItem(int galleryId, int position) {
        GalleryFlow gallery = index.findViewById(galleryId);
        gallery.performItemClick(gallery.getSelectedView(), position, position);
    }

    /** The value of extra in the intent startActivity was last asked for, which must start screen. */
    private String started(Class<?> screen, String extra) {
        // Each call takes one entry off the application's queue of started intents, so the calls
        // must follow the order in which screens were started. A null extra only checks the
        // screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return extra == null ? null : intent.getStringExtra(extra);
    }

    /**
     * Runs 3000 ms of main-looper time, then reads the carousel page. The test calls it with 1, 2,
     * 0, so each step moves one page and wraps after the last of three.
     */
    private void turnCarousel(int expected) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(expected, ((JazzyViewPager) index.findViewById(R.id.index_product_images_container)).getCurrentItem());
    }

    @Test
    public void homePageShowsCarouselNoticesDealsAndFloors() {
        home();
        JazzyViewPager pager = index.findViewById(R.id.index_product_images_container);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        turnCarousel(1);
        turnCarousel(2);
        turnCarousel(0);

        assertEquals("最新\n公告", text(R.id.tv_notice_title));
        assertEquals("积分卡兑换上线，1积分抵1元", text(R.id.tv_notice_activity));
        assertEquals("今日特惠", text(R.id.tv_tehui));
        assertEquals("Today's Deals", text(R.id.tv_tehui_english));
        assertEquals(3, ((GalleryFlow) index.findViewById(R.id.index_jingqiu_sale)).getAdapter().getCount());

        assertEquals("新鲜水果 Fresh Fruit 海鲜水产 Seafood 肉禽蛋品 Meat & Eggs",
                text(R.id.tv_fruit) + " " + text(R.id.tv_fruit_english) + " " + text(R.id.tv_snacks) + " "
                + text(R.id.tv_snacks_english) + " " + text(R.id.tv_fresh_fish) + " " + text(R.id.tv_fresh_fish_english));
        assertEquals("增城挂绿荔枝", itemText(R.id.index_fruit_gallery, 0, R.id.index_gallery_item_text));
        assertEquals("￥199", itemText(R.id.index_snacks_gallery, 1, R.id.index_gallery_item_price));
        assertEquals("广式腊肠", itemText(R.id.index_shuichan_gallery, 2, R.id.index_gallery_item_text));
    }

    @Test
    public void tapsOpenProductsWebPagesGoodsListsAndSearch() throws Exception {
        home();
        JazzyViewPager pager = index.findViewById(R.id.index_product_images_container);
        // Carousel pages carry their position as a tag. Slide 0 opens product 1001, and slide 2
        // opens a web page with its own title and URL.
        pager.findViewWithTag(0).performClick();
        assertEquals("1001", started(GoodsDetailActivity.class, "productId"));
        // The jump is made without animation and the looper is idled so that slide 2's view exists
        // before findViewWithTag looks for it.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.findViewWithTag(2).performClick();
        WebViewDetailActivity web = next();
        assertEquals("活动详情", ((TextView) web.findViewById(R.id.tv_frame_common_top_centerText)).getText().toString());
        assertEquals("http://service.example/help/points.html",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        // Each gallery position maps to a product id from the seed data, for example position 1 of
        // the deals strip opens 1005.
        tapItem(R.id.index_jingqiu_sale, 1);
        assertEquals("1005", started(GoodsDetailActivity.class, "productId"));
        tapItem(R.id.index_fruit_gallery, 2);
        assertEquals("1003", started(GoodsDetailActivity.class, "productId"));
        tapItem(R.id.index_snacks_gallery, 0);
        assertEquals("1004", started(GoodsDetailActivity.class, "productId"));
        tapItem(R.id.index_shuichan_gallery, 1);
        assertEquals("1008", started(GoodsDetailActivity.class, "productId"));

        // The three floor "more" links open the goods list with categoryId 1, 2 and 3 in floor
        // order.
        int[] more = { R.id.tv_fruit_more, R.id.tv_snacks_more, R.id.tv_fresh_fish_more };
        for (int i = 0; i < more.length; i++) {
            index.findViewById(more[i]).performClick();
            assertEquals(String.valueOf(i + 1), started(GoodsListActivity.class, "categoryId"));
        }
        index.findViewById(R.id.index_search_edit).performClick();
        started(SearchActivity.class, null);
    }

    /** A notice heading under four characters shows whole, and the floors below still fill. */
    @Test
    @SuppressWarnings("unchecked")
    public void shortNoticeHeadingShowsWhole() {
        // Reaches the server's "shop" and then its "seed" map by reflection and edits
        // Pages.AppIndex.Activity[0].Title. The edit comes before home() so the page is built from
        // the shorter heading.
        Map<String, Object> seed = ReflectionHelpers.getField(ReflectionHelpers.getField(server(), "shop"), "seed");
        Map<String, Object> page = (Map<String, Object>) ((Map<String, Object>) seed.get("Pages")).get("AppIndex");
        ((List<Map<String, Object>>) page.get("Activity")).get(0).put("Title", "公告");
        home();
        assertEquals("公告", text(R.id.tv_notice_title));
        assertEquals("新鲜水果", text(R.id.tv_fruit));
    }

    @Test
    public void offlineMoreLinksOpenNothing() throws Exception {
        // Offline before home() loads, the "more" link starts no screen.
        offline();
        home();
        index.findViewById(R.id.tv_fruit_more).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Opens the camera-button popup and taps one of its buttons; the popup closes. */
    private void popupButton(int buttonId) {
        // The latest popup must be the home search bar popup and showing; the tapped button must
        // also close it.
        index.findViewById(R.id.index_camer_button).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof HomeSearchBarPopupWindow && popup.isShowing());
        popup.getContentView().findViewById(buttonId).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void popupScansBarcodeAndShowsPhotoAndColourToasts() throws Exception {
        home();
        // Registers one camera so the scanner has one to open; the no-camera test clears the list
        // instead.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        popupButton(R.id.search_barcode_btn);
        CaptureActivity capture = next();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        // Robolectric creates no real surface, so surfaceCreated is fired by hand on every
        // registered callback of the preview's holder.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The scanner's camera is read from its field "camera"; its preview size fixes the frame's
        // dimensions.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 frame: a white luminance plane, then neutral chroma
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        // The blank frame is passed as a clone so the same array can then be drawn on; holding no
        // code, it leaves the scanner open.
        shadowOf(camera).invokePreviewCallback(frame.clone());
        assertFalse(capture.isFinishing());

        // The 300 × 300 code is copied into the luminance plane row by row at a fixed offset,
        // index (y + 90) × width + x + 170, with dark modules 0 and light ones 255.
        BitMatrix code = new QRCodeWriter().encode("chitu:1001", BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                frame[(y + 90) * size.width + x + 170] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        // The decoded text is toasted and the scanner finishes.
        shadowOf(camera).invokePreviewCallback(frame);
        assertEquals("chitu:1001", ShadowToast.getTextOfLatestToast());
        assertTrue(capture.isFinishing());

        // The photo and colour buttons only toast their names.
        popupButton(R.id.search_camera_btn);
        assertEquals("拍照购", ShadowToast.getTextOfLatestToast());
        popupButton(R.id.color_shopping_btn);
        assertEquals("颜色购", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scannerWithoutCameraSaysSoAndCloses() throws Exception {
        home();
        ShadowCamera.clearCameraInfo();
        popupButton(R.id.search_barcode_btn);
        CaptureActivity capture = next();
        // With no camera the scanner toasts that none is available and finishes itself.
        assertEquals("没有可用的摄像头", ShadowToast.getTextOfLatestToast());
        assertTrue(capture.isFinishing());
    }
}
