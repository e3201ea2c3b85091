/*
 * Pays an order with points after the user confirms an SMS verification code. On opening, onCreate
 * binds the views, and initView reads the phone number and the total price. Only then does it call
 * sendMsg, because that call needs the cellphone value that initView sets. The send text requests
 * a new code, and each successful request starts a 60-second TimeCount that disables that text
 * until the count ends. The submit button sends the order ids, user id, phone and typed code to
 * Order_PayByPoint, and a success opens PaySuccessActivity with the total price. Both network
 * tasks share the if_success and result_msg fields.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title:ScorePayActivity<br>
 * Description:积分支付<br>
 */
public class ScorePayActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageButton iv_left;
	private TextView tv_content;
	private EditText et_score_input;
	private TextView tv_send_vercode_msg;
	/**
	 * Created only after a code request succeeds, so it stays null until then, which is why
	 * onDestroy checks it.
	 */
	private TimeCount time;
	/**
	 * 60 * 1000 = 60000 ms in total, and with the 1000 ms interval below the label updates about
	 * once per second.
	 */
	private long MILLISINFUTURE = 60 * 1000; // 总时长
	private long COUNTDOWNINTERVAL = 1 * 1000; // 1秒
	/**
	 * Reply text of the code request, cleared at the start of each background run.
	 */
	private String result_str;
	/**
	 * Both tasks write this and result_msg, so they hold whichever reply was parsed last.
	 */
	private String if_success;
	private String result_msg;
	private UserInfo userInfo;
	/**
	 * Set in initView and used as the mobile value for both the code request and the payment.
	 */
	private String cellphone;
	private String success_return;
	private String result_info;
	/**
	 * Reply text of the payment request, cleared at the start of each background run.
	 */
	private String retun_json;
	private String telInfo;
	private TextView tv_score_pay_price;
	private Button btn_submit_pay;
	
	/*
	 * (non-Javadoc)
	 * @see com.syronia.chitu.base.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_pay);
		findViewById();
		initView();
		// Must follow initView, since cellphone is still null before it; a code is sent on opening
		// without any tap.
		sendMsg(cellphone);
	}

	/*
	 * (non-Javadoc)
	 * @see com.syronia.chitu.interfaces.InitLayout#findViewById()
	 */
	@Override
	protected void findViewById() {
		et_score_input = (EditText) findViewById(R.id.et_score_input);
		tv_send_vercode_msg = (TextView) findViewById(R.id.tv_send_vercode_msg);
		tv_score_pay_price = (TextView) findViewById(R.id.tv_score_pay_price);
		tv_content = (TextView) findViewById(R.id.tv_frame_common_top_centerText);
		iv_left = (ImageButton) findViewById(R.id.ib_frame_common_top_leftButton);
		tv_content.setText(R.string.score_pay_title);
		iv_left.setImageResource(R.drawable.close_pay);
		btn_submit_pay = (Button) findViewById(R.id.btn_submit_pay);
		btn_submit_pay.setOnClickListener(this);
		tv_send_vercode_msg.setOnClickListener(this);
	}
	
	private void submitScorePay(String cellphone, String verifyCode) {
		// Comma-free or not, the order id list is passed on as one string taken from the launching
		// intent's extras.
		String orderIdList = this.getIntent().getExtras().getString("product_id_list");
		String userId = CommonTools.getUserInfo(this).getUserId();
		payByPoint(orderIdList, userId, cellphone, verifyCode);
	}

	/**
	 * @Title payByPoint
	 * @Description 用户用积分支付订单
	 * @param orderIdList
	 * @param userId
	 * @param mobile
	 * @param verifyCode
	 */
	private void payByPoint(final String orderIdList,final String userId,final String mobile,final String verifyCode) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Clearing first means a failed call leaves null instead of the reply from an
				// earlier submit.
				retun_json = null;
				try {
					// Builds a flat body with four string fields, inserting each value as given.
					String requestJson = "{\"orderIdStr\":\"" + orderIdList
							+ "\",\"userId\":\"" + userId
							+ "\",\"mobile\":\"" + mobile
							+ "\",\"verifyCode\":\"" + verifyCode
							+ "\"}";
					// If the call throws, the field stays null and onPostExecute parses nothing.
					retun_json = CommonWebService.getObjectJsonData(requestJson,"Order_PayByPoint",
							"Order_PayByPointResult");
				} catch (Exception e) {
					Log.i(TAG, "error info：" + e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// The request failed and left no response to parse
				if (retun_json == null) {
					return;
				}
				try {
					Log.i(TAG, "json参数:" + "{\"orderIdStr\":\""
							+ orderIdList + "\",\"userId\":\"" + userId
							+ "\",\",\"mobile\":\"" + mobile + "\",\"verifyCode\":\""
							+ verifyCode + "\"}");
					JSONObject rootObject = new JSONObject(retun_json);
					// Success is read as a string, so the checks below compare text such as
					// "false" rather than a boolean.
					if_success = rootObject.getString("Success");
					result_msg = rootObject.getString("Result");
					/** 验证码验证失败处理 */
					if (if_success.equals("false")	|| result_msg.equals(getResources().getString(R.string.personal_code_failed))) {
						// Reached when Success is "false" or when Result equals the
						// personal_code_failed text; the server's Result text is shown and nothing
						// opens.
						CommonTools.showShortToast(ScorePayActivity.this, result_msg);
						return;
					} else {
						/** 成功，跳转到支付成功页面 */
						CommonTools.showShortToast(ScorePayActivity.this, result_msg);
						Bundle bundle = new Bundle();
						// Forwards the incoming total price so the success screen shows the same
						// amount as this one.
						bundle.putString("product_total_price", getIntent().getExtras().getString("product_total_price"));
						openActivity(PaySuccessActivity.class,bundle);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}.execute();
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_send_vercode_msg:
			// While TimeCount runs it disables this view, so a resend is only possible after
			// onFinish.
			sendMsg(cellphone);
			break;
		case R.id.btn_submit_pay:
			// The typed code is sent as entered, empty text included.
			submitScorePay(cellphone, et_score_input.getText().toString());
			break;

		default:
			break;
		}
	}
	
	private void sendMsg(final String cellphone) {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Cleared so a failed call reaches the null check in onPostExecute.
				result_str = null;
				try {
					String json = "{\"mobile\":\"" + cellphone + "\"}";
					result_str = CommonWebService.getObjectJsonData(json,"User_SendMobileVerifyCode",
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
				try {
					JSONObject rootObject = new JSONObject(result_str);
					if_success = rootObject.getString("Success");
					result_msg = rootObject.getString("Result");
					// Only the exact text "true" starts the countdown; any other value shows the
					// server's Result text.
					if (if_success.equals("true")) {
						time = new TimeCount(MILLISINFUTURE,COUNTDOWNINTERVAL);
						time.start();
						CommonTools.showShortToast(
								ScorePayActivity.this,
								getResources().getString(R.string.personal_send_vercode));
					} else {
						CommonTools.showShortToast(ScorePayActivity.this,result_msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}.execute();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.syronia.chitu.base.BaseActivity#rightButton_click(android.view.View)
	 */
	@Override
	public void rightButton_click(View v) {

	}

	@Override
	protected void onDestroy() {
		// 离开页面时停止倒计时
		if (time != null) {
			// Stops the ticks so onTick and onFinish do not touch the views after the screen is
			// gone.
			time.cancel();
		}
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * @see com.syronia.chitu.interfaces.InitLayout#initView()
	 */
	@Override
	protected void initView() {
		// The stored user name serves as the mobile number for the code and payment requests.
		cellphone = CommonTools.getUserInfo(this).getUserName();
		// The label is the price prefix string followed by the product_total_price extra.
		tv_score_pay_price.setText(getResources().getString(R.string.price) +getIntent().getExtras().getString("product_total_price"));
	}
	
	// 发送验证码的计时器的类
	class TimeCount extends CountDownTimer {
		/**
		 * Inner class so its callbacks can reach tv_send_vercode_msg directly.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// 计时完毕时触发
			tv_send_vercode_msg.setEnabled(true);
			// Restores the resend prompt and makes the view tappable again.
			tv_send_vercode_msg.setText(getResources().getString(R.string.personal_resend_click));
			tv_send_vercode_msg.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 计时过程中显示
			tv_send_vercode_msg.setEnabled(false);
			// Integer division gives whole seconds; for example, 45300 ms left shows 45 followed
			// by the wait text.
			tv_send_vercode_msg.setText(millisUntilFinished / 1000	+ getResources().getString(R.string.personal_resend_wait));
			tv_send_vercode_msg.setClickable(false);
		}
	}
}
