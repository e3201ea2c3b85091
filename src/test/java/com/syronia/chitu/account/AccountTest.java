/*
 * Robolectric tests of the account flows. They seed server state through server().call and
 * server().appData, launch screens and tap views by id, then check texts, toasts, started intents,
 * notifications and stored user info. Private helpers cover the repeated steps: adding a cart
 * line, taking the next started activity, opening the personal tab, accepting the update dialog
 * and running the update service. Some tests rely on the server's default app data, which the test
 * comments show as an update flag of "0" and a version code above the installed 1.
 */
package com.syronia.chitu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.config.UpdateService;
import com.syronia.chitu.testing.AppTest;
import com.syronia.chitu.ui.CartActivity;
import com.syronia.chitu.ui.CategoryActivity;
import com.syronia.chitu.ui.HomeActivity;
import com.syronia.chitu.ui.IndexActivity;
import com.syronia.chitu.ui.LoginActivity;
import com.syronia.chitu.ui.MyOrderActivity;
import com.syronia.chitu.ui.PersonalActivity;
import com.syronia.chitu.ui.RechargeActivity;
import com.syronia.chitu.ui.ScoreDetailActivity;
import com.syronia.chitu.ui.SearchActivity;
import com.syronia.chitu.ui.SettingActivity;
import com.syronia.chitu.ui.VersionInfoActivity;
import com.syronia.chitu.ui.WebViewDetailActivity;
import com.syronia.chitu.utils.CommonTools;
import com.syronia.chitu.utils.getDeviceInfo;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Launch, login, personal centre, settings, version check and update. */
public class AccountTest extends AppTest {
    /**
     * Login phone number; the server's user id for it is "U" followed by these digits, as the
     * login test asserts.
     */
    private static final String MOBILE = "13800000001";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The JSON is built by concatenation, so values must contain no quotes. A guest cart uses the
     * device id with an empty userId, and a user cart uses an empty cartId with the userId.
     */
    private void addToCart(String cartId, String userId, String sku, int count) {
        server().call("Cart_AddCart", "{\"cartId\":\"" + cartId + "\",\"userId\":\"" + userId
                + "\",\"productSkuId\":\"" + sku + "\",\"count\":\"" + count + "\"}");
    }

    /**
     * Removes and returns the next activity intent the app started, or null when none is queued,
     * so each call checks one new start.
     */
    private Intent nextIntent() {
        return shadowOf(app).getNextStartedActivity();
    }

    private PersonalActivity personalTab(HomeActivity home) {
        home.findViewById(R.id.home_tab_personal).performClick();
        settle();
        return tab(home);
    }

    /** Taps OK in the update dialog; returns the UpdateService request it makes. */
    private Intent confirmUpdate() {
        // Assumes the update dialog is the latest one shown; its OK button must start the service.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        // The download URL passed on must be the server's AndroidAppUpdate value.
        assertEquals(server().appData().get("AndroidAppUpdate"), service.getStringExtra("download_url"));
        return service;
    }

    private Intent download(Intent service) {
        // Runs the service by hand with flags 0 and start id 1; the result is the install intent,
        // or null when the download failed.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        settle();
        return nextIntent();
    }

