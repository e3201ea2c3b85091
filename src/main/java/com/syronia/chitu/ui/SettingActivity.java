/*
 * A settings screen that binds its rows in findViewById, fills in login-dependent text in
 * initView, and sends every click through the single onClick switch. initView must run after
 * findViewById because it writes into the bound views. It runs again on each resume, so changes
 * made on other screens, such as logging in, show up when the user comes back. The tel field is
 * filled by initView and read by the dial action, so dialing uses the number shown on screen.
 */
package com.syronia.chitu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.base.BaseActivity;
import com.syronia.chitu.utils.CommonTools;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_check_update;
	private RelativeLayout rl_reg_agreement;
	private RelativeLayout rl_real_agreement;
	private RelativeLayout rl_clear_cache;
	private RelativeLayout rl_mobile;
	private TextView tv_mobile_phone_num;
	private TextView tv_version_update;
	private TextView tv_if_login;
	private TextView tv_cache;
	private TextView tv_content;
	/**
	 * Set from the stored user name only when a user id exists, and dialed when the mobile row is
	 * clicked.
	 */
	private String tel;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		findViewById();
		// Must follow findViewById, because initView dereferences the bound views.
		initView();
	}
	
	@Override
	protected void onResume() {
		// Also runs on the first start right after onCreate, so the labels are computed twice
		// then, with the same result.
		initView();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// tv_mobile_phone_num and tv_version_update register this listener but have no case here,
		// so clicks on them fall through with no effect.
		switch (v.getId()) {
		case R.id.rl_mobile:
			// The dial action only fires while logged in, and a click when logged out is ignored.
			if (CommonTools.ifLogin(this)) {
				CommonTools.dialPhoneNumber(this,tel);
			}
			break;
		case R.id.rl_check_update:
			openActivity(VersionInfoActivity.class);
			break;
		// Both agreement rows open WebViewDetailActivity, passing the page address under "url" and
		// the title under "name".
		case R.id.rl_reg_agreement:
			Bundle bundle = new Bundle();
			bundle.putString("url", "http://www.badiu.com");
			bundle.putString("name", "注册协议");
			openActivity(WebViewDetailActivity.class, bundle);
			break;
		case R.id.rl_real_agreement:
	        Bundle bundle1 = new Bundle();
			bundle1.putString("url", "http://www.ifeng.com");
			bundle1.putString("name", "保真协议");
	        openActivity(WebViewDetailActivity.class,bundle1);
			break;
		// Clears both the memory and the disk caches of the shared ImageLoader instance, then
		// confirms with a toast.
		case R.id.rl_clear_cache:
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiscCache();
			CommonTools.showShortToast(this, getResources().getString(R.string.more_clear_cache_success));
			break;
		// One label toggles between two actions. When logged in, it clears the stored user info
		// and closes this screen. When logged out, it opens LoginActivity, and onResume refreshes
		// the label on return.
		case R.id.tv_if_login:
			if (CommonTools.ifLogin(this)) {
				CommonTools.clearUserInfo(this);
				tv_if_login.setText(getResources().getString(R.string.login));
				finish();
			}else {
				openActivity(LoginActivity.class);
			}
			break;
		}
	}

	@Override
	protected void findViewById() {
		rl_check_update = (RelativeLayout) findViewById(R.id.rl_check_update);
		rl_reg_agreement = (RelativeLayout) findViewById(R.id.rl_reg_agreement);
		rl_real_agreement = (RelativeLayout) findViewById(R.id.rl_real_agreement);
		rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
		rl_mobile = (RelativeLayout) findViewById(R.id.rl_mobile);
		tv_mobile_phone_num = (TextView) findViewById(R.id.tv_mobile_phone_num);
		tv_version_update = (TextView) findViewById(R.id.tv_version_update);
		tv_if_login = (TextView) findViewById(R.id.tv_if_login);
		tv_cache = (TextView) findViewById(R.id.tv_cache);
		tv_content = (TextView) findViewById(R.id.tv_frame_common_top_centerText);
		tv_content.setText(R.string.more_seting);
		rl_check_update.setOnClickListener(this);
		rl_reg_agreement.setOnClickListener(this);
		rl_real_agreement.setOnClickListener(this);
		rl_clear_cache.setOnClickListener(this);
		rl_mobile.setOnClickListener(this);
		tv_mobile_phone_num.setOnClickListener(this);
		tv_version_update.setOnClickListener(this);
		tv_if_login.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		// A non-empty stored user id selects this branch. Only here is the version name written,
		// so with an empty id tv_version_update keeps its layout text.
		if (!CommonTools.getUserInfo(this).getUserId().equals("")) {
			tel = CommonTools.getUserInfo(this).getUserName();
			tv_mobile_phone_num.setText(tel);
			try {
				tv_version_update.setText(CommonTools.getVersionName(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			tv_mobile_phone_num.setText(getResources().getString(R.string.personal_no_aceess));
		}
		// This label follows ifLogin, which is checked apart from the user id test above.
		if (CommonTools.ifLogin(this)) {
			tv_if_login.setText(getResources().getString(R.string.login_exit));
		}else {
			tv_if_login.setText(getResources().getString(R.string.login));
		}
		
	}

	/**
	 * Required by BaseActivity, and this screen takes no action for the top-right button.
	 */
	@Override
	public void rightButton_click(View v) {
		
	}
}
