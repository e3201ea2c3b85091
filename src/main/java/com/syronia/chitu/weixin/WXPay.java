/*
 * Turns the server's pay JSON into a WeChat PayReq and sends it through an IWXAPI registered with
 * the app id in the constructor. Problems found before sending reach onError at once with one of
 * the three codes. After a successful send, doPay returns without any callback, and onSuccess and
 * onCancel are never called from this class.
 */
package com.syronia.chitu.weixin;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付：把服务器Pay_AppPay返回的支付订单交给微信，结果通过WXPayResultCallBack回调
 */
public class WXPay {
	/** 支付参数错误（JSON格式不对或缺少字段） */
	public static final int ERROR_PAY_PARAM = 1;
	/** 未安装微信 */
	public static final int NO_WECHAT = 2;
	/** 支付请求未能发给微信 */
	public static final int ERROR_SEND_REQ = 3;

	private IWXAPI mWXApi;

	public WXPay(Context context, String appId) {
		mWXApi = WXAPIFactory.createWXAPI(context, appId);
		mWXApi.registerApp(appId);
	}

	/**
	 * @param payJson 服务器返回的支付订单：appid、partnerid、prepayid、package、noncestr、timestamp、sign
	 */
	public void doPay(String payJson, WXPayResultCallBack callback) {
		PayReq req = new PayReq();
		try {
			// getString throws JSONException for any missing key, so one absent field aborts the
			// whole request with ERROR_PAY_PARAM.
			JSONObject param = new JSONObject(payJson);
			req.appId = param.getString("appid");
			req.partnerId = param.getString("partnerid");
			req.prepayId = param.getString("prepayid");
			req.packageValue = param.getString("package");
			req.nonceStr = param.getString("noncestr");
			req.timeStamp = param.getString("timestamp");
			req.sign = param.getString("sign");
		} catch (JSONException e) {
			callback.onError(ERROR_PAY_PARAM);
			return;
		}
		// The install check runs before sendReq, so a missing app is reported as NO_WECHAT rather
		// than ERROR_SEND_REQ.
		if (!mWXApi.isWXAppInstalled()) {
			callback.onError(NO_WECHAT);
		} else if (!mWXApi.sendReq(req)) {
			callback.onError(ERROR_SEND_REQ);
		}
		// 请求已发出时，支付结果由微信返回
	}

	public interface WXPayResultCallBack {
		void onSuccess();

		void onError(int error_code);

		void onCancel();
	}
}
