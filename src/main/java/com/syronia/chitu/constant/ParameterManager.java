/*
 * Shared constants: keys for payment request fields, local storage and database names, JSON field
 * names expected in server replies, paging values, order-status and pay-way codes, and extras keys
 * passed between screens. Every field is a compile-time constant, so Java copies its value into
 * each class that reads it. After changing one, recompile all of its users.
 */
package com.syronia.chitu.constant;

/**
 * 该类用于存储一些供Activity使用的键值对
 */
public class ParameterManager
{
    /**
     * Lowercase keys for the fields of an app payment request: app id, partner id, nonce, time
     * stamp, package, signature and prepay id.
     */
    public static final String APP_ID = "appid";
    public static final String PARTNER_ID = "partnerid";
    public static final String NONCE_STR = "noncestr";
    public static final String TIME_STAMP = "timestamp";
    public static final String APP_PACKAGE = "package";
    public static final String SIGN = "sign";
    public static final String PREPAY_ID = "prepayid";
    
    // /登陆页面存储用户名的文件名字
    public static final String USERINFO_FILE_NAME = "UserInfo";
    // 数据库存储数据名字常量
    public static final String DB_NAME = "selected_info";
    // 数据库表格名字常量
    public static final String PRODUCT_ID_LIST = "product_id_list";
    // 数据库总价格常量
    public static final String PRODUCT_TOTAL_PRICE = "product_total_price";

    public static final int DB_VERSION = 1;

    public static final String CATEGORY_ID = "categoryId";
    
    /**
     * camelCase keys, unlike the PascalCase reply field names further down.
     */
    public static final String PRODUCT_ID = "productId";
    public static final String ORDER_ID = "orderId";
    
    //判断返回json的是否成功
    public static final String RESULT = "Result";
    public static final String SUCCESS = "Success";
    public static final String DATA = "Data";
    
    //商品列表
    public static final String AreaList = "AreaList";
    public static final String CategoryList = "CategoryList";
    public static final String PriceList = "PriceList";
    public static final String PRODUCT_LIST_INFO = "ProductListInfo";
    public static final String PRODUCT_LIST = "ProductList";
    public static final String PRODUCT = "Product";
    /**
     * The value differs from the constant's name: the reply field is MobileDescriptionImageList.
     */
    public static final String PRODUCT_DESC = "MobileDescriptionImageList";
    public static final String GOODS_DESC_IMAGE = "GoodsDescImage";
    
    public static final String PRODUCT_CART = "ProductCart";
    
    public static final String BUTTON_LIST = "ButtonList";
    
    public static final String DATA_LIST = "DataList";
    public static final String TOTALCOUNT = "TotalCount";
    
    //分页
    public static final String PAGE_INDEX = "1";
    /**
     * Paging values are strings. With index "1" and size "9999", one page holds up to 9999 items,
     * so a single request covers any list of that size or smaller.
     */
    public static final String PAGE_SIZE = "9999";
    
    //差order
    public static final String ORDER_TYPE = "type";
    public static final String PAY_ORDER_ID = "PayOrderId";
    /**
     * Shares the value "1" with the next constant and with BUY_TYPE_ORDER, so a bare "1" only has
     * meaning together with the field it came from.
     */
    public static final String BUY_WAY_COUNT = "1";
    public static final String BUY_WAY_ALIPAY = "1";
    public static final String BUY_WAY_WECHAT = "2";
    
    public static final String BUY_TYPE_ORDER = "1";
    public static final String BUY_TYPE_SCORE = "2";
    
    //获取差order相关的订单数量
    //待支付
    public final static String WAITINGPAY = "WaitingPay";
    //待售后
    public final static String WAITINGAFTERSERVICE = "WaitingAfterService";
    //待收货
    public final static String WAITINGRECEIVE = "WaitingReceive";
    
    //用户所有积分
    public static final String USER_ALL_POINT="UserAllPoint";
    //用户剩余积分
    public static final String USER_LEFT_POINT="UserLeftPoint";
    //消费的差order积分
    public static final String CONSUMPTIONTRADEPOINTS="ConsumptionTradePoints";
    //差值兑换的积分
    public static final String TOPUPTRADEPOINTS="TopupTradePoints";
    //非差值兑换的积分
    public static final String NOTTOPUPCARDPOINT="NotTopupCardPoint";
    
    //userid
    public final static String USER_ID = "userId";
    
    /**
     * Same text as TOTALPRICE below; both names give the key TotalPrice.
     */
    public final static String TOTAL_PRICE = "TotalPrice";
    
    //用户名
    public final static String USERNAME = "userName";
    
    //总价
    public final static String TOTALPRICE = "TotalPrice";
    
    //是否需要更新 用于Base
    public static final String ANDROID_APP_UPDATE = "AndroidAppUpdate";
    /**
     * Together with ANDROID_APP_UPDATE, these are the field names of the app-update data: version
     * code, version name, change notes and whether the update is mandatory.
     */
    public static final String ANDROID_VERSION_CODE = "AndroidVersionCode";
    public static final String ANDROID_VERSION = "AndroidVersion";
    public static final String ANDROID_UPDATE_CONTENT = "AndroidUpdateContent";
    public static final String ANDROID_IS_MUSTUPDATE = "AndroidIsMustUpdate";
    /**
     * Lowercase key, unlike the PascalCase CustomerServicePhone field beside it.
     */
    public static final String CUSTOMER_SERVICE = "customer_service";
    public static final String CUSTOMER_SERVICE_PHONE = "CustomerServicePhone";
    //这个是用于存放下载地址的
    public static final String DOWNLOAD_URL = "download_url";
    
    //订单状态
    public static final String UN_PAY = "0";
    /**
     * Together with UN_PAY, these give order states as the digit strings "0" to "6" in sequence:
     * unpaid, paid, unsent, awaiting receipt, cancelled, finished and after-sales service.
     */
    public static final String PAID = "1";
    public static final String UN_SEND = "2";
    public static final String UN_RECEIVE = "3";
    public static final String CANCLE = "4";
    public static final String FINISH = "5";
    public static final String SERVICE = "6";
    //全部订单
    public final static String ALL_ORDER = "";
   
    //待收货、待付款
    public static final String WAT_RECEIVE = "wait_receive";
    /**
     * Lowercase tags, distinct from the numeric order-status codes above.
     */
    public static final String WAIT_PAY = "wait_pay";
    
    
    //无运费
    public static final float NO_EXPRESS_FEE = 0f;
    //地区编码
    public static final String AREA_CODE = "A1560000";
    
    //true false
    public static final String TRUE = "true";
    /**
     * Booleans in text form, for flags carried as strings.
     */
    public static final String FALSE = "false";
    
    //产品信息
    public static final String SKU_TYPE = "Sku";
    
    //WebView参数
    public static final String WEBVIEW_URL = "url";
    /**
     * Extras keys for the address and title handed to a web page screen.
     */
    public static final String WEBVIEW_NAME = "name";
}
