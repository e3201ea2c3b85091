// Stand-in for the WeChat SDK's PayReq, written from this app's calls (weixin/WXPay): the fields of a
// WeChat pay request, as the shop's Pay_AppPay returns them.
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
