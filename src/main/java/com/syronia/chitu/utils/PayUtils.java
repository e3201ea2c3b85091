/*
 * Runs a payment as a chain of two network steps followed by a hand-off to WXPay, with each step
 * started from the previous step's onPostExecute. createPayOrder asks the backend to create an
 * order and reads PayOrderId and TotalPrice. getWeChatPay then sends those, along with the phone's
 * IP, to a second service method and stores the returned payment parameters. weixinPay passes the
 * whole Result JSON to WXPay and shows a toast for success, error or cancel. All state lives in
 * public static fields shared by every call, so concurrent payments overwrite each other's values.
 */
package com.syronia.chitu.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.syronia.chitu.network.CommonWebService;
import com.syronia.chitu.weixin.WXPay;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtils {
	/**
	 * Holds the raw response of whichever request ran last, since both steps write it.
	 */
	public static String jsonstr;
	public static String if_success;// 判断数据获取结果
	/**
	 * The Result string of the latest response. After the second step it is the JSON given to
	 * WXPay.doPay.
	 */
	public static String result_json;// 获取返回json信息
	public static String payOrderId;//支付订单ID
	public static String toalPrice;//支付订单最总价格
	public static String app_id;//支付订单的app_id
	public static String nonce_str;//支付订单的随机码
	public static String app_package;//支付订单的app_package
	public static String partner_id;//支付订单的partner_id
	public static String prepay_id;//支付订单的prepay_id
	public static String sign;//支付订单的签名信息
	public static String time_stamp;//支付订单的时间戳
	
	/**
	 * 异步创建支付订单
	 * @param idList 商品ID列表
	 * @param userId 用户ID
	 * @param type 商品类型
	 * @param buyWay 购买方式
	 * @param count 购买数量
	 * @param contextActivity 当前上下文
	 */
	public static void createPayOrder(final String idList,final String userId,final String type,final String buyWay, final String count,final Context contextActivity) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// The body is built by concatenation with values inserted as-is. For example,
					// idList "1,2" and count "3" give {"idList":"1,2",…,"count":"3"}.
					jsonstr = CommonWebService.getObjectJsonData("{\"idList\":\"" + idList + "\",\"userId\":\"" + userId + "\",\"type\":\"" + type + "\",\"buyWay\":\""+ buyWay + "\",\"count\":\"" + count + "\"}",
							"Pay_CreatePayOrderId", "Pay_CreatePayOrderIdResult");
				} catch (Exception e) {
					Log.i(CommonTools.TAG, "error info：" + e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				Log.i(CommonTools.TAG, "~~~~~~~~~~~~jsonstr:"+ jsonstr);
				try {
					// Any JSON error is printed and stops the chain, so no payment step follows.
					JSONObject rootObject = new JSONObject(jsonstr);
					if_success = rootObject.getString("Success");
					result_json = rootObject.getString("Result");
					if (if_success.equals("true")) {
						JSONObject result_json_pay_order = new JSONObject(result_json);
						payOrderId = result_json_pay_order.getString("PayOrderId");
						toalPrice = result_json_pay_order.getString("TotalPrice");
						Log.i(CommonTools.TAG, payOrderId+"--"+toalPrice);
						CommonTools.showShortToast(contextActivity, "正在请求微信支付，请稍候~");
						//调用微信支付
						getWeChatPay(payOrderId, toalPrice, NetworkUtils.getPhoneIp(), contextActivity);
					}else{
						CommonTools.showShortToast(contextActivity, result_json);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.execute();

	}
	/**
	 * 异步获取微信支付Json订单
	 * @param out_trade_no 内部订单编号
	 * @param total_fee 订单总金额
	 * @param spbill_create_ip APP和网页支付提交用户端 ip
	 * @param contextActivity 当前上下文
	 */
	public static void getWeChatPay(final String out_trade_no,final String total_fee,final String spbill_create_ip,final Context contextActivity) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Uses getPayObjectJsonData, a different call from the order step, with
					// out_trade_no, total_fee and spbill_create_ip as the body keys.
					jsonstr = CommonWebService.getPayObjectJsonData("{\"out_trade_no\":\"" + out_trade_no + "\",\"total_fee\":\"" + total_fee + "\",\"spbill_create_ip\":\"" + spbill_create_ip + "\"}",
							"Pay_AppPay", "Pay_AppPayResult");
				} catch (Exception e) {
					Log.i(CommonTools.TAG, "error info：" + e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				Log.i(CommonTools.TAG, "~~~~~~~~~~~~jsonstr11:"+ jsonstr);
				Log.i(CommonTools.TAG, "{\"out_trade_no\":\"" + out_trade_no + "\",\"total_fee\":\"" + total_fee + "\",\"spbill_create_ip\":\"" + spbill_create_ip + "\"}");
				try {
					JSONObject rootObject = new JSONObject(jsonstr);
					if_success = rootObject.getString("Success");
					result_json = rootObject.getString("Result");
					Log.i(CommonTools.TAG, "~~~~~~~~~~~~jsonstr22:"+ result_json);
					if (if_success.equals("true")) {
						// getString throws JSONException for any missing key, which skips
						// weixinPay.
						JSONObject result_json_pay_order = new JSONObject(result_json);
						app_id = result_json_pay_order.getString("appid");
						nonce_str = result_json_pay_order.getString("noncestr");
						app_package = result_json_pay_order.getString("package");
						partner_id = result_json_pay_order.getString("partnerid");
						prepay_id = result_json_pay_order.getString("prepayid");
						sign = result_json_pay_order.getString("sign");
						time_stamp = result_json_pay_order.getString("timestamp");
						Log.i(CommonTools.TAG, app_id+"--"+nonce_str+"--"+app_package+"--"+partner_id+"----"+prepay_id+"--"+sign+"--"+time_stamp);
						//调用微信支付
						weixinPay(contextActivity);
					}else{
						CommonTools.showShortToast(contextActivity, result_json);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}
	/**
	 * 调用微信支付
	 * @param contextActivity 当前上下文
	 */
	public static void weixinPay(final Context contextActivity) {
		Log.i(CommonTools.TAG,"11:"+result_json);
		Log.i(CommonTools.TAG,"app_id11:"+app_id);
	    // WXPay is built with app_id from the previous step, and doPay receives the full Result
	    // JSON rather than the separate fields.
	    WXPay wxpay = new WXPay(contextActivity,app_id); // 这里的APP_ID是注册的APPID
	    wxpay.doPay(result_json, new WXPay.WXPayResultCallBack() { // result_json是服务器返回的JSON格式的支付订单数据
	        @Override
	        public void onSuccess() {
	            Log.d(CommonTools.TAG, "支付成功");
				CommonTools.showShortToast(contextActivity, "支付成功~");
	        }
	        @Override
	        public void onError(int error_code) {
	            Log.d(CommonTools.TAG, "支付失败"+error_code);
				// The error code from WXPay is appended to both the log and the toast.
				CommonTools.showShortToast(contextActivity, "支付失败~"+error_code);
	        }
	        @Override
	        public void onCancel() {
	            Log.d(CommonTools.TAG, "支付取消");
				CommonTools.showShortToast(contextActivity, "支付取消~");
	        }
	    });
	}
}
