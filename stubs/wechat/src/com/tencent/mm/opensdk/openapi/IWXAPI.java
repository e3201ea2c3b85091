// Stand-in for the WeChat SDK's IWXAPI, written from this app's calls (weixin/WXPay): the handle
// through which the app registers its app id and hands a pay request to the WeChat app.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {

	/** Registers the app id with WeChat; true when done. */
	boolean registerApp(String appId);

	/** Whether the WeChat app is on the device. */
	boolean isWXAppInstalled();

	/** Hands the request to the WeChat app; true when it was sent. */
	boolean sendReq(PayReq req);
}
