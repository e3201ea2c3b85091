package com.syronia.chitu.testing;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's built-in ShadowTabActivity/ShadowTabHost/ShadowActivityGroup fake the tab
 * machinery (getTabHost() returns a detached TabHost, setContent(Intent) only records the
 * intent). These shadows, listed in robolectric.properties, replace them so the real TabHost and
 * LocalActivityManager create HomeActivity's five tab screens.
 */
public final class RealTabShadows {
    private RealTabShadows() {}

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {}

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {}

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {}

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {}

    /**
     * SDK 35 ActivityThread.performLaunchActivity (reached via LocalActivityManager.startActivity)
     * asks this with ActivityThread.mSystemContext, which is null under Robolectric.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
            isInAndroidSdk = false, minSdk = 34)
    public static class NoSdkSandboxActivities {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
