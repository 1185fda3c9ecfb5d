/*
 * Gathers the payment client's server addresses and request action names as static String fields,
 * with no methods. Most channel URLs are built by joining the two base addresses with a relative
 * path, and Java evaluates these in declaration order when the class is first initialized. Fields
 * that are not final can be reassigned at runtime, and the two web-page fields start as null. A
 * derived field keeps the value its source had at initialization, so later reassigning
 * PAYCENTER_USERCENTER_MAINURL does not change PAYCENTER_COMPLETEINFO.
 */
package com.pelvodex.paymentmain.util;

/**
 * Every member is static, so callers read the values through the class name and never need an
 * instance.
 */
public class PaymentServerInterface {
    public static final String PELVODEX_PAY_URL = "https://pay.store.example/payment/";//外网正式支付地址

    /**
     * This base has no trailing slash, so anything appended to it must start with "/" or "?", as
     * "/user/index.php" and "/?s=Index/processcoin" do.
     */
    public static final String PAYCENTER_MAIN = "https://pay.store.example";//外网正式后台地址

    /**
     * Each notify address is the payment base plus a channel folder and a file name. All of them
     * are constant expressions, so any class that reads one must be recompiled after the value
     * changes.
     */
    public static final String PELVODEX_NEWMO9_NOTIFY_URL=PELVODEX_PAY_URL+"mo9_new/notify_url.php";//新用移动后台通知地址
    /**
     * The old and new Alipay notify addresses use the same "alipay/" folder and differ only in the
     * file name, so choosing between them only changes which script is given.
     */
    public static final String PELVODEX_ALIXPAY_NOTIFY_URL=PELVODEX_PAY_URL+"alipay/notify_url.php";//支付宝后台通知地址
    /**
     * Both Alipay notify fields are kept, so a caller must pick one explicitly. Nothing here marks
     * either one as the default.
     */
    public static final String PELVODEX_ALIXPAY_NOTIFY_URL_NEW = PELVODEX_PAY_URL + "alipay/new_notify_url.php"; //新支付宝后台通知地址
    /**
     * The "brinetec2" folder is for online UnionPay and the "brinetec" folder is for quick pay.
     * Each folder also has matching get_order.php and return_data.php addresses further down.
     */
    public static final String PELVODEX_BRINETEC2_NOTIFY_URL=PELVODEX_PAY_URL+"brinetec2/notify_url.php";//银联在线支付通知地址
    /**
     * The notify address uses the payment base, while the direct order address PELVODEX_19PAY_URL
     * points to a separate host that is not built from either base.
     */
    public static final String PELVODEX_19PAY_NOTIFY_URL=PELVODEX_PAY_URL+"19pay/notify_url.php";//19pay后台通知地址
    /**
     * Because of the space after "+", this line still makes the same kind of path as the other
     * notify addresses: base + "brinetec/notify_url.php".
     */
    public static final String PELVODEX_BRINETEC_NOTIFY_URL=PELVODEX_PAY_URL+ "brinetec/notify_url.php";// 银联快捷通知地址
    /**用户中心 wap 站主页*/
    public static String PAYCENTER_USERCENTER_MAINURL=PAYCENTER_MAIN+"/user/index.php";
    /**完善邮箱主页*/
    public static final String PAYCENTER_COMPLETEINFO = PAYCENTER_USERCENTER_MAINURL + "?m=Person";
    /**忘记密码主页*/
    public static final String PELVODEX_FIND_PASS = "http://u.store.example/m/?a=retrievepass&isapp=true";

