package com.syronia.chitu.constant;

/**
 * General calls and payment calls use two separate SOAP services; pick the endpoint that serves
 * the operation.
 */
public class URLManager
{
    // 第一个网络访问地址前缀 / 获取公共的 比如 用户登录 找回密码 轮播 九宫格
    public static final String Common_URL = "https://service.shop.example/contentservice.asmx";
    // 第二个网址获取支付相关的
    public static final String Common_PAY_URL = "https://service.shop.example/weixinservice.asmx";
    
    // 拼装soap请求时使用的命名空间
    public static final String NAMESPACE_URL = "http://tempuri.org/";
    
}
