/*
 * Drives a checkout screen: it lists the cart items passed in the launching intent, shows the
 * user's default delivery address fetched from the web service, and lets the user pick a payment
 * method from a radio group in the list footer. Tapping submit first requires an address, then
 * asks the server to turn the cart entries into orders, and hands the resulting order ids to the
 * chosen payment path. Score payment opens another screen, one option only shows a notice, and any
 * other option creates a pay order and then requests signed WeChat parameters before calling the
 * WXPay wrapper. Each network step runs in an AsyncTask whose onPostExecute starts the next step,
 * and results pass between steps through shared fields such as jsonStrInfo, jsonstr, orderInfoList
 * and result_json. After one order submission, if_first makes later taps reuse the saved
 * orderInfoList instead of creating orders again.
 */
package com.syronia.chitu.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.adapter.OrderPayAdapter;
import com.syronia.chitu.base.BaseActivity;
import com.syronia.chitu.model.CartInfo;
import com.syronia.chitu.model.OrderInfo;
import com.syronia.chitu.model.UserInfoAddress;
import com.syronia.chitu.network.CommonWebService;
import com.syronia.chitu.utils.CommonTools;
import com.syronia.chitu.utils.JacksonUtil;
import com.syronia.chitu.utils.NetworkUtils;
import com.syronia.chitu.weixin.WXPay;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsPayActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	private ListView lv_goods_pay;
	/**
	 * Rebuilt by payByMethod as each order id followed by "|"; the trailing separator is cut off
	 * before the string is used.
	 */
	private StringBuffer orderIdList;
	private RadioButton radioButton;
	private RadioGroup payRadioGroup;
	/**
	 * TotalPrice from the pay-order response, passed on unchanged as total_fee to the WeChat
	 * request.
	 */
	private String toalPrice;
	/**
	 * Filled from the Pay_AppPay result; result_json also holds the raw Result string of the
	 * latest pay-order or pay request.
	 */
	private String app_id, app_package, nonce_str, partner_id, prepay_id,
			sign, time_stamp, result_json;
	private TextView tv_content, tv_default_name, tv_default_tel,
			tv_default_address, next_summit, tv_price;
	private RelativeLayout rl_select_adress, rl_select_adress_default;
	private String return_success, return_info;
	private UserInfoAddress userInfoAddress;
	private List<CartInfo> cartInfoList;
	private List<OrderInfo> orderInfoList;
	private String jsonStrInfo;
	private String jsonStrInfoTip, payOrderId;
	/**
	 * Matches the score-payment label compared in payByMethod, so until onCheckedChanged runs, a
	 * submission takes the score path.
	 */
	private String payType = "积分支付";
	// 判断是否第一次提交订单
	private boolean if_first;
	private View footView;
	/**
	 * Shared by createPayOrder and getWeChatPay; each clears it before its request, so a failed
	 * call leaves null for onPostExecute to detect.
	 */
	private String jsonstr;
	private String if_success;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_pay);

		findViewById();
		// The same extras also carry product_total_price and product_id_list, read later for the
		// price label, the order request and the score-payment screen.
		cartInfoList = getIntent().getExtras().getParcelableArrayList(
				"ProductListInfo");
		initCartInfo();

	}

	private void initCartInfo() {
		// The footer is added before setAdapter, which older ListView versions require for footers
		// to show.
		footView = getLayoutInflater().inflate(R.layout.activity_pay, null);
		lv_goods_pay.addFooterView(footView);
		payRadioGroup = (RadioGroup) footView.findViewById(R.id.rg_pay);
		// Only reads the initially checked button; payType is not updated from it here.
		radioButton = (RadioButton) findViewById(payRadioGroup
				.getCheckedRadioButtonId());
		payRadioGroup.setOnCheckedChangeListener(this);

		lv_goods_pay.setAdapter(new OrderPayAdapter(this, cartInfoList));
		lv_goods_pay.invalidate();

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton radioButton = (RadioButton) findViewById(payRadioGroup
				.getCheckedRadioButtonId());
		// Keeps payType as the visible label of the checked button, because payByMethod chooses
		// the payment path by comparing this text.
		payType = radioButton.getText().toString();
	}

	/**
	 * Same lookup as onCheckedChanged, additionally logging the chosen label.
	 */
	private void selectRadioBtn() {
		radioButton = (RadioButton) findViewById(payRadioGroup
				.getCheckedRadioButtonId());
		payType = radioButton.getText().toString();
		Log.i("radio", payType);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so returning from SelectAddressActivity refreshes the shown
		// address.
		showDefaultAddress(CommonTools.getUserInfo(GoodsPayActivity.this)
				.getUserId());
		super.onResume();
	}

	public void showDefaultAddress(final String userId) {
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... arg0) {
				try {
					// The reply's "Result" field is parsed into userInfoAddress; on any exception
					// the field keeps whatever value it had before.
					jsonStrInfo = CommonWebService
							.getJsonStr(
									CommonWebService
											.getObjectJsonData(
													"{\"userId\":\"" + userId
															+ "\"}",
													"User_GetDefaultAddress",
													"User_GetDefaultAddressResult"),
									"Result");

					userInfoAddress = JacksonUtil.readValue(jsonStrInfo,
							UserInfoAddress.class);
				} catch (Exception e) {
					Log.i(BaseActivity.TAG, "error info：" + e);
				}
				return null;
			}

			protected void onPostExecute(Void result) {
				// An address counts as set only when its full area name is present; pay() applies
				// the same test before allowing submission.
				if (userInfoAddress != null
						&& userInfoAddress.getAreaFullName() != null) {
					Log.i(BaseActivity.TAG,
							"userInfoAddress:"
									+ userInfoAddress.getAreaFullName());
					tv_default_address.setText(""
							+ userInfoAddress.getAreaFullName());
					tv_default_name.setText("收货人："
							+ userInfoAddress.getContacts());
					tv_default_tel.setText(userInfoAddress.getMobile());
					rl_select_adress_default.setVisibility(View.VISIBLE);
					rl_select_adress.setVisibility(View.GONE);

				} else {

					rl_select_adress_default.setVisibility(View.GONE);
					rl_select_adress.setVisibility(View.VISIBLE);
				}

			};
		}.execute();
	}

	/**
	 * Asks the server to create orders from the given cart ids and, when Success is "true",
	 * continues to payByMethod with the parsed orderInfoList.
	 */
	private void saveOrderList(final String userId,
			final String shoppingCartIdList) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				jsonStrInfoTip = null;
				try {
					// jsonStrInfoTip keeps the whole reply so onPostExecute can read Success and,
					// on failure, the Result message.
					jsonStrInfoTip = CommonWebService.getObjectJsonData(
							"{\"userId\":\"" + userId
									+ "\",\"shoppingCartIdList\":\""
									+ shoppingCartIdList + "\"}",
							"Order_AddOrderFromCart",
							"Order_AddOrderFromCartResult");
					jsonStrInfo = CommonWebService.getJsonStr(jsonStrInfoTip,
							"Result");

					orderInfoList = JacksonUtil
							.readValue(
									jsonStrInfo,
									new TypeReference<List<OrderInfo>>() {
									});
				} catch (Exception e) {
					Log.i(BaseActivity.TAG, "error info：" + e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// The request failed and left no response to parse
				if (jsonStrInfoTip == null) {
					return;
				}
				Log.i(BaseActivity.TAG, "调用jsonStrInfo参数:{\"userId\":\""
						+ userId + "\",\"shoppingCartIdList\":\""
						+ shoppingCartIdList + "\"}");
				Log.i(BaseActivity.TAG, "调用jsonStrInfo:" + jsonStrInfo);

				JSONObject rootObject;
				try {
					rootObject = new JSONObject(jsonStrInfoTip);
					return_success = rootObject.getString("Success");

					// Success is compared as the string "true"; any other value shows Result as
					// the error toast.
					if (return_success.equals("true")) {
						payByMethod();
					} else {
						return_info = rootObject.getString("Result");
						CommonTools.showShortToast(GoodsPayActivity.this,
								return_info);
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}

			}

		}.execute();
	}

	/**
	 * Builds the "|"-joined id string from orderInfoList and dispatches on payType. Example: order
	 * ids A and B give "A|B|", and substring drops the last character to leave "A|B".
	 */
	private void payByMethod() {
		orderIdList = new StringBuffer();
		if (orderInfoList == null || orderInfoList.isEmpty()) {
			CommonTools.showShortToast(GoodsPayActivity.this, "订单id为空~");
		} else {

			for (int i = 0; i < orderInfoList.size(); i++) {
				orderIdList.append(orderInfoList.get(i).getOrderId());
				orderIdList.append("|");
			}
			// The branch is chosen by the radio button's label text, not by its view id.
			if (payType.equals("积分支付")) {
				Bundle pBundle = new Bundle();
				pBundle.putString("product_id_list", orderIdList.toString()
						.substring(0, orderIdList.toString().length() - 1));
				pBundle.putString("product_total_price", getIntent().getExtras()
						.getString("product_total_price"));
				openActivity(ScorePayActivity.class, pBundle);
				// Set on each branch so a later submit tap skips order creation and calls this
				// method again with the same orders.
				if_first = true;
			} else if (payType.equals("支付宝支付")) {
				CommonTools.showShortToast(GoodsPayActivity.this, "暂未开通~");
				if_first = true;
			} else {
				// The fixed arguments "1", "2", "1" fill the type, buyWay and count fields of the
				// pay-order request.
				createPayOrder(orderIdList.toString().substring(0,
						orderIdList.toString().length() - 1),
						CommonTools.getUserInfo(GoodsPayActivity.this)
								.getUserId(), "1", "2", "1");
				if_first = true;
			}
		}
	}

	@Override
	public void rightButton_click(View v) {

	}

	@Override
	protected void findViewById() {
		tv_content = (TextView) findViewById(R.id.tv_frame_common_top_centerText);
		next_summit = (TextView) findViewById(R.id.next_summit);
		tv_default_name = (TextView) findViewById(R.id.tv_default_name);
		tv_default_tel = (TextView) findViewById(R.id.tv_default_tel);
		tv_default_address = (TextView) findViewById(R.id.tv_default_address);
		tv_price = (TextView) findViewById(R.id.tv_price);
		rl_select_adress = (RelativeLayout) findViewById(R.id.rl_select_adress);
		rl_select_adress_default = (RelativeLayout) findViewById(R.id.rl_select_adress_default);
		lv_goods_pay = (ListView) findViewById(R.id.lv_goods_pay);

		rl_select_adress.setOnClickListener(this);
		rl_select_adress_default.setOnClickListener(this);
		next_summit.setOnClickListener(this);
		lv_goods_pay.setOnItemClickListener(this);
		tv_content.setText(R.string.goods_pay);

		// Formats the total with two decimals, e.g. "12.5" becomes "12.50"; a non-numeric extra
		// makes parseFloat throw NumberFormatException.
		tv_price.setText(getString(R.string.goods_total_price, String.format(
				"%.2f",
				Float.parseFloat(getIntent().getExtras().getString(
						"product_total_price")))));
	}

	@Override
	protected void initView() {

	}

	@Override
	public void onClick(View v) {
		// Both address rows open the same address selection screen.
		switch (v.getId()) {
		case R.id.next_summit:

			// Once orders exist, the address check and order creation are bypassed.
			if (if_first) {
				payByMethod();
			} else {
				pay(CommonTools.getUserInfo(GoodsPayActivity.this).getUserId());
			}
			break;
		case R.id.rl_select_adress_default:
			openActivity(SelectAddressActivity.class);
			break;
		case R.id.rl_select_adress:
			openActivity(SelectAddressActivity.class);
			break;

		default:
			break;
		}

	}

	private void pay(String userId) {
		// Relies on the address loaded by showDefaultAddress, so submission waits until that
		// request has filled userInfoAddress.
		if (userInfoAddress != null && userInfoAddress.getAreaFullName() != null) {
			payGoods();
		} else {
			CommonTools.showShortToast(GoodsPayActivity.this, "亲，请先设置用户地址~");
		}

	}

	private void payGoods() {
		try {
			if (cartInfoList == null) {
				for (int i = 0; i < cartInfoList.size(); i++) {
					Log.i(TAG, "getOrderId--" + cartInfoList.get(i).getOrderId());
					Log.i(TAG, "getId--" + cartInfoList.get(i).getId());
					Log.i(TAG, "getProductId--"
							+ cartInfoList.get(i).getProductId());
					Log.i(TAG, "getProductName--"
							+ cartInfoList.get(i).getProductName());
				}
				Log.i(TAG, "---" + cartInfoList.size());
				CommonTools.showShortToast(GoodsPayActivity.this, "购物车部分信息数据丢失，暂时不能支付~");
			} else {

				// The cart ids sent to the server come from product_id_list in the launching
				// intent, not from cartInfoList.
				saveOrderList(CommonTools.getUserInfo(GoodsPayActivity.this)
						.getUserId(), getIntent().getExtras().getString(
						"product_id_list"));

			}
		} catch (Exception e) {
			// Any exception while starting the order request is only logged; the user sees no
			// message.
			Log.i(TAG, "---" + e.toString());
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		bundle.putString("productId", cartInfoList.get(position).getProductId());
		openActivity(GoodsDetailActivity.class, bundle);

	}

	/**
	 * 创建支付订单
	 */
	public void createPayOrder(final String idList, final String userId,
			final String type, final String buyWay, final String count) {
		// On success reads PayOrderId and TotalPrice from the nested Result object and chains to
		// getWeChatPay with the phone IP.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				jsonstr = null;
				try {
					jsonstr = CommonWebService.getObjectJsonData("{\"idList\":\""
							+ idList
							+ "\",\"userId\":\""
							+ userId
							+ "\",\"type\":\""
							+ type
							+ "\",\"buyWay\":\""
							+ buyWay
							+ "\",\"count\":\"" + count + "\"}",
							"Pay_CreatePayOrderId",
							"Pay_CreatePayOrderIdResult");
				} catch (Exception e) {
					Log.i(CommonTools.TAG, "error info：" + e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// The request failed and left no response to parse
				if (jsonstr == null) {
					return;
				}
				Log.i(CommonTools.TAG, "~~~~~~~~~~~~jsonstr:" + jsonstr);

				JSONObject rootObject;
				JSONObject result_json_pay_order;

				try {
					rootObject = new JSONObject(jsonstr);
					if_success = rootObject.getString("Success");
					result_json = rootObject.getString("Result");

					if (if_success.equals("true")) {
						// Result is itself a JSON object encoded as a string, so it is parsed a
						// second time.
						result_json_pay_order = new JSONObject(result_json);
						payOrderId = result_json_pay_order
								.getString("PayOrderId");
						toalPrice = result_json_pay_order
								.getString("TotalPrice");
						Log.i(CommonTools.TAG, payOrderId + "--" + toalPrice);
						CommonTools
								.showShortToast(GoodsPayActivity.this,
										"正在请求微信支付，请稍候~");
						getWeChatPay(payOrderId, toalPrice,
								NetworkUtils.getPhoneIp());

					} else {
						CommonTools
								.showShortToast(GoodsPayActivity.this, result_json);
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}

			}

		}.execute();
	}

	/**
	 * 微信支付
	 */
	public void getWeChatPay(final String out_trade_no,
			final String total_fee, final String spbill_create_ip) {
		// Sends order id, fee and client IP to Pay_AppPay; on success the Result object's appid,
		// noncestr, package, partnerid, prepayid, sign and timestamp are copied into fields and
		// weixinPay is started.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				jsonstr = null;
				try {
					jsonstr = CommonWebService.getPayObjectJsonData(
							"{\"out_trade_no\":\"" + out_trade_no
									+ "\",\"total_fee\":\"" + total_fee
									+ "\",\"spbill_create_ip\":\""
									+ spbill_create_ip + "\"}", "Pay_AppPay",
							"Pay_AppPayResult");
				} catch (Exception e) {
					Log.i(CommonTools.TAG, "error info：" + e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// The request failed and left no response to parse
				if (jsonstr == null) {
					return;
				}
				Log.i(CommonTools.TAG, "~~~~~~~~~~~~jsonstr11:" + jsonstr);
				Log.i(CommonTools.TAG, "{\"out_trade_no\":\"" + out_trade_no
						+ "\",\"total_fee\":\"" + total_fee
						+ "\",\"spbill_create_ip\":\"" + spbill_create_ip
						+ "\"}");
				JSONObject rootObject;
				JSONObject result_json_pay_order;

				try {
					rootObject = new JSONObject(jsonstr);
					if_success = rootObject.getString("Success");
					result_json = rootObject.getString("Result");
					Log.i(CommonTools.TAG, "~~~~~~~~~~~~jsonstr22:" + result_json);
					if (if_success.equals("true")) {
						result_json_pay_order = new JSONObject(result_json);
						app_id = result_json_pay_order.getString("appid");
						nonce_str = result_json_pay_order
								.getString("noncestr");
						app_package = result_json_pay_order
								.getString("package");
						partner_id = result_json_pay_order
								.getString("partnerid");
						prepay_id = result_json_pay_order.getString("prepayid");
						sign = result_json_pay_order.getString("sign");
						time_stamp = result_json_pay_order
								.getString("timestamp");
						Log.i(CommonTools.TAG, app_id + "--" + nonce_str + "--"
								+ app_package + "--" + partner_id + "----"
								+ prepay_id + "--" + sign + "--" + time_stamp);

						// weixinPay hands the whole result_json string to WXPay, so of the fields
						// above only app_id is used beyond logging.
						weixinPay();
					} else {
						CommonTools
						.showShortToast(GoodsPayActivity.this, result_json);
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}

			}

		}.execute();
	}

	/**
	 * 微信支付
	 */
	public void weixinPay() {
		Log.i(CommonTools.TAG, "11:" + result_json);
		Log.i(CommonTools.TAG, "app_id11:" + app_id);
		WXPay wxpay = new WXPay(this, app_id);
		// The callbacks only log the outcome; no screen change or order update follows.
		wxpay.doPay(result_json, new WXPay.WXPayResultCallBack() {

			@Override
			public void onSuccess() {
				Log.d(CommonTools.TAG, "支付成功");
			}

			@Override
			public void onError(int error_code) {
				Log.d(CommonTools.TAG, "支付失败" + error_code);
			}

			@Override
			public void onCancel() {
				Log.d(CommonTools.TAG, "支付取消");
			}
		});

	}

}
