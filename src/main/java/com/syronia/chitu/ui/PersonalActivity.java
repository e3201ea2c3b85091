/*
 * Shows the personal center: the login state, the username, the remaining points and the
 * order-count badges, plus entry points to orders, points detail, recharge and settings. onCreate
 * sets up the image loader. Then findViewById binds the views and click listeners, and initView
 * fills them according to CommonTools.ifLogin. onResume repeats both steps, so the screen is
 * refreshed each time it comes back. When the user is logged in, initView starts getUserScoreInfo:
 * its background task fetches the points and the order counts, and its onPostExecute writes them
 * into tv_pay_count and the three tip views on the UI thread. onClick sends each control to its
 * screen, or shows a login tip to a user who is not logged in, except for the settings button.
 */
package com.syronia.chitu.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.base.BaseActivity;
import com.syronia.chitu.config.Constants;
import com.syronia.chitu.network.CommonWebService;
import com.syronia.chitu.utils.CommonTools;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心界面
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Raw order-count response, written by the background task and read in onPostExecute; it is
     * reset to null at the start of each query.
     */
    private String unreadJson;
    private ImageView iv_headImageView;
    private RelativeLayout rl_all_order, rl_score_detail;
    private TextView tv_access, tv_score_recharge;
    private ImageView personal_wait_pay, personal_wait_receive,
            personal_customer_service;
    private TextView tv_username, tv_wait_pay_tip, tv_wait_receive_tip,
            tv_customer_service_tip, tv_pay_count, tv_content;
    /**
     * 标题右上角的设置按钮
     */
    private TextView ib_frame_common_top_rightButton;
    /**
     * jsonstr holds the raw points response; the three tip strings keep the WaitingPay,
     * WaitingReceive and WaitingAfterService values last written into the badges.
     */
    private String jsonstr, wait_pay_tip, wait_receive_tip, service_tip;
    private String result_str;
    private String result_str_unread;
    /**
     * Copies of each response's Success field, which are compared against the exact string "true".
     */
    private String if_success;
    private String if_success_unread;
    private ImageLoader mImageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        // The shared ImageLoader is rebuilt with this screen's configuration on every creation.
        // The disc cache goes to the images folder under the app's cache directory.
        mImageLoader = initImageLoader(this, mImageLoader, Constants.BASE_IMAGE_CACHE);
        findViewById();
        initView();
        hideLeftButton();
    }

    /**
     * 显示订单信息未读提示
     */
    public void showReadTip() {
        // Only visibility changes here; the badge text comes from getUserScoreInfo once its
        // response arrives.
        tv_wait_pay_tip.setVisibility(View.VISIBLE);
        tv_wait_receive_tip.setVisibility(View.VISIBLE);
        tv_customer_service_tip.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏订单信息未读提示
     */
    public void hiddenReadTip() {
        // GONE rather than INVISIBLE, so the badges take no layout space while the user is logged
        // out.
        tv_wait_pay_tip.setVisibility(View.GONE);
        tv_wait_receive_tip.setVisibility(View.GONE);
        tv_customer_service_tip.setVisibility(View.GONE);
    }

    /**
     * 查询用户的积分信息
     *
     * @param userId
     */
    private void getUserScoreInfo(final String userId) {
        // Both queries run in one background task. If the first throws, the second is skipped and
        // both responses stay null.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Cleared first so that a failed request leaves null, which onPostExecute treats
                // as no data, instead of a value left over from an earlier run.
                jsonstr = null;
                unreadJson = null;
                try {
                    // Both requests send the same body, {"userId":"..."}, with the userId inserted
                    // directly into the string; only the second and third arguments differ between
                    // the two queries.
                    jsonstr = CommonWebService.getObjectJsonData("{\"userId\":\"" + userId + "\"}", "User_GetUserPoint", "User_GetUserPointResult");
                    unreadJson = CommonWebService.getObjectJsonData("{\"userId\":\"" + userId + "\"}", "Order_GetOrderCount",
                            "Order_GetOrderCountResult");
                } catch (Exception e) {
                    Log.i(TAG, "error info：" + e);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                Log.i(TAG, "jsonstr：" + jsonstr);
                Log.i(TAG, "unreadJson：" + unreadJson);
                JSONObject rootObject;

                try {
                    // Both responses must be present; if either is null, nothing on screen changes
                    // and no toast appears.
                    if (jsonstr != null && unreadJson != null) {
                        rootObject = new JSONObject(jsonstr);
                        JSONObject unReadMsg = new JSONObject(unreadJson);
                        JSONObject rootObject_info, unReadMsgInfo;
                        if_success = rootObject.getString("Success");
                        if_success_unread = unReadMsg.getString("Success");
                        // Result is itself a JSON string, so it is parsed a second time to reach
                        // UserLeftPoint; a failure response instead shows its Result text as a
                        // toast.
                        if (if_success.equals("true")) {
                            result_str = rootObject.getString("Result");
                            rootObject_info = new JSONObject(result_str);
                            tv_pay_count.setText(rootObject_info
                                    .getString("UserLeftPoint"));
                        } else {
                            CommonTools.showShortToast(PersonalActivity.this, "tip:" + rootObject.getString("Result"));
                        }
                        // Checked separately from the points result, so the badges still update
                        // when the points query reported failure.
                        if (if_success_unread.equals("true")) {
                            result_str_unread = unReadMsg.getString("Result");
                            unReadMsgInfo = new JSONObject(result_str_unread);
                            wait_pay_tip = unReadMsgInfo.getString("WaitingPay");
                            wait_receive_tip = unReadMsgInfo.getString("WaitingReceive");
                            service_tip = unReadMsgInfo.getString("WaitingAfterService");
                            tv_wait_pay_tip.setText(wait_pay_tip);
                            tv_wait_receive_tip.setText(wait_receive_tip);
                            tv_customer_service_tip.setText(service_tip);
                        } else {
                            CommonTools.showShortToast(PersonalActivity.this, "tip:" + unReadMsg.getString("Result"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }.execute();
    }

    /**
     * The passed-in loader is replaced by the singleton, so the argument's value has no effect on
     * the result. Destroying first lets init take the new configuration even when the singleton
     * was already initialised.
     */
    public ImageLoader initImageLoader(Context context, ImageLoader imageLoader, String dirName) {
        imageLoader = ImageLoader.getInstance();
        if (imageLoader.isInited()) {
            imageLoader.destroy();
        }
        imageLoader.init(initImageLoaderConfig(context, dirName));
        return imageLoader;
    }

    private ImageLoaderConfiguration initImageLoaderConfig(Context context, String dirName) {
        // Three loader threads at priority 3; LIFO queueing loads the most recently requested
        // image first; one in-memory size is kept per image; the disc cache under cacheDir/dirName
        // has no size limit and uses MD5-hashed file names.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3)
                .threadPoolSize(3)
                .memoryCacheSize(getMemoryCacheSize(context))
                .denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).discCache(new UnlimitedDiscCache(new File(context.getCacheDir(), dirName)))
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();

        return config;
    }

    private int getMemoryCacheSize(Context context) {
        int memoryCacheSize;
        // getMemoryClass exists from API level 5 (ECLAIR), so older devices fall back to a fixed 2
        // MiB.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            int memClass = ((ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            // The memory class is in megabytes and is divided as an integer first: 64 gives 8 MiB
            // (8388608 bytes), while 20 gives 2 MiB because 20/8 truncates to 2.
            memoryCacheSize = (memClass / 8) * 1024 * 1024;// 1/8 of app memory
            // limit
        } else {
            memoryCacheSize = 2 * 1024 * 1024;
        }
        return memoryCacheSize;
    }

    @Override
    protected void findViewById() {
        // The head image serves as the login entry; its click listener is attached in initView.
        iv_headImageView = (ImageView) findViewById(R.id.personal_login_button);
        // 得到订单状态控件
        personal_wait_pay = (ImageView) findViewById(R.id.personal_wait_pay);
        personal_wait_receive = (ImageView) findViewById(R.id.personal_wait_receive);
        personal_customer_service = (ImageView) findViewById(R.id.personal_customer_service);
        // 充值以及访问用户信息
        tv_score_recharge = (TextView) findViewById(R.id.tv_score_recharge);
        tv_access = (TextView) findViewById(R.id.tv_access);
        tv_username = (TextView) findViewById(R.id.tv_username);
        // 订单数量显示tip
        tv_wait_pay_tip = (TextView) findViewById(R.id.tv_wait_pay_tip);
        tv_wait_receive_tip = (TextView) findViewById(R.id.tv_wait_receive_tip);
        tv_customer_service_tip = (TextView) findViewById(R.id.tv_customer_service_tip);
        // 剩余积分
        tv_pay_count = (TextView) findViewById(R.id.tv_pay_count);

        tv_content = (TextView) findViewById(R.id.tv_frame_common_top_centerText);// 控制中间标题显示
        // 设置选项
        ib_frame_common_top_rightButton = (TextView) findViewById(R.id.ib_frame_common_top_rightButton);
        // Made visible and relabelled as the settings entry; its clicks go to onClick, which opens
        // SettingActivity.
        ib_frame_common_top_rightButton.setVisibility(View.VISIBLE);
        ib_frame_common_top_rightButton.setText(getResources().getString(R.string.personal_setting));
        // 设置显示信息
        tv_content.setText(R.string.personal_welcome);
        // 按钮监听事件
        personal_wait_pay.setOnClickListener(this);
        personal_wait_receive.setOnClickListener(this);
        personal_customer_service.setOnClickListener(this);
        rl_all_order = (RelativeLayout) findViewById(R.id.rl_all_order);
        rl_score_detail = (RelativeLayout) findViewById(R.id.rl_score_detail);
        rl_all_order.setOnClickListener(this);
        rl_score_detail.setOnClickListener(this);
        tv_score_recharge.setOnClickListener(this);
        ib_frame_common_top_rightButton.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        // Only logs; the refresh happens in onResume, which follows.
        Log.i(CommonTools.TAG, "onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Log.i(CommonTools.TAG, "onResume");
        // Rebinds the views and reruns initView so that a login, a logout or a changed points
        // balance from another screen shows on return; when logged in, this starts a new network
        // query each time.
        findViewById();
        initView();
        super.onResume();
    }

    @Override
    protected void onResumeFragments() {
        Log.i(CommonTools.TAG, "onResumeFragments");
        super.onResumeFragments();
    }

    /**
     * 根据是否登录状态显示用户信息
     */
    public void showUserInfoByIfLogin() {
        // Only clears the name when the user is logged out; a logged-in name keeps whatever
        // initView set.
        if (!CommonTools.ifLogin(this)) {
            tv_username.setText("");
        }
    }

    @Override
    protected void initView() {

        iv_headImageView.setOnClickListener(this);

        // Each branch sets the avatar, the access text, the username and the badge visibility, so
        // the screen can switch state on any resume; the logged-in branch leaves tv_pay_count to
        // the async result.
        if (CommonTools.ifLogin(this)) {
            // 若登录，设置新头像
            showReadTip();
            iv_headImageView.setImageResource(R.drawable.login_head);
            tv_access.setText(getResources().getString(R.string.personal_aceess)); // 设置登入提示
            tv_username.setText(CommonTools.getUserInfo(this).getUserName());// 设置用户名
            // The query result arrives later on the UI thread, after this method has returned.
            getUserScoreInfo(CommonTools.getUserInfo(this).getUserId());// 查询积分
        } else {
            // 若未登录，设置默认头像
            hiddenReadTip();
            iv_headImageView.setImageResource(R.drawable.login_no);
            tv_access.setText(getResources().getString(R.string.personal_no_aceess));// 设置点击登录提示
            tv_username.setText("");// 默认用户名
        }
    }

    @Override
    public void onClick(View v) {
        // Each order entry opens MyOrderActivity with a "type" extra: "" for all orders, or
        // wait_receive, wait_pay or customer_service.
        Bundle bundle;
        switch (v.getId()) {
            case R.id.personal_login_button:
                // Once the user is logged in, tapping the head image does nothing.
                if (!CommonTools.ifLogin(this)) {
                    openActivity(LoginActivity.class);
                }
                break;
            case R.id.rl_all_order:
                if (CommonTools.ifLogin(this)) {
                    bundle = new Bundle();
                    bundle.putString("type", "");
                    openActivity(MyOrderActivity.class, bundle);
                } else {
                    CommonTools.noLoginTip(this);
                }
                break;
            case R.id.personal_wait_receive:
                if (CommonTools.ifLogin(this)) {
                    bundle = new Bundle();
                    bundle.putString("type", "wait_receive");
                    openActivity(MyOrderActivity.class, bundle);
                } else {
                    CommonTools.noLoginTip(this);
                }
                break;
            case R.id.personal_wait_pay:
                if (CommonTools.ifLogin(this)) {
                    bundle = new Bundle();
                    bundle.putString("type", "wait_pay");
                    openActivity(MyOrderActivity.class, bundle);
                } else {
                    CommonTools.noLoginTip(this);
                }
                break;
            case R.id.personal_customer_service:
                if (CommonTools.ifLogin(this)) {
                    bundle = new Bundle();
                    bundle.putString("type", "customer_service");
                    openActivity(MyOrderActivity.class, bundle);
                } else {
                    CommonTools.noLoginTip(this);
                }
                break;
            case R.id.rl_score_detail:
                if (CommonTools.ifLogin(this)) {
                    openActivity(ScoreDetailActivity.class);
                } else {
                    CommonTools.noLoginTip(this);
                }
                break;
            case R.id.tv_score_recharge:
                if (CommonTools.ifLogin(this)) {
                    openActivity(RechargeActivity.class);
                } else {
                    CommonTools.noLoginTip(this);
                }
                break;
            // The only entry in this switch that opens without a login check.
            case R.id.ib_frame_common_top_rightButton:
                openActivity(SettingActivity.class);
                break;
        }
    }

    /**
     * Left empty; clicks on the top-right button reach onClick through the listener set in
     * findViewById.
     */
    @Override
    public void rightButton_click(View v) {

    }
}
