/*
 * Base class for the app's screens. onCreate locks portrait orientation and passes the activity to
 * ScreenManager.pushActivity and AppManager.addActivity. It also sets up the shared ImageLoader on
 * first use and caches the telephony and input-method services. Subclasses supply the no-argument
 * findViewById and initView. The helpers here find views in a common top bar and loading overlay
 * by fixed ids, so the layout holding those ids must already be set before a helper is called.
 * finish takes the activity off ScreenManager.activityStack before finishing and then plays a
 * slide animation.
 */
package com.syronia.chitu.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syronia.chitu.R;
import com.syronia.chitu.config.Constants;
import com.syronia.chitu.image.ImageLoaderConfig;
import com.syronia.chitu.utils.ScreenManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

/**
 * 所有Activity的基类，继承自FragmentActivity。
 * abstract方法强制子类先findViewById再initView，避免findViewById错误
 */
public abstract class BaseActivity extends FragmentActivity
{

    public static final String TAG = BaseActivity.class.getSimpleName();
    protected Handler mHandler = null;
    private ProgressDialog progressDialog = null;
    private long exitTime = 0;
    /**
     * Set in onCreate; hideOrShowSoftInput dereferences it, so that helper only works after
     * super.onCreate has run.
     */
    protected InputMethodManager imm;
    private TelephonyManager tManager;
    /**
     * Both are assigned only in showProgressDialog. closeProgressDialog dereferences rl_loading,
     * so calling it before any showProgressDialog throws NullPointerException.
     */
    private ProgressBar progressBar;
    private RelativeLayout rl_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏显示
        ScreenManager.getScreenManager().pushActivity(this);
        AppManager.getInstance().addActivity(this);
        // Guarded so the process-wide ImageLoader singleton is configured only by the first
        // activity created; later activities reuse that setup.
        if (!ImageLoader.getInstance().isInited())
        {
            ImageLoaderConfig.initImageLoader(this, Constants.BASE_IMAGE_CACHE);
        }
        tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * No-argument overload, separate from the inherited findViewById(int) that the top-bar helpers
     * call; subclasses bind their own views here.
     */
    protected abstract void findViewById();

    protected abstract void initView();

    // 销毁Activity
    @Override
    public void finish()
    {
        // The null and membership checks let finish proceed when the stack does not exist or no
        // longer holds this activity.
        if (ScreenManager.activityStack != null)
        {
            if (ScreenManager.activityStack.contains(this))
            {
                ScreenManager.activityStack.remove(this);
            }
        }
        super.finish();
        // Placed right after super.finish so the slide animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * Public with a single View parameter so a layout can wire it through android:onClick.
     */
    public void back_activity(View v)
    {
        finish();
    }

    /**
     * Shows the text title and hides the search field sharing the top bar's center;
     * titleIsSearchView does the opposite. Both ids must exist in the current layout.
     */
    protected void setActivityTitle(String title)
    {
        TextView tv = (TextView) findViewById(R.id.tv_frame_common_top_centerText);
        tv.setVisibility(View.VISIBLE);
        tv.setText(title);
        EditText et_search = (EditText) findViewById(R.id.et_frame_common_top_centerView);
        et_search.setVisibility(View.GONE);
    }

    /**
     * Empty default with an onClick-compatible signature; a click does nothing unless a subclass
     * overrides it.
     */
    public void rightButton_click(View view)
    {
    }

    /**
     * 隐藏右按钮
     */
    protected void hideRightButton()
    {
        ((ImageButton) findViewById(R.id.ib_frame_common_top_rightButton)).setVisibility(View.GONE);
    }

    /**
     * 隐藏左按钮
     */
    protected void hideLeftButton()
    {
        ((ImageButton) findViewById(R.id.ib_frame_common_top_leftButton)).setVisibility(View.INVISIBLE);
    }

    /**
     * 设置右按钮字体
     */

    protected void setRightButtonText(String text)
    {
        // Fetched as a plain View because this id may hold an ImageButton or a Button; only a
        // Button accepts text, otherwise the call just logs an error.
        View v = findViewById(R.id.ib_frame_common_top_rightButton);
        if (v instanceof Button)
        {
            Button b = (Button)v;
            b.setText(text);
        }
        else
        {
            Log.e("Application", "设置右边按钮文本失败，如需设置，请使用frame_common_top_left_textbutton.xml作为头文件");
        }
    }

    /**
     * 将标题显示为搜索框
     */
    protected void titleIsSearchView()
    {
        TextView tv = (TextView) findViewById(R.id.tv_frame_common_top_centerText);
        tv.setVisibility(View.GONE);
        EditText et_search = (EditText) findViewById(R.id.et_frame_common_top_centerView);
        et_search.setVisibility(View.VISIBLE);
    }

    protected void openActivity(Class<?> pClass)
    {
        openActivity(pClass, null);
    }

    /**
     * Explicit intent to a class of this app; extras are attached only when a bundle is given,
     * which is why the one-argument overload passes null.
     */
    protected void openActivity(Class<?> pClass, Bundle pBundle)
    {
        Intent intent = new Intent(this, pClass);
        if (pBundle != null)
        {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    protected void openActivity(String pAction)
    {
        openActivity(pAction, null);
    }

    /**
     * Implicit intent: the system picks the target for the action, and startActivity throws
     * ActivityNotFoundException when nothing matches.
     */
    protected void openActivity(String pAction, Bundle pBundle)
    {
        Intent intent = new Intent(pAction);
        if (pBundle != null)
        {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    protected void DisPlay(String content)
    {

        // LENGTH_LONG, where DisplayToast uses LENGTH_SHORT.
        Toast toast = Toast.makeText(this, content, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * 显示进度提醒框
     */
    public void showProgressDialog()
    {
        // The loading indicator is an overlay view in the activity layout rather than a dialog, so
        // the layout must contain R.id.rl_loading.
        progressBar = (ProgressBar) findViewById(R.id.img_loading);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        rl_loading.setVisibility(View.VISIBLE);
    }

    /**
     * 关闭进度提醒框
     */
    public void closeProgressDialog()
    {
        rl_loading.setVisibility(View.GONE);
    }

    public void DisplayToast(String message)
    {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示或隐藏软键盘 true是显示，false是隐藏
     */
    protected void hideOrShowSoftInput(boolean isShowSoft, EditText editText)
    {
        if (isShowSoft)
        {
            imm.showSoftInput(editText, 0);
        }
        else
        {
            // Hiding uses the field's window token, so the EditText must be attached to a window.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 获取设备ID
     */
    protected String getTelephonyDeviceId() throws Exception
    {
        // getDeviceId needs the READ_PHONE_STATE permission and throws SecurityException without
        // it; the throws clause leaves that to the caller.
        String deviceId = tManager.getDeviceId();
        return deviceId;
    }

    /**
     * 获取SIM卡序列号
     */
    protected String getToken()
    {
        // Returns the SIM serial number, not a session token; the platform returns null when it is
        // unavailable.
        return tManager.getSimSerialNumber();
    }

    /**
     * 获取系统构建ID
     */
    protected String getClientOs()
    {

        return Build.ID;
    }

    /**
     * 获取手机操作系统版本
     */
    protected String getClientOsVer()
    {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取语言信息
     */
    protected String getLanguage()
    {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取国家信息
     */
    protected String getCountry()
    {
        return Locale.getDefault().getCountry();
    }

}
