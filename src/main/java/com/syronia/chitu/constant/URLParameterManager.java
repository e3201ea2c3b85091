/*
 * Lists the names of the server operations the app calls, the names their results come back under,
 * and the parameter name held in Common_Parameter. It also builds JSON request text. Fixed request
 * bodies are constants; variable ones come from two static builders that concatenate keys and
 * values and pass every value through escapeJson. Callers fill a HashMap with the expected keys
 * before calling a builder. Only those keys are read, and a missing key is written as the text
 * null inside its quotes.
 */
package com.syronia.chitu.constant;

import java.util.HashMap;

/**
 * 网络请求的名字、请求的参数以及返回的名字
 */
public class URLParameterManager
{
    // ***************************获取公共list********************
    
    public static final String Common_Parameter = "strJson";
    /**
     * description:获取App数据
     */
    public static final String Base_GetAppData = "Base_GetAppData";
    /**
     * Every result name in this class is its operation name followed by Result, so adding an
     * operation means adding both constants.
     */
    public static final String Base_GetAppDataResult = "Base_GetAppDataResult";

    /**
     * description:获取地区列表
     */
    public static final String Base_GetAreas = "Base_GetAreas";
    public static final String Base_GetAreasResult = "Base_GetAreasResult";
    /**
     * Built at class load from ParameterManager.AREA_CODE, giving {"areaCode":"<that code>"}. The
     * code is concatenated without escapeJson, so it must stay free of quotes and backslashes.
     */
    public final static String Base_GetAreas_Parameter = "{\"areaCode\":\""
                                                            + ParameterManager.AREA_CODE + "\"}";

    /**
     * description:九宫格网址
     */
    public static final String Page_GetMobileIndexFloor = "Page_GetMobileIndexFloor";
    public static final String Page_GetMobileIndexFloorResult = "Page_GetMobileIndexFloorResult";
    /**
     * description:获取每个界面对应的数据
     */
    public static final String Page_GetPageInfo = "Page_GetPageInfo";
    public static final String Page_GetPageInfoResult = "Page_GetPageInfoResult";
    /**
     * description:获取产品分类
     */
    public static final String Product_GetCategory = "Product_GetCategory";
    public static final String Product_GetCategoryResult = "Product_GetCategoryResult";
    public final static String Product_GetCategory_Parameter = "";

    /**
     * description:获取搜索信息
     */
    public static final String Product_GetSearchCondition = "Product_GetSearchCondition";
    public static final String Product_GetSearchConditionResult = "Product_GetSearchConditionResult";

    /**
     * description:获取产品列表
     */
    public static final String Product_Search = "Product_Search";
    /**
     * Search operation with paging and filters; the builder below writes the request fields for
     * it.
     */
    public static final String Product_SearchResult = "Product_SearchResult";
    /**
     * 分页获取产品列表的参数
     */
    public static String getProductSearchParameters(HashMap<String, Object> map)
    {
        // Produces one JSON object with nine string fields in a fixed order: keyWord, categoryId
        // (from ParameterManager.CATEGORY_ID), areaCode, userAreaCode, orderBy, orderDesc,
        // pageIndex, pageSize and priceSection. Every value is quoted, so numbers go out as
        // strings: pageIndex 1 and pageSize 9999 become "pageIndex":"1","pageSize":"9999". Map
        // keys other than these nine are ignored, and absent ones appear as "null".
        String productSearchParameters = "{\"keyWord\":\"" + escapeJson(map.get("keyWord")) + "\",\""
                                         + ParameterManager.CATEGORY_ID + "\":\"" + escapeJson(map.get(ParameterManager.CATEGORY_ID)) + "\",\""
                                         + "areaCode\":\"" + escapeJson(map.get("areaCode")) + "\",\""
                                         + "userAreaCode\":\"" + escapeJson(map.get("userAreaCode"))
                                         + "\",\"orderBy\":\"" + escapeJson(map.get("orderBy"))
                                         + "\",\"orderDesc\":\""
                                         + escapeJson(map.get("orderDesc")) + "\",\"pageIndex"
                                         + "\":\"" + escapeJson(map.get("pageIndex")) + "\",\""
                                         + "pageSize\":\"" + escapeJson(map.get("pageSize")) + "\",\""
                                         + "priceSection\":\""
                                         + escapeJson(map.get("priceSection")) + "\"}";
        return productSearchParameters;
    }

