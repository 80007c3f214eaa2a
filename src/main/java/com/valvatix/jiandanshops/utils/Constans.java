/*
 * Holds the app's shared constants: server endpoint URLs, the SharedPreferences file name and keys
 * read by the Get* helpers, request parameter names, and the two login type values. A few fields
 * are plain mutable statics rather than constants, so any code can read and overwrite them as
 * process-wide state that is lost when the process ends.
 */
package com.valvatix.jiandanshops.utils;

/**
 * 常量
 */

public class Constans {
    
    public static final String GAOSI = "http://www.shop-service.example/?act=and_buss";

    /**
     * Mutable global flag that starts at 0; nothing here restricts which values it takes.
     */
    public static int flagreceiver;

    /**
     * File name passed to getSharedPreferences by GetBusinessIndex, GetCategoryId, GetId, GetToken
     * and GetType.
     */
    public static final String SHARED_NAME = "shared";

    public static final String TokenKey = "token";

    /**
     * GetCategoryId reads this key with getInt, so the value must be stored as an int, or the read
     * throws ClassCastException.
     */
    public static final String CATEGORYIDKey = "category_id";//商家服务类型id

    public static final String BUSINESSINDEXKEY = "businessindexkey";

    /**
     * Preference key for the stored business id, read by GetId; its value differs from ID below,
     * which names the request parameter.
     */
    public static final String IDKEY = "bussiness_id";

    public static final String LOGIN = "http://203.0.113.10:9788/shopinfo/login";//登录
    public static final String PHONE = "phone";//手机号
    public static final String PASS = "password";//密码
    public static final String GET_MESSAGE = "http://203.0.113.10:9788/shopinfo/info";//获取商家信息
    /**
     * Request parameter name that carries the business id, as in the feedback submission.
     */
    public static final String ID = "business_id";//商家id

    public static final String DEAL_REQUEST = "http://203.0.113.10:9788/waiter/check";
    public static final String WAITER_LIST = "http://203.0.113.10:9788/waiter/lists";
    /**
     * Host root without the port that the other endpoints use.
     */
    public static final String BASE_URL = "http://203.0.113.10/";

    /**
     * 服务分类
     */
    public static final String SERVICE_CLASSFILY = "http://203.0.113.10:9788/category/lists";

    /**
     * 修改用户信息
     */
    public static final String CHANGE_MESSAGE = "http://203.0.113.10:9788/businessaccount/edit";

    /**
     * 修改商家密码
     */
    public static final String CHANGE_PASS = "http://203.0.113.10:9788/businessaccount/changepaypwd";

    /**
     * 设置商家密码
     */
    public static final String SET_PASS = "http://203.0.113.10:9788/businessaccount/setpaypwd";

    /**
     * 查询商家密码是否存在
     */
    public static final String ISPASSEXIST = "http://203.0.113.10:9788/businessaccount/isset";

    /**
     * 检测旧登录密码是否正确
     */
    public static final String CHECK_PASS = "http://203.0.113.10:9788/businessaccount/checkpwd";

    /**
     * 账户设置页数据
     */
    public static final String BUSSINESS_ACCOUNT = "http://203.0.113.10:9788/businessaccount/info";

    /**
     * 绑定银行卡
     */
    public static final String BIND_CARD = "http://203.0.113.10:9788/businessaccount/bindcard";

    /**
     * 绑定支付宝
     */
    public static final String BIND_ALIPAY = "http://203.0.113.10:9788/businessaccount/bindalipay";

    /**
     * 检测是否要显示当前绑定银行卡号
     */
    public static final String CHECK_BANK_CARD = "http://203.0.113.10:9788/bank/check";

    /**
     * 提交用户申请的提现
     */
    public static final String DEPOSIT_POST = "http://203.0.113.10:9788/withdrawbusiness/apply";

    /**
     * 用户点击明细界面的查询明细
     */
    public static final String DES_RECODE = "http://203.0.113.10:9788/withdrawbusiness/lists";

    public static final String MEMBER_PATH = "http://203.0.113.10:9788/shopinfo/waiter";

    /**
     * 店铺消费列表
     */

    public static final String  VIP_PATH = "http://203.0.113.10:9788/shopinfo/member";

    /**
     * 订单
     */
    public static final String ORDER_PATH = "http://203.0.113.10:9788/shopinfo/orders";

    /**
     * 消息中心(订单)
     */
    public static final String MESSAGE_ORDER = "http://203.0.113.10:9788/message/order";

    /**
     * Login type values compared with the string GetType returns, whose default "0" matches
     * neither.
     */
    public static final String BUSSINESSTYPEVALUE = "2";
    public static final String BOSSTYPEVALUE = "1";
    public static final String TYPE = "login_type";
    /**
     * 记录登录的时候是否版本更新
     */
    public static final String ISWIFIUPDATE = "update";
    /**
     * Starts as null, so readers must handle the null case until something assigns it.
     */
    public static String registrationId = null;
    public static final String POST_FILE = "http://203.0.113.10";

    public static final String ROOT_PATH = "http://203.0.113.10:9788";

    /**
     * 检查版本更新地址
     */
    public static final String GET_VERSION = "http://203.0.113.10:9788/version/get";
    /**
     * 统计url
     */
    public static final String statistics = "http://203.0.113.10:9788/shopinfo/statistics";

    /**
     * 意见反馈的提交路径
     */
    public static final String SUGGESTION = "http://203.0.113.10:9788/suggest/business";

    /**
     * 修改登录密码（旧密码校验）
     */
    public static final String UPDATE_PASSWORD = "http://203.0.113.10:9788/shopinfo/updatepasswords";

    /**
     * 忘记密码（修改登陆密码）
     */
    public static final String CHANGE_LOGINPASS = "http://203.0.113.10:9788/shopinfo/updatepassword";

    /**
     * Mutable shared strings: alipay and card start empty, while idTemp and category_id start
     * null.
     */
    public static String alipay = "";
    public static String card = "";

    public static String idTemp = null;
    public static String category_id = null;

}