    /**
     * 银联在线支付下单的url地址
     */
    public static final String PELVODEX_REQUEST_ORDER_BRINETEC2 = PELVODEX_PAY_URL+"brinetec2/get_order.php";
    /**
     * 银联快捷支付
     */
    public static final String PELVODEX_REQUEST_ORDER_BRINETEC= PELVODEX_PAY_URL+"brinetec/get_order.php";
    /**
     * 银联在线支付订单状态的url地址
     */
    public static final String PELVODEX_REQUEST_BRINETEC2_PAY_STATUS = PELVODEX_PAY_URL + "brinetec2/return_data.php";
    /**
     * 银联快捷支付订单状态的url地址
     */
    public static final String PELVODEX_REQUEST_BRINETEC_PAY_STATUS = PELVODEX_PAY_URL + "brinetec/return_data.php";
    /**
     * 卓易付联通手机支付
     */
    public static String PELVODEX_19PAY_URL = "http://change.19ego.cn/pgworder/orderdirect.do";
    /**
     * 归档获取19付联通支付编码的url地址
     */
    public static String PELVODEX_REQUEST_ORDER_19PAY = PELVODEX_PAY_URL+"19pay/get_order.php";
    /**
     * 骏网支付下单的url地址
     */
    public static String PELVODEX_REQUEST_ORDER_JUNNET =PELVODEX_PAY_URL+"jnet/get_order.php";
    /**
     * 骏网支付订单状态的url地址
     */
    public static final String PELVODEX_REQUEST_JUNNET_STATUS = PELVODEX_PAY_URL + "jnet/return_data.php";
    /**
     * 支付宝支付下单的url地址
     */
    public static String PELVODEX_REQUEST_ORDER_ALIPAY = PELVODEX_PAY_URL+"alipay/get_order.php";
    /**
     * 支付宝支付订单状态的url地址
     */
    public static String PELVODEX_REQUEST_ALIPAY_PAY_STATUS = PELVODEX_PAY_URL + "alipay/return_data.php";
    /**
     * 新银联支付
     */
    public static String PELVODEX_REQUEST_ORDER_NEW_UNION = PELVODEX_PAY_URL+ "chinapay/get_order.php";// 新银联支付
    /**
     * 微信支付新接口
     */
    public static String PELVODEX_REQUEST_ORDER_WECHAT=PELVODEX_PAY_URL + "wechat/get_order.php";
    /**
     * 新 移动支付(中心版)
     */
    public static String PELVODEX_REQUEST_ORDER_NEW_MO9 = PELVODEX_PAY_URL + "mo9_new/get_order.php";
    /**
     * 微信支付订单状态的url地址
     */
    public static final String PELVODEX_REQUEST_WECHAT_STATUS = PELVODEX_PAY_URL+ "wechat/return_data.php";
    /**
     * 计费接口地址
     */
    public static final String PELVODEX_PAY_MAYI_COIN_MAIN_URL = PAYCENTER_MAIN +"/?s=Index/processcoin";
    /**
     * 计费接口: 获取所有 支付方式列表信息
     */
    public static final String PELVODEX_ALL_PAYTYPE= PELVODEX_PAY_URL+ "common/paytype.php";

    /**
     * 计费接口：获取当前用户未使用的麦币
     */
    public static String PELVODEX_PAY_GET_MAYI_COIN = "getmycoin";
    /**
     * 计费接口: 使用麦币
     */
    public static String PELVODEX_PAY_USE_MAYI_COIN = "usemycoin";
    /**
     * 计费接口 ：充值麦币
     */
    public static String PELVODEX_PAY_CHARGE_MAYI_COIN = "addmycoin";
    /**
     * 计费接口: 获取麦币订单
     */
    public static String PELVODEX_PAY_GET_MAYI_ORDER = "getmyorder";
    /**
     * 计费接口 :告知计费结果 支付是否成功
     */
    public static String PELVODEX_PAY_SUBMIT_PAY_RESULT= "confirmpay";
    /**
     * 计费接口：充值麦卡
     */
    public static String PELVODEX_PAY_CARD_CHARGE = "mycard";
    /**
     * 麦卡充值金额获取地址
     */
    public static String PELVODEX_PAY_GET_INFO_FROM_MAYI_CARD = PELVODEX_PAY_URL+"mycard/pay.php";
    /**
     * 新银联支付订单状态的url地址
     */
    public static String PELVODEX_REQUEST_NEW_UNION_PAY_STATUS = PELVODEX_PAY_URL+"chinapay/return_data.php";
    /**
     * 移动支付_中心版订单状态的url地址
     */
    public static String PELVODEX_REQUEST_MO9_NEW_PAY_STATUS = PELVODEX_PAY_URL + "mo9_new/return_data.php";

    /**
     * 19付联通支付订单状态的url地址
     */
    public static String PELVODEX_REQUEST_19PAY_PAY_STATUS = PELVODEX_PAY_URL + "19pay/return_data.php";

    /**
     * 充值记录
     */
    public static String PELVODEX_PAY_USER_CHARGE_RECORD = "getchargelist";
    /**
     * 消费记录
     */
    public static String PELVODEX_PAY_USER_PAY_RECORD = "getpaylist";
    /**
     * 用户中心基准地址
     */
    public static String PELVODEX_PAY_USER_BASE_API_URL= "http://pay.store.example/index.php?m=index&a=processcoin";
    /**
     * 用户中心的常见问题
     */
    public static String PELVODEX_PAY_USER_FAQS_URL="question";//获取常见问题
    /**
     * 关于我们
     */
    public static String PELVODEX_PAY_USER_ABOUT_US_URL="aboutus";//获取关于我们

    /**
     * 发送问题反馈到服务器上
     */
    public static String PELVODEX_PAY_SEND_FQS_TO_SERVER =  "http://pay.store.example/index.php?a=processcoin";//发送问题反馈到服务器上
    /**
     * 个人中心url
     */
    public static String PELVODEX_PAY_PERSON_MANAGE = "http://payapi.store.example/user/ucenter/passwdManage";
    /**
     * 用户中心 加载的web 页面
     */
    public static String USER_CENTER_WEB_URL=null;
    /**
     * 充值中心 加载的web页面
     */
    public static String CHARGE_CENTER_WEB_URL=null;

    /**
     * SDK 更新地址
     */
    public static String PELVODEX_PAY_UPDATE="http://payapi.store.example/api/sdkmanage/increment";

    /**获取精品推荐游戏列表信息*/
    public static String API_BOUTIQUE_GAME_LIST = "http://payapi.store.example/user/game/boutique";

}