    /**
     * description:简单搜索产品
     */
    public static final String Product_SimplySearch = "Product_SimplySearch";
    public static final String Product_SimplySearchResult = "Product_SimplySearchResult";

    /**
     * description:获取角标数量
     */
    public static final String Cart_GetCartProductCount = "Cart_GetCartProductCount";
    public static final String Cart_GetCartProductCountResult = "Cart_GetCartProductCountResult";

    /**
     * description:获取产品详情
     */
    public static final String Product_GetProductInfo = "Product_GetProductInfo";
    public static final String Product_GetProductInfoResult = "Product_GetProductInfoResult";
    /**
     * description:添加或修改购物车
     */
    public static final String Cart_AddCart = "Cart_AddCart";
    public static final String Cart_AddCartResult = "Cart_AddCartResult";

    /**
     * description:购物车页面
     */
    public static final String Cart_GetCart = "Cart_GetCart";
    public static final String Cart_GetCartResult = "Cart_GetCartResult";

    /**
     * description:修改购物车数量
     */
    public static final String Cart_ModifyCount = "Cart_ModifyCount";
    public static final String Cart_ModifyCountResult = "Cart_ModifyCountResult";

    /**
     * description:结算获取订单
     */
    public static final String Order_AddOrderFromCart = "Order_AddOrderFromCart";
    public static final String Order_AddOrderFromCartResult = "Order_AddOrderFromCartResult";

    /**
     * description:清除缓存
     */
    public static final String ClearCache = "ClearCache";
    public static final String ClearCacheResult = "ClearCacheResult";

    /**
     * description:获取订单列表
     */
    public static final String Order_GetOrderList = "Order_GetOrderList";
    public static final String Order_GetOrderListResult = "Order_GetOrderListResult";

    /**
     * description:获取订单获取角标
     */
    public static final String Order_GetOrderCount = "Order_GetOrderCount";
    public static final String Order_GetOrderCountResult = "Order_GetOrderCountResult";

    /**
     * description:获取订单详情
     */
    public static final String Order_GetOrderDetail = "Order_GetOrderDetail";
    public static final String Order_GetOrderDetailResult = "Order_GetOrderDetailResult";

    /**
     * description:取消订单
     */
    public static final String Order_CancelOrder = "Order_CancelOrder";
    public static final String Order_CancelOrderResult = "Order_CancelOrderResult";

    /**
     * description:确认收货
     */
    public static final String Order_ConfirmReceived = "Order_ConfirmReceived";
    public static final String Order_ConfirmReceivedResult = "Order_ConfirmReceivedResult";

    /**
     * description:查询快递信息
     */
    public static final String Order_GetOrderExpress = "Order_GetOrderExpress";
    public static final String Order_GetOrderExpressResult = "Order_GetOrderExpressResult";

    /**
     * description:删除购物车商品
     */
    public static final String Cart_DelCartProduct = "Cart_DelCartProduct";
    public static final String Cart_DelCartProductResult = "Cart_DelCartProductResult";

    /**
     * description:获取收货地址
     */
    public static final String User_GetReceiverAddress = "User_GetReceiverAddress";
    public static final String User_GetReceiverAddressResult = "User_GetReceiverAddressResult";

    /**
     * description:获取默认收货 地址
     */
    public static final String User_GetDefaultAddress = "User_GetDefaultAddress";
    public static final String User_GetDefaultAddressResult = "User_GetDefaultAddressResult";

    /**
     * description:添加收货地址
     */
    public static final String User_AddReceiverAddress = "User_AddReceiverAddress";
    /**
     * Sits beside getAddReceiverAddressParameters, which writes the address fields for this
     * request.
     */
    public static final String User_AddReceiverAddressResult = "User_AddReceiverAddressResult";

    /**
     * Writes six quoted string fields in order: userId, receiverName, postCode, mobile, areaCode
     * and address, each escaped as in the search builder. For example, a receiverName of Home "A"
     * becomes "receiverName":"Home \"A\"", and a missing postCode becomes "postCode":"null".
     */
    public static String getAddReceiverAddressParameters(HashMap<String, Object> map)
    {
        // The first key comes from ParameterManager.USER_ID, so changing that constant's value
        // changes this body too.
        String addAddressParameters = "{\"" + ParameterManager.USER_ID + "\""
                                         + ":\"" + escapeJson(map.get(ParameterManager.USER_ID))+ "\",\"receiverName\":\"" + escapeJson(map.get("receiverName"))
                                         + "\",\"postCode\":\"" + escapeJson(map.get("postCode"))
                                         + "\",\"mobile\":\"" + escapeJson(map.get("mobile"))
                                         + "\",\"areaCode\":\"" + escapeJson(map.get("areaCode"))
                                         + "\",\"address\":\"" + escapeJson(map.get("address"))+"\"}"; 
        return addAddressParameters;
    }