    private String notificationText() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Inflates the first posted notification's RemoteViews into a throwaway frame to read its
        // progress label.
        View v = shadowOf(nm).getAllNotifications().get(0).contentView.apply(app, new FrameLayout(app));
        return ((TextView) v.findViewById(R.id.tv_progress)).getText().toString();
    }

    @Test
    public void launchShowsTabsCartCountAndUpdateDialog() {
        // Three units in the guest cart must show as the tab badge "3".
        addToCart(getDeviceInfo.getDeviceUni(app), "", "2001", 3);
        // Flag "1" together with the default newer version makes launch open the update dialog.
        server().appData().put("AndroidIsMustUpdate", "1");
        HomeActivity home = launchHome();
        assertEquals(5, home.getTabWidget().getTabCount());
        assertTrue(tab(home) instanceof IndexActivity);
        assertEquals("3", text(home, R.id.tv_cart_count));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(server().appData().get("AndroidUpdateContent"),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Only checks the service request; the download itself is exercised by the version tests.
        confirmUpdate();

        // The tab and screen arrays line up by index, and the last entry returns to the main tab.
        int[] tabs = {R.id.home_tab_search, R.id.home_tab_category, R.id.home_tab_personal, R.id.home_tab_main};
        Class<?>[] screens = {SearchActivity.class, CategoryActivity.class, PersonalActivity.class, IndexActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            settle();
            assertTrue(screens[i].isInstance(tab(home)));
        }
        ImageView cart = (ImageView) home.findViewById(R.id.iv_product_cart);
        cart.performClick();
        settle();
        assertTrue(tab(home) instanceof CartActivity);
        // The cart image swaps to its focus drawable while the cart screen shows, and back to the
        // normal one once a tab is tapped.
        assertEquals(R.drawable.main_bottom_tab_cart_focus, shadowOf(cart.getDrawable()).getCreatedFromResId());
        home.findViewById(R.id.home_tab_main).performClick(); // the tab checked before the cart image
        settle();
        assertTrue(tab(home) instanceof IndexActivity);
        assertEquals(R.drawable.main_bottom_tab_cart_normal, shadowOf(cart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void loginWithSmsCodeMergesGuestCart() throws Exception {
        addToCart(getDeviceInfo.getDeviceUni(app), "", "2001", 2);
        HomeActivity home = launchHome();
        personalTab(home).findViewById(R.id.personal_login_button).performClick();
        LoginActivity login = next();

        // With the phone field still empty, the login is refused with the phone notice toast.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(app.getString(R.string.personal_cellphone_notice), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.et_cellphone)).setText(MOBILE);
        TextView send = (TextView) login.findViewById(R.id.tv_send_msg);
        EditText codeField = (EditText) login.findViewById(R.id.et_verification_code);
        codeField.setText("000000");
        offline(); // a failed send and a failed login leave the screen as it was
        send.performClick();
        login.findViewById(R.id.btn_login).performClick();
        settle();
        online();
        assertFalse(login.isFinishing());
        send.performClick();
        settle();
        // Reads the code the server issued for this number, which has six characters.
        String code = server().smsCode(MOBILE);
        assertEquals(6, code.length());
        assertEquals(app.getString(R.string.personal_send_vercode), ShadowToast.getTextOfLatestToast());
        assertTrue(send.getText().toString().endsWith(app.getString(R.string.personal_resend)));
        // After a send, the button shows text ending with the resend label and ignores taps.
        assertFalse(send.isClickable());

        // Picks a code that differs from the real one in every case: 111111 when the real code is
        // 000000, else 000000.
        codeField.setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A rejected code must leave no stored login.
        assertFalse(CommonTools.ifLogin(app));

        codeField.setText(code);
        login.findViewById(R.id.btn_login).performClick();
        settle();
        assertTrue(login.isFinishing());
        assertEquals("U" + MOBILE, CommonTools.getUserInfo(app).getUserId());
        assertEquals(MOBILE, CommonTools.getUserInfo(app).getUserName());
        // Querying by user id with an empty cart id returns 2, the two guest units moved to the
        // user's cart at login.
        String count = server().call("Cart_GetCartProductCount", "{\"cartId\":\"\",\"userId\":\"U" + MOBILE + "\"}");
        assertEquals(2, new JSONObject(count).getJSONObject("Result").getInt("TotalCount"));
    }

    @Test
    public void personalCentreLoggedOutAsksForLogin() throws Exception {
        PersonalActivity personal = personalTab(launchHome());
        assertEquals(app.getString(R.string.personal_no_aceess), text(personal, R.id.tv_access));
        // Logged out, the pending-payment badge is hidden.
        assertEquals(View.GONE, personal.findViewById(R.id.tv_wait_pay_tip).getVisibility());
        int[] entries = {R.id.rl_all_order, R.id.personal_wait_pay, R.id.personal_wait_receive,
                R.id.personal_customer_service, R.id.rl_score_detail, R.id.tv_score_recharge};
        for (int id : entries) {
            // Reset first, so a toast from the previous entry cannot satisfy the next check.
            ShadowToast.reset();
            personal.findViewById(id).performClick();
            assertEquals(app.getString(R.string.personal_no_login), ShadowToast.getTextOfLatestToast());
            // None of these entries may start a screen while logged out.
            assertNull(nextIntent());
        }
        // Settings open without a login.
        personal.findViewById(R.id.ib_frame_common_top_rightButton).performClick();
        assertEquals(SettingActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void personalCentreLoggedInShowsPointsAndOrders() throws Exception {
        String user = loginAs(MOBILE).getUserId();
        // Seeds points with a card; the personal screen later shows them as 200.
        server().call("User_ExchangePointCard", "{\"userId\":\"" + user + "\",\"code\":\"CARD0002\",\"password\":\"666666\"}");
        server().call("User_AddReceiverAddress", "{\"userId\":\"" + user + "\",\"receiverName\":\"张三\",\"mobile\":\""
                + MOBILE + "\",\"address\":\"天河路1号\",\"areaCode\":\"A156440106\"}");
        addToCart("", user, "2001", 1);
        String cart = server().call("Cart_GetCart", "{\"cartId\":\"\",\"userId\":\"" + user + "\"}");
        // Uses the Id of the first and only cart line as the list of lines to order.
        String line = new JSONObject(cart).getJSONObject("Result").getJSONArray("ProductList").getJSONObject(0).getString("Id");
        // One unpaid order follows, so the badges read 1 waiting for payment and 0 waiting for
        // receipt.
        server().call("Order_AddOrderFromCart", "{\"userId\":\"" + user + "\",\"shoppingCartIdList\":\"" + line + "\"}");

        PersonalActivity personal = personalTab(launchHome());
        assertEquals(MOBILE, text(personal, R.id.tv_username));
        assertEquals("200", text(personal, R.id.tv_pay_count));
        assertEquals("1", text(personal, R.id.tv_wait_pay_tip));
        assertEquals("0", text(personal, R.id.tv_wait_receive_tip));
        // Logged in, the customer service badge shows.
        assertEquals(View.VISIBLE, personal.findViewById(R.id.tv_customer_service_tip).getVisibility());

        personal.findViewById(R.id.personal_wait_pay).performClick();
        Intent orders = nextIntent();
        assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
        // The order list opens filtered by the type extra "wait_pay".
        assertEquals("wait_pay", orders.getStringExtra("type"));
        personal.findViewById(R.id.rl_score_detail).performClick();
        assertEquals(ScoreDetailActivity.class.getName(), nextIntent().getComponent().getClassName());
        personal.findViewById(R.id.tv_score_recharge).performClick();
        assertEquals(RechargeActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void settingsDialAgreementsCacheAndLogout() throws Exception {
        loginAs(MOBILE);
        HomeActivity home = launchHome();
        personalTab(home).findViewById(R.id.ib_frame_common_top_rightButton).performClick();
        SettingActivity settings = next();
        assertEquals(MOBILE, text(settings, R.id.tv_mobile_phone_num));

        // Tapping the phone row opens the dialer with the number shown, without placing a call.
        settings.findViewById(R.id.rl_mobile).performClick();
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + MOBILE, dial.getDataString());
        settings.findViewById(R.id.rl_reg_agreement).performClick();
        assertEquals(WebViewDetailActivity.class.getName(), nextIntent().getComponent().getClassName());
        settings.findViewById(R.id.rl_clear_cache).performClick();
        // Clearing the cache answers with a success toast.
        assertEquals(app.getString(R.string.more_clear_cache_success), ShadowToast.getTextOfLatestToast());

        // While logged in, this row logs out: the screen finishes and the stored user id becomes
        // empty.
        settings.findViewById(R.id.tv_if_login).performClick();
        assertTrue(settings.isFinishing());
        assertEquals("", CommonTools.getUserInfo(app).getUserId());
        personalTab(home).findViewById(R.id.ib_frame_common_top_rightButton).performClick();
        settings = next();
        // Logged out, the same row reads as login and opens the login screen.
        assertEquals(app.getString(R.string.login), text(settings, R.id.tv_if_login));
        settings.findViewById(R.id.tv_if_login).performClick();
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void versionInfoUpdateDownloadsAndAsksToInstall() throws Exception {
        HomeActivity home = launchHome();
        personalTab(home).findViewById(R.id.ib_frame_common_top_rightButton).performClick();
        SettingActivity settings = next();
        settings.findViewById(R.id.rl_check_update).performClick();
        VersionInfoActivity version = next();
        // The default server version code is newer, so the screen offers an update; tapping the
        // text opens the dialog.
        assertEquals("有新版本更新", text(version, R.id.tv_version));
        version.findViewById(R.id.tv_version).performClick();

        Intent install = download(confirmUpdate());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent is started from a service, which needs the new-task flag.
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        File apk = new File(install.getData().getPath());
        // The saved file holds what the server served, which starts with a marker text.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("chitu update package"));
        // The notification's progress label ends on the done text.
        assertEquals("下载完成", notificationText());
    }

    /** Only a version code above the installed one (1) is new, on the version screen and at launch. */
    @Test
    public void versionCodeEqualToInstalledShowsCurrentVersion() throws Exception {
        // Equal to the installed code 1, so not new, even with the must-update flag on.
        server().appData().put("AndroidVersionCode", 1);
        server().appData().put("AndroidIsMustUpdate", "1");
        VersionInfoActivity version = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
        settle();
        // With no update, the label shows the current version name instead.
        assertEquals("版本号：  v1.0", text(version, R.id.tv_version));
        launchHome();
        // Launch opens no dialog for the same reason.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void versionInfoOfflineOffersNoUpdate() throws Exception {
        // With the server unreachable, the label stays empty and offers no update.
        offline();
        VersionInfoActivity version = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
        settle();
        assertEquals("", text(version, R.id.tv_version));
    }

    /** The launcher shows no update dialog for the flag "0", even for a newer version. */
    @Test
    public void updateFlagZeroShowsNoDialog() {
        // Uses the default app data unchanged.
        launchHome();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedDownloadSaysSoAndInstallsNothing() {
        server().appData().put("AndroidAppUpdate", "http://127.0.0.1:1/chitu.apk"); // nothing listens there
        VersionInfoActivity version = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
        settle();
        version.findViewById(R.id.tv_version).performClick();
        // No install intent is started, and the notification reports the failure.
        assertNull(download(confirmUpdate()));
        assertEquals("下载失败，请稍后重试", notificationText());
    }

    /** After logout the launcher counts the device's own cart again, not the user's. */
    @Test
    public void loggedOutLaunchCountsDeviceCart() {
        // Five units for the logged-in user and one for this device, on different products, so
        // each count is distinct.
        addToCart("", loginAs(MOBILE).getUserId(), "2001", 5);
        addToCart(getDeviceInfo.getDeviceUni(app), "", "2002", 1);
        assertEquals("5", text(launchHome(), R.id.tv_cart_count));
        // Clearing the stored user makes the next launch count by device id.
        CommonTools.clearUserInfo(app);
        assertEquals("1", text(launchHome(), R.id.tv_cart_count));
    }
}
