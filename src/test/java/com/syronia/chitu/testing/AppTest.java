package com.syronia.chitu.testing;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syronia.chitu.model.UserInfo;
import com.syronia.chitu.network.CommonWebService;
import com.syronia.chitu.ui.HomeActivity;
import com.syronia.chitu.utils.CommonTools;
import com.syronia.chitu.utils.JacksonUtil;
import com.syronia.chitu.utils.ToolDatabase;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import shopserver.ShopServer;

/**
 * Base of the app's tests: the stand-in shop server (one per JVM, reset before each test) reached
 * through the JVM's proxy settings, as the app's own addresses stay; AsyncTasks queued until
 * {@link #settle()} runs them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static ShopServer server;
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = ShopServer.start(0);
        }
        server.reset();
        System.setProperty("http.proxyHost", "127.0.0.1");
        online();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // The app keeps one database helper per process; each test is a new process here.
        Field helpers = ToolDatabase.class.getDeclaredField("instances");
        helpers.setAccessible(true);
        ((Map<?, ?>) helpers.get(null)).clear();
    }

    protected static ShopServer server() {
        return server;
    }

    /** Points the app's requests at a closed port, as when the network is down, until {@link #online()}. */
    protected static void offline() throws IOException {
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closed));
    }

    protected static void online() {
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /** Runs queued AsyncTasks and main-looper work until neither has anything left to do. */
    protected void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        do {
            main.idle();
        } while (background.runAll() > 0);
    }

    /** Starts the launcher activity with its five real tab screens and lets their loads finish. */
    protected HomeActivity launchHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        return home;
    }

    /** The activity of the tab HomeActivity shows now. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T tab(HomeActivity home) {
        return (T) home.getLocalActivityManager().getCurrentActivity();
    }

    /** Starts the activity most recently asked for with startActivity, with its intent, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Logs the mobile in through the server's SMS code and stores the user as LoginActivity does. */
    protected UserInfo loginAs(String mobile) {
        server.call("User_SendMobileVerifyCode", "{\"mobile\":\"" + mobile + "\"}");
        String reply = server.call("User_Login",
                "{\"mobile\":\"" + mobile + "\",\"code\":\"" + server.smsCode(mobile) + "\"}");
        UserInfo user = JacksonUtil.readValue(CommonWebService.getJsonStr(reply, "Result"), UserInfo.class);
        CommonTools.saveUserInfo(RuntimeEnvironment.getApplication(), user);
        return user;
    }
}