    // 转义拼入JSON字符串的值中的特殊字符
    private static String escapeJson(Object value)
    {
        // Backslashes must be doubled before quotes are escaped; in the other order, the backslash
        // added in front of each quote would be doubled as well. Trace for a"b\c: the first step
        // gives a"b\\c, the second a\"b\\c. Newlines and carriage returns become the two-character
        // escapes \n and \r. String.valueOf turns null into the four letters null, and any other
        // object into its toString text.
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"")
                                    .replace("\n", "\\n").replace("\r", "\\r");
    }
    
    /**
     * description:删除收货地址
     */
    public static final String User_DelReceiverAddress = "User_DelReceiverAddress";
    public static final String User_DelReceiverAddressResult = "User_DelReceiverAddressResult";

    /**
     * description:设置默认收货地址
     */
    public static final String User_SetDefaultAddress = "User_SetDefaultAddress";
    public static final String User_SetDefaultAddressResult = "User_SetDefaultAddressResult";

    /**
     * description:用户登录
     */
    public static final String User_Login = "User_Login";
    public static final String User_LoginResult = "User_LoginResult";

    /**
     * description:修改订单收货信息
     */
    public static final String Order_UpdateOrderReceiverInfo = "Order_UpdateOrderReceiverInfo";
    public static final String Order_UpdateOrderReceiverInfoResult = "Order_UpdateOrderReceiverInfoResult";
    /**
     * description:获取验证码
     */
    public static final String User_SendMobileVerifyCode = "User_SendMobileVerifyCode";
    public static final String User_SendMobileVerifyCodeResult = "User_SendMobileVerifyCodeResult";

    /**
     * description:获取积分兑换
     */
    public static final String User_GetPointBuyItem = "User_GetPointBuyItem";
    public static final String User_GetPointBuyItemResult = "User_GetPointBuyItemResult";

    /**
     * description:获取支付信息
     */
    public static final String Order_GetPayInfo = "Order_GetPayInfo";
    public static final String Order_GetPayInfoResult = "Order_GetPayInfoResult";
    /**
     * description:使用积分付费
     */
    public static final String Order_PayByPoint = "Order_PayByPoint";
    public static final String Order_PayByPointResult = "Order_PayByPointResult";
    /**
     * description:充值卡兑换
     */
    public static final String User_ExchangePointCard = "User_ExchangePointCard";
    public static final String User_ExchangePointCardResult = "User_ExchangePointCardResult";

    /**
     * description:获取我的积分
     */
    public static final String User_GetUserPoint = "User_GetUserPoint";
    public static final String User_GetUserPointResult = "User_GetUserPointResult";

    // **************获取支付的相关信息*******************
    /**
     * description:生成支付订单网络请求网址
     */
    public static final String Pay_CreatePayOrderId = "Pay_CreatePayOrderId";
    public static final String Pay_CreatePayOrderIdResult = "Pay_CreatePayOrderIdResult";

    /**
     * description:测试认证
     */
    public static final String TestAuth = "TestAuth";
    public static final String TestAuthResult = "TestAuthResult";

    public static final String TestConnection = "TestConnection";
    /**
     * Has no description comment but follows the same Result pairing.
     */
    public static final String TestConnectionResult = "TestConnectionResult";

    /**
     * description:调用支付接口网址
     */
    public static final String Pay_AppPay = "Pay_AppPay";
    public static final String Pay_AppPayResult = "Pay_AppPayResult";

    /**
     * description:合并购物车
     */
    public static final String Cart_CombineCart = "Cart_CombineCart";
    public static final String Cart_CombineCartResult = "Cart_CombineCartResult";

    /**
     * description:获取积分明细
     */
    public static final String User_GetUserPointRecord = "User_GetUserPointRecord";
    /**
     * Every field here is a constant expression, including the area-code body built from another
     * class's constant, so declaration order does not affect any value.
     */
    public static final String User_GetUserPointRecordResult = "User_GetUserPointRecordResult";
}
