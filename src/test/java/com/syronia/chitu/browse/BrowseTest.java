/*
 * Drives the browse screens through Robolectric by clicking as a user would: the launcher's
 * search, category and personal tabs, the goods list with its sort tabs and filter popup, and the
 * score-detail list. Helpers from the base class launch the home screen, run pending main-looper
 * work (settle) and hand back the activity a click started (next) or the one a tab hosts (tab).
 * selectTab and goodsListOfRow chain these so each test starts from a real click path. Lists are
 * read from their adapters, not from laid-out children, so every loaded item is checked whether or
 * not it is on screen. One test checks CommonWebService's JSON path helpers against a server reply
 * and against replies lacking the path.
 */
package com.syronia.chitu.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.model.Goods;
import com.syronia.chitu.network.CommonWebService;
import com.syronia.chitu.testing.AppTest;
import com.syronia.chitu.ui.CategoryActivity;
import com.syronia.chitu.ui.GoodsListActivity;
import com.syronia.chitu.ui.HomeActivity;
import com.syronia.chitu.ui.ScoreDetailActivity;
import com.syronia.chitu.ui.SearchActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class BrowseTest extends AppTest {

    /**
     * Settling after the click lets the tab switch finish before tab(home) is read; the return
     * type is inferred from the caller's variable, so a tab hosting another activity fails with a
     * ClassCastException at the assignment.
     */
    private <T extends Activity> T selectTab(HomeActivity home, int button) {
        home.findViewById(button).performClick();
        settle();
        return tab(home);
    }

    private static void clickRow(ListView lv, int position) {
        ListAdapter a = lv.getAdapter();
        // A fresh row view from the adapter is passed with its position and item id, so the list's
        // item-click listener runs without the row being laid out.
        lv.performItemClick(a.getView(position, null, lv), position, a.getItemId(position));
    }

    private static String rowText(ListView lv, int position, int id) {
        // Builds a new row for the position and reads one TextView in it; id must name a TextView
        // in that row's layout.
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }

    /** Names of the goods the list shows, in order. */
    private static List<String> names(GoodsListActivity a) {
        ListView lv = a.findViewById(R.id.goods_listview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each adapter item is cast to Goods, so the adapter must hold Goods for every
            // position.
            names.add(((Goods) lv.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** Row 0 is the "all goods" header, which takes its own clicks. */
    private GoodsListActivity goodsListOfRow(int row) throws Exception {
        CategoryActivity c = selectTab(launchHome(), R.id.home_tab_category);
        // The header is clicked through rl_category, the other rows through the list; either path
        // starts a GoodsListActivity that next() returns.
        if (row == 0) {
            c.findViewById(R.id.rl_category).performClick();
        } else {
            clickRow(c.findViewById(R.id.lv_catergory), row);
        }
        return next();
    }

    private static int arrow(GoodsListActivity a) {
        ImageView iv = a.findViewById(R.id.iv_sort_type_selected);
        // Returns the drawable resource id the arrow was created from, comparable with
        // R.drawable.sort_type_up and sort_type_down.
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void searchTabSuggestsMatchingNamesAndItsButtonToasts() throws Exception {
        SearchActivity s = selectTab(launchHome(), R.id.home_tab_search);
        AutoCompleteTextView edit = s.findViewById(R.id.search_edit);
        edit.setText("鸡");
        ListAdapter a = edit.getAdapter();
        // Polls at most 500 times, 10 ms apart (about 5 s), stopping as soon as a suggestion
        // exists; each pass idles the main looper so published filter results reach the adapter.
        for (int i = 0; i < 500 && a.getCount() == 0; i++) {
            Thread.sleep(10); // the filter runs on its own thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two suggestions match the one typed character; item 0 is read as the adapter's string,
        // item 1 through the simple_item_0 view of a built row.
        assertEquals(2, a.getCount());
        assertEquals("从化走地鸡", a.getItem(0));
        assertEquals("杭州土鸡蛋",
                ((TextView) a.getView(1, null, (ViewGroup) edit.getParent()).findViewById(R.id.simple_item_0)).getText());

        // the clear icon at the right end empties the field
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, edit.getWidth() - 5, 10, 0));
        // The DOWN/UP pair lands 5 px inside the right edge at height 10, where the clear icon
        // sits.
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, edit.getWidth() - 5, 10, 0));
        assertEquals("", edit.getText().toString());

        s.findViewById(R.id.search_button).performClick();
        // The search button is not wired to a search; it only raises a toast, read as the latest
        // toast text.
        assertEquals("亲，该功能暂未开放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryTabListsCategoriesAndOpensTheirGoods() throws Exception {
        CategoryActivity c = selectTab(launchHome(), R.id.home_tab_category);
        ListView lv = c.findViewById(R.id.lv_catergory);
        assertEquals(5, lv.getAdapter().getCount()); // header + 4 categories
        assertEquals("海鲜水产", rowText(lv, 2, R.id.catergoryitem_title));

        // Row 2 is the second category below the header; the started list carries categoryId "2"
        // and shows that category's three goods in server order.
        clickRow(lv, 2);
        GoodsListActivity g = next();
        assertEquals("2", g.getIntent().getStringExtra("categoryId"));
        assertEquals(List.of("象山梭子蟹", "南澳鲍鱼", "大鹏基围虾"), names(g));

        // The header opens the list without a category, showing all 10 goods.
        c.findViewById(R.id.rl_category).performClick();
        assertEquals(10, names(next()).size());
    }

    @Test
    public void goodsListShowsTheCategoryAndARowOpensItsDetail() throws Exception {
        GoodsListActivity g = goodsListOfRow(1);
        ListView lv = g.findViewById(R.id.goods_listview);
        assertEquals(List.of("增城挂绿荔枝", "奉化水蜜桃", "慈溪杨梅"), names(g));
        // Row 1 shows the name, the price with a currency sign and one decimal, and the place of
        // origin.
        assertEquals("奉化水蜜桃", rowText(lv, 1, R.id.goods_list_title));
        assertEquals("￥58.0", rowText(lv, 1, R.id.goods_list_price));
        assertEquals("产地：中国 宁波", rowText(lv, 1, R.id.goods__list_place));

        clickRow(lv, 2);
        // getNextStartedActivity consumes the intent, so the detail intent is read once and
        // checked for its class and the row's productId.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.syronia.chitu.ui.GoodsDetailActivity", i.getComponent().getClassName());
        assertEquals("1003", i.getStringExtra("productId"));
    }

    @Test
    public void sortTabsReorderAndEveryTapReverses() throws Exception {
        GoodsListActivity g = goodsListOfRow(1);
        // The first price tap orders one way and shows the up arrow; a second tap on the same tab
        // reverses the list and switches to the down arrow.
        g.findViewById(R.id.tv_price_goods).performClick();
        settle();
        assertEquals(List.of("奉化水蜜桃", "慈溪杨梅", "增城挂绿荔枝"), names(g));
        assertEquals(R.drawable.sort_type_up, arrow(g));

        g.findViewById(R.id.tv_price_goods).performClick();
        settle();
        assertEquals(List.of("增城挂绿荔枝", "慈溪杨梅", "奉化水蜜桃"), names(g));
        assertEquals(R.drawable.sort_type_down, arrow(g));

        // The new-goods and sales-count tabs each reload with their own order; settling after each
        // click lets the reload finish before names are read.
        g.findViewById(R.id.tv_new_good).performClick();
        settle();
        assertEquals(List.of("奉化水蜜桃", "增城挂绿荔枝", "慈溪杨梅"), names(g));
        g.findViewById(R.id.tv_sale_count).performClick();
        settle();
        assertEquals(List.of("奉化水蜜桃", "慈溪杨梅", "增城挂绿荔枝"), names(g));
    }

    @Test
    public void goodsListOpenedOfflineShowsNothingUntilReloadedOnline() throws Exception {
        CategoryActivity c = selectTab(launchHome(), R.id.home_tab_category);
        // Going offline after the tab opens but before the row click makes the list's first load
        // get no answer.
        offline();
        clickRow(c.findViewById(R.id.lv_catergory), 1);
        GoodsListActivity g = next();
        g.findViewById(R.id.tv_select_goods).performClick(); // no conditions loaded, no popup
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        online();
        // Back online, a sort tap reloads the three goods; the filter then opens a popup, so its
        // conditions arrived with this reload.
        g.findViewById(R.id.tv_price_goods).performClick();
        settle();
        assertEquals(3, names(g).size());
        g.findViewById(R.id.tv_select_goods).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void replyWithoutTheListGivesEmptyTextNotTheReplyBefore() {
        // The search reply is read along the path Result, ProductList, DataList, whose text holds
        // the matching goods.
        String reply = server().call("Product_Search", "{\"keyWord\":\"杨梅\"}");
        assertTrue(CommonWebService.getJsonStrByTwoType(reply, "Result", "ProductList", "DataList").contains("慈溪杨梅"));
        // A Result that is a plain string and an empty object each give an empty string from all
        // three helpers.
        assertEquals("", CommonWebService.getJsonStrByTwoType("{\"Success\":\"false\",\"Result\":\"x\"}",
                "Result", "ProductList", "DataList"));
        assertEquals("", CommonWebService.getJsonStrByType("{}", "Result", "ProductList"));
        assertEquals("", CommonWebService.getJsonStr("{}", "Result"));
    }

    @Test
    public void filterListsServerConditionsAndReloadsWithTheChosenOnes() throws Exception {
        GoodsListActivity g = goodsListOfRow(0); // all goods
        g.findViewById(R.id.tv_select_goods).performClick();
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        View v = p.getContentView();
        // Three containers hold the category, area and price condition chips.
        ViewGroup cats = v.findViewById(R.id.id_gallery), areas = v.findViewById(R.id.id_gallery1),
                prices = v.findViewById(R.id.id_gallery2);
        assertEquals(4, cats.getChildCount());
        // A positive layout width shows the chip was sized when added.
        assertTrue(cats.getChildAt(1).getLayoutParams().width > 0);
        assertEquals("海鲜水产", ((TextView) cats.getChildAt(1)).getText());
        assertEquals("浙江省", ((TextView) areas.getChildAt(1)).getText());
        assertEquals(4, prices.getChildCount());

        // each choice alone would leave two goods
        cats.getChildAt(2).performClick(); // 肉禽蛋品
        areas.getChildAt(0).performClick(); // 广东省
        prices.getChildAt(1).performClick(); // 50-100元, then
        prices.getChildAt(0).performClick(); // 0-50元: only the last price stays highlighted
        // Selection shows as a background: the last tapped price chip has one, the earlier one has
        // none.
        assertNotNull(prices.getChildAt(0).getBackground());
        assertNull(prices.getChildAt(1).getBackground());
        // Submitting closes the popup and reloads with all three conditions; only one goods
        // matches them together.
        v.findViewById(R.id.tv_submit).performClick();
        settle();
        assertTrue(!p.isShowing());
        assertEquals(List.of("广式腊肠"), names(g));

        g.findViewById(R.id.tv_select_goods).performClick(); // a new popup shows the stored price
        prices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.id_gallery2);
        assertNotNull(prices.getChildAt(0).getBackground());
        assertNull(prices.getChildAt(1).getBackground());
    }

    @Test
    public void scoreDetailListsWhatItLoadsAndARowOpensThatGoodsList() throws Exception {
        // The score detail is reached from the personal tab, so a user is logged in first.
        loginAs("13800000001");
        selectTab(launchHome(), R.id.home_tab_personal).findViewById(R.id.rl_score_detail).performClick();
        ScoreDetailActivity s = next();
        ListView lv = s.findViewById(R.id.lv_catergory);
        assertEquals(4, lv.getAdapter().getCount());
        assertEquals("茶叶干货", rowText(lv, 3, R.id.tv_score_type_detail));

        // Row 3's type opens a goods list with the one goods of that type.
        clickRow(lv, 3);
        GoodsListActivity g = next();
        assertEquals(List.of("西湖龙井"), names(g));
    }
}
