/*
 * Collects the string keys used for request parameters, stored preferences and intent extras, plus
 * push message type codes. Several names share one value: eight constants are "userAccount", two
 * are "type" and two are "newUserPwd", so a map or query keyed by one also matches the others, and
 * changing one value leaves its twins unchanged.
 */
package com.ixvizo.opdj.config;

public class KeyValueConfig {
    //单一值常量定义
    public static final String KEY_SPLASH_START = "isfirst";                    //启动页第一次验证
    public static final String KEY_ACTIVITY = "key_activity";                   //启动Activity
    public static final String KEY_ACTIVITY_ORIGIN = "origin";
    public static final String KEY_MFCODESTR = "mfCodeStr";                     //批次号List
    /**
     * appendUrl writes this name, then "=" and the user, and skips the append when "userAccount="
     * is already in the link.
     */
    public static final String KEY_USERACCOUNT = "userAccount";                 //请求接口参数之User
    public static final String KEY_LOGIN_CITY = "masterCity";                   //Local用户册时城市（市级）
    public static final String KEY_LOGIN_PROVINCE = "masterprovince";           //Local用户册时城市（省级）
    /**
     * Preference key in the GeneralConfig.PREF file whose value appendUrl adds to in-app links; a
     * missing or empty value means nothing is added.
     */
    public static final String KEY_LOGIN_USER = "user";                         //Login用户名,
    public static final String KEY_LOGIN_PWD = "pwd";                           //密码（注册时使用）
    public static final String KEY_LOGIN_RETYPE = "retype";                     //重复密码（注册时使用）
    public static final String KEY_LOGIN_TECODE = "tecode";                     //电工码
    public static final String KEY_LOGIN_TENAME = "tename";                     //电工姓名
    public static final String KEY_MASTER_USER = "userAccount";                 //客户用户名
    public static final String KEY_REGISTER_PHONE = "phone";                    //注册字段电话号码
    public static final String KEY_REGISTER_SENDTYPE = "sendType";              //注册字段验证码类型
    public static final String KEY_REGISTER_USETYPE = "userType";               //注册类型
    public static final String KEY_BIND_TYPE = "type";                          //绑定账号类型
    public static final String KEY_BIND_NAME = "name";                          //绑定账号名
    public static final String KEY_BIND_AUTHCODE = "authcode";                  //绑定验证码
    public static final String KEY_BIND_ACCCARD = "accCard";                    //绑定卡号
    public static final String KEY_BIND_BARCH = "barch";                        //绑定批次号
    public static final String KEY_ALTERPWD_USER = "userAccount";               //修改密码用户名
    public static final String KEY_ALTERPWD_OLDPWD = "userPwd";                 //修改密码旧密码
    public static final String KEY_ALTERPWD_NEWPWD = "newUserPwd";              //修改密码新密码
    public static final String KEY_IDENTITYCODE = "identityCode";               //验证码
    public static final String KEY_PHONECODE = "phoneCode";                     //验证码（重设密码）
    public static final String KEY_NEWUSERPWD = "newUserPwd";                   //新密码
    public static final String KEY_FEEDBACK_USERACCOUNT = "userAccount";
    public static final String KEY_FEEDBACK_TYPE = "type";
    public static final String KEY_FEEDBACK_CONTENT = "content";
    public static final String KEY_FEEDBACK_PHOTO = "feedImg";
    public static final String KEY_STATUS_LOGIN = "login";                       //状态登录
    public static final String KEY_STATUS = "status";                            //登录状态
    public static final String WECHAT_USERACCOUNT = "userAccount";                //微信用户Id
    /**
     * The bare name; KEY_PARAM_PAGE below is the same name with "=" attached.
     */
    public static final String WECHAT_CURRENTPAGE = "currentPage";
    public static final String KEY_IMAGESHOW_URLS = "imgUrls";
    public static final String KEY_IMAGESHOW_INDEX = "index";
    /**
     * Unlike the plain keys, these three end in "=", ready to be followed directly by a value,
     * e.g. KEY_PARAM_PAGE + 2 gives "currentPage=2".
     */
    public static final String KEY_PARAM_USER = "userAccount=";
    public static final String KEY_PARAM_TOTALPAGE = "totalPage=";
    public static final String KEY_PARAM_PAGE = "currentPage=";
    public static final String KEY_TETYPE = "teType";
    public static final String KEY_USER_ACCOUNT = "userAccount";
    /**
     * Intent extra under which TencentWebViewClient passes the URL to PublicActivity.
     */
    public static final String KEY_URL_PUBLIC = "url";

    public static final String KEY_TS_EAUZ = "ts_eauz";
    public static final String KEY_TS_SAUZ = "ts_sauz";
    public static final String KEY_TS_IMG = "ts_img";
    public static final String KEY_TS_NO = "ts_no";

    public static final String KEY_MAP_LATITUDE = "map_latitude";
    public static final String KEY_MAP_LONGITUDE = "map_longitude";
    public static final String KEY_MAP_ADDRESS = "map_address";
    public static final String KEY_MAP_CITY = "map_city";

    public static final String KEY_NAVI_TYPE = "navi_type";
    public static final String KEY_NAVI_START_LATITUDE = "navi_start_latitude";
    public static final String KEY_NAVI_START_LONGITUDE = "navi_start_longitude";
    public static final String KEY_NAVI_END_LATITUDE = "navi_lend_atitude";
    public static final String KEY_NAVI_END_LONGITUDE = "navi_end_longitude";

    public static final String RECOVER_AUTHCODE = "authCode";
    public static final String RECOVER_USERACCOUNT = "userAccount";
    public static final String RECOVER_ORDERCODES = "orderCodes";

    public static final String KEY_POSTIMG_PHOTO = "photo";
    public static final String KEY_POSTIMG_OCODE = "ocode";                       //拍照上传字段
    public static final String KEY_POSTIMG_PRDPIN = "prdPin";                     //导购扫描二维码所得字段
    public static final String KEY_POSTIMG_ORCODE = "orcode";                     //终端电工扫描二维码所得字段
    public static final String KEY_POSTIMG_USERACCOUNT = "userAccount";           //userAccount 手机号码或者邮箱账户名称

//  常用字符串
    public static final String VALUE_MSGTYPE_RECEIVE = "001";                         //推送类型-接单
    public static final String VALUE_MSGTYPE_NEGATIVE = "002";                        //推送类型-拒单
    public static final String VALUE_MSGTYPE_AUDIT = "003";                           //复核成功

}
