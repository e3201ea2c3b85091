/*
 * Logs a user in with a phone number and an SMS code. Tapping the send text requests a code, and
 * only once the server reports success does a 60-second countdown start that keeps the send text
 * unclickable; the login button posts the number and the code. Each request runs in an AsyncTask
 * whose background step stores the raw reply in result_str and whose UI-thread step parses its
 * Success and Result fields. A good login parses Result into a UserInfo, starts a cart merge,
 * stores the user and closes the page. The timer is cancelled whenever a new one starts and when
 * the page is destroyed.
 */
package com.syronia.chitu.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.base.BaseActivity;
import com.syronia.chitu.model.UserInfo;
import com.syronia.chitu.network.CommonWebService;
import com.syronia.chitu.utils.CommonTools;
import com.syronia.chitu.utils.JacksonUtil;
import com.syronia.chitu.utils.getDeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送短信、登陆页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_content, tv_send_msg;
	private ImageButton imageButtonLeft;
	private EditText et_cellphone, et_verification_code;
	private Button btn_login;
	// 计时器对象
	private TimeCount time = null;
	/**
	 * Raw reply of the latest request; all three AsyncTasks write and read it, and each clears it
	 * before calling the server.
	 */
	private String result_str;
	/**
	 * Success field of the latest login or code reply, compared as the exact text "true" or
	 * "false".
	 */
	private String if_success;
	private long MILLISINFUTURE = 60 * 1000;// 设置总时长
	private long COUNTDOWNINTERVAL = 1000;// 设置间隔时长为1秒
	private String telInfo;// 手机号
	private String codeInfo;
	/**
	 * Result field of the latest login or code reply: the user JSON after a good login, otherwise
	 * the server's message shown in a toast.
	 */
	private String userinfo_jsonStr;
	private String success_return;
	private String result_info;
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findViewById();
		initView();
	}

	/**
	 * 初始化
	 */
	@Override
	protected void findViewById() {
		tv_content = (TextView) findViewById(R.id.tv_frame_common_top_centerText);
		et_cellphone = (EditText) findViewById(R.id.et_cellphone);
		et_verification_code = (EditText) findViewById(R.id.et_verification_code);
		tv_send_msg = (TextView) findViewById(R.id.tv_send_msg);
		btn_login = (Button) findViewById(R.id.btn_login);
		/** 左侧 */
		imageButtonLeft = (ImageButton) findViewById(R.id.ib_frame_common_top_leftButton);
		imageButtonLeft.setImageResource(R.drawable.close_pay);
		tv_send_msg.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	/**
	 * 手机登录
	 * 
	 * @param mobile
	 * @param code
	 */
	private void mobileLogin(final String mobile, final String code) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Cleared first so that a request that throws leaves null, rather than an earlier
				// call's reply that onPostExecute would then parse again.
				result_str = null;
				try {
					// 用JSONObject组装请求，避免输入中的引号破坏结构
					JSONObject request = new JSONObject();
					request.put("mobile", mobile);
					request.put("code", code);
					result_str = CommonWebService.getObjectJsonData(request.toString(), "User_Login",
							"User_LoginResult");
				} catch (Exception e) {
					Log.i(TAG, "error info：" + e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// The request failed and left no response to parse
				if (result_str == null) {
					return;
				}

				JSONObject rootObject;
				try {
					rootObject = new JSONObject(result_str);// 解析json
					if_success = rootObject.getString("Success");// json对象名称
					userinfo_jsonStr = rootObject.getString("Result");
					// Either a Success of "false" or a Result equal to the failed-code message
					// counts as a failed login, and Result is then shown as the error text.
					if (if_success.equals("false") || userinfo_jsonStr.equals(getResources().getString(R.string.personal_code_failed))) {
						CommonTools.showShortToast(LoginActivity.this, userinfo_jsonStr);
					} else {
						// Any other reply counts as a login, and Result is expected to hold the
						// user JSON that saveUserInfo parses.
						saveUserInfo();
					}
				} catch (JSONException e) {
					// A reply without a Success or Result field lands here, and the user sees
					// nothing.
					e.printStackTrace();
				}
			}
		}.execute();
	}

	/**
	 * 购物车合并
	 * 
	 * @param cartId
	 * @param userId
	 */
	private void addUserCart(final String cartId, final String userId) {
		// Posts the cart id and the user id to Cart_CombineCart in the background; only a failing
		// reply produces output, a toast of its Result.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				result_str = null;
				try {
					result_str = CommonWebService.getObjectJsonData("{\"cartId\":\"" + cartId + "\",\"userId\":\"" + userId + "\"}", "Cart_CombineCart",
							"Cart_CombineCartResult");
				} catch (Exception e) {
					Log.i(TAG, "error info：" + e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				Log.i(TAG, "--------addcart:" + result_str);
				// The request failed and left no response to parse
				if (result_str == null) {
					return;
				}
				JSONObject rootObject;
				try {
					rootObject = new JSONObject(result_str);// 解析json
					success_return = rootObject.getString("Success");// json对象名称
					result_info = rootObject.getString("Result");// json对象名称
					// Anything but the exact text "true" counts as failure, so "True" would also
					// show the Result message.
					if (!success_return.equals("true")) {
						CommonTools.showShortToast(LoginActivity.this, result_info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}

	/**
	 * 保存用户信息，返回上一页
	 */
	private void saveUserInfo() {
		// Jackson maps the Result JSON onto UserInfo; the user id from it is needed by the cart
		// merge on the next line.
		userInfo = JacksonUtil.readValue(userinfo_jsonStr, UserInfo.class);
		// The device's unique id is passed as the cart id. The merge is only started here, so it
		// is still running when finish() closes the page.
		addUserCart(getDeviceInfo.getDeviceUni(LoginActivity.this), userInfo.getUserId());
		CommonTools.saveUserInfo(LoginActivity.this, userInfo);
		// 回返上一页
		finish();
	}

	/**
	 * 初始化UI
	 */
	@Override
	protected void initView() {
		tv_content.setText(R.string.login_noRegister);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send_msg:
			sendMsgToast();
			break;
		case R.id.btn_login:
			// The number and the code are sent as typed. The only check is for empty text, and the
			// first empty field decides which toast appears.
			telInfo = et_cellphone.getText().toString();
			codeInfo = et_verification_code.getText().toString();
			if (telInfo.equals("")) {
				CommonTools.showShortToast(LoginActivity.this, getResources().getString(R.string.personal_cellphone_notice));
			} else if (codeInfo.equals("")) {
				CommonTools.showShortToast(LoginActivity.this, getResources().getString(R.string.personal_code_notice));
			} else if (telInfo.equals("") && codeInfo.equals("")) {
				CommonTools.showShortToast(LoginActivity.this, getResources().getString(R.string.personal_notice));
			} else {
				mobileLogin(telInfo, codeInfo);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 发送手机验证码
	 */
	private void sendMsg(final String cellphone) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				result_str = null;
				try {
					// 用JSONObject组装请求，避免输入中的引号破坏结构
					JSONObject request = new JSONObject();
					request.put("mobile", cellphone);
					result_str = CommonWebService.getObjectJsonData(request.toString(), "User_SendMobileVerifyCode",
							"User_SendMobileVerifyCodeResult");
				} catch (Exception e) {
					Log.i(TAG, "error info：" + e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// The request failed and left no response to parse
				if (result_str == null) {
					return;
				}

				JSONObject rootObject;
				try {
					rootObject = new JSONObject(result_str);// 解析json
					if_success = rootObject.getString("Success");// json对象名称
					userinfo_jsonStr = rootObject.getString("Result");
					if (if_success.equals("true")) {
						// The countdown starts only after the server accepts the request. Each
						// success replaces the running timer with a new one.
						if (time != null) {
							time.cancel();
						}
						time = new TimeCount(MILLISINFUTURE, COUNTDOWNINTERVAL);
						time.start(); // 开始计时
						CommonTools.showShortToast(LoginActivity.this, getResources().getString(R.string.personal_send_vercode));
					} else {
						// On failure, Result carries the server's message, which is shown
						// unchanged.
						CommonTools.showShortToast(LoginActivity.this, userinfo_jsonStr);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.execute();

	}

	@Override
	public void rightButton_click(View v) {

	}

	@Override
	protected void onDestroy() {
		// 页面关闭时停止计时
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 发送验证码
	 */
	private void sendMsgToast() {
		// Any non-empty number triggers a request; repeat taps are blocked only later, when a
		// successful reply starts the countdown.
		if (!et_cellphone.getText().toString().equals("")) {
			sendMsg(et_cellphone.getText().toString());
		} else {
			CommonTools.showShortToast(LoginActivity.this, getResources().getString(R.string.personal_cellphone_notice));
		}
	}

	/**
	 * Drives the label of the send text. Each tick shows the whole seconds left before the resend
	 * text and keeps the label unclickable; finishing restores the plain resend text and makes the
	 * label clickable again.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 实例化对象时设置总时间和间隔时间
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_send_msg.setText(getResources().getString(R.string.personal_resend));
			tv_send_msg.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division drops the fraction, e.g. 45300 ms left gives 45 followed by the
			// resend text.
			tv_send_msg.setText(millisUntilFinished / 1000 + getResources().getString(R.string.personal_resend));
			tv_send_msg.setClickable(false);
		}
	}

}
