/*
 * Collects the HTTP endpoint strings the app calls, as static String fields with no methods.
 * Absolute URLs are built when the class is initialized, by joining a base host to a path. Each
 * base host is read once from a JVM system property and falls back to a built-in default. Most of
 * the later fields are bare relative paths with no host, which callers must join to a base
 * themselves. The initializers run in the order they appear and copy the base value at that
 * moment, so a property must be set before this class is first loaded.
 */
package com.ixvizo.opdj.config;

/**
 * ROOT_SERVER and the two YSF bases are not final, so they are not compile-time constants. Every
 * field joined to them is therefore computed at runtime and is not inlined into callers.
 * Reassigning a base after class load changes none of the fields already built from it.
 */
public class UrlConfig {

    // 正式环境
    /**
     * 服务器服务地址
     */

    public static String ROOT_SERVER = System.getProperty("opdj.server", "https://app.service.example/");


    // 商城
    public static final String IMALL = ROOT_SERVER + "imall/index.html?userAccount=";
    // 个人中心
    public static final String USERCENTER = ROOT_SERVER + "wechat/userCenter/myInfo.do?userAccount=";
    // 首页会员权益
    public static final String MEMBER_RIGHT = ROOT_SERVER + "index/wechat/fulizq/member_right.jsp";

    //首页banner列表
    public static final String GETHOMEBANNERS = ROOT_SERVER + "index/wechat/banner/getHomeBanners.json";
    /**
     * With no opdj.server property set, this resolves to the default ROOT_SERVER followed by
     * os/osInfo/selectOsInfo.do. The os/osInfo fields below share the same base and path prefix,
     * so they all move together when the property changes.
     */
    public static final String SELECTOSINFO = ROOT_SERVER + "os/osInfo/selectOsInfo.do";    //强制搁置审批

    public static final String DELOSINFO = ROOT_SERVER + "os/osInfo/delOsInfo.do";  //工单搁置申请单列表删除申请单
    public static final String GETOSINFO = ROOT_SERVER + "os/osInfo/getOsInfo.do";  //工单搁置主申请单，显示申请单信息
    public static final String LOADBASEPROS = ROOT_SERVER + "os/fnserpros/loadBasePros.do";   //原因选择
    public static final String CREATEOSINFO = ROOT_SERVER + "os/osInfo/createOsInfo.do";
    public static final String EDITOSINFO = ROOT_SERVER + "os/osInfo/editOsInfo.do";        //编辑工单搁置申请
    public static final String EDITISCASHOSINFO = ROOT_SERVER + "os/osInfo/editIscashOsInfo.do";
    /**
     * Ends with the oi_code= parameter name but no value, so the caller appends the code directly.
     * For example, code A1 gives ROOT_SERVER + wx_os/share.html?oi_code=A1. Nothing here encodes
     * that value.
     */
    public static final String SHARE = ROOT_SERVER + "wx_os/share.html?oi_code=";
    /**
     * The page is fixed at 1 and msgStatus at 0, and only the account is appended, as in
     * ...&msgStatus=0&userAccount=u1. Reading any other page or status needs a different string.
     */
    public static final String GETMSGPAGER = ROOT_SERVER + "wechat/sysCenter/getMsgPager.do?currentPage=1&msgStatus=0&userAccount=";
    public static final String EDITSTAOSINFO = ROOT_SERVER + "os/osInfo/editStaOsInfo.do";
    /**
     * Writes the wechat/ segment out in full on ROOT_SERVER instead of going through SERVER, which
     * is declared further down.
     */
    public static final String GETTEINFO = ROOT_SERVER + "wechat/teSysCenter/getTeInfo.do";  //获取用户信息


    //线上线下专员服务地址
    public static String ROOT_SERVER_ORDER_YSF = System.getProperty("opdj.server.ysf", "https://apis.antssf.com/");
    /**
     * A second separate base, set by opdj.server.ysffile. It must stay declared above the fields
     * that use it, because a simple-name forward reference inside a static initializer does not
     * compile.
     */
    public static String ROOT_SERVER_FILE_YSF = System.getProperty("opdj.server.ysffile", "https://antssf.com/");


    /**
     * 应用服务地址
     */
    public static final String SERVER = ROOT_SERVER + "wechat/";

    //    改清洗方式需要重新分配的接口
    public static final String API_GETORCOSTCITYPNRRANGE = ROOT_SERVER + "te/citypnrrel/getOrCostCitypnrRange.do";

    /**
     * Built on SERVER rather than ROOT_SERVER, so it inherits the wechat/ segment: by default it
     * becomes ROOT_SERVER + wechat/ + allot/orReallot.do. SERVER must stay declared above this
     * line.
     */
    public static final String ORREALLOT = SERVER + "allot/orReallot.do";

    /**
     * Also built on SERVER, so by default it resolves to ROOT_SERVER +
     * wechat/orderCenter/modifyOrderInsDuerng.do.
     */
    public static final String MODIFYORDERINSDUERNG = SERVER + "orderCenter/modifyOrderInsDuerng.do";

    //    线上线下专员
    public static final String GETORINFOBYSICODE = ROOT_SERVER_ORDER_YSF + "v1order/soinfo/getOrInfoBySiCode";
    /**
     * These soinfo receipt and finish calls join their path to ROOT_SERVER_ORDER_YSF. Overriding
     * opdj.server.ysf therefore moves them but not the three fields after them.
     */
    public static final String UPDATEORINFOBYFMANRECEIPT = ROOT_SERVER_ORDER_YSF + "v1order/soinfo/updateOrInfoByFmanReceipt";
    public static final String UPDATEORINFOBYDESTRECE = ROOT_SERVER_ORDER_YSF + "v1order/soinfo/updateOrInfoByDestRece";
    public static final String SOFINISHHANDLE = ROOT_SERVER_ORDER_YSF + "v1order/soinfo/soFinishHandle";
    /**
     * From here on the fields join to ROOT_SERVER_FILE_YSF. The upload path and the two soinfo
     * updates below follow opdj.server.ysffile, not opdj.server.ysf.
     */
    public static final String IMPUPLOADIMAGE = ROOT_SERVER_FILE_YSF + "v1fun/auth/uploadFile/impUploadImage";
    /**
     * Its path sits under v1order, like the order calls above, but it is joined to the file base.
     * Changing only the order base leaves this one where it was.
     */
    public static final String UPDATESOINFOBYREALLOT = ROOT_SERVER_FILE_YSF + "v1order/soinfo/updateSoInfoByReallot";
    public static final String UPDATESOINFOBYRDATE = ROOT_SERVER_FILE_YSF + "v1order/soinfo/updateSoInfoByRdate";

    //应用更新信息
    public static final String API_UPDATE = ROOT_SERVER + "resource/app_update/apk.json";
    // 获取短信验证码
    public static final String SEND_AUTH_CODE = "authcode/sendAuthCode.do?";
    // 获取预约看灯短信验证码
    public static final String SENDAUTHCODE = "sys/authcode/sendAuthcode.do";
    // 客服反馈
    public static final String FEEDBACK = "sysCenter/feedBack.do?";
    // 获取反馈列表
    public static final String API_FEEDBACKLIST = "sysCenter/feedBackList.do?currentPage=1&totalPage=1&";
    //反馈
    public static final String API_FEEDBACK = "sysCenter/saveFeedBack.do";
    // 注册
    public static final String REGISTER = "sysCenter/teRegister.do?";
    // 登录
    public static final String LOGIN = "sysCenter/teToLogin.do?";
    // 修改密码
    public static final String UPDATEDYNAMICPWD = "sysCenter/updateDynamicPwd.do?";
    //首页
    public static final String INDEX = "orderCenter/main.do?";
    /*
     *个人中心首页（头像，名称，电话号码）
     */
    public static final String USER = "userCenter/myInfo.do?";
    /*
     * 获取待响应详情
     */
    public static final String TOHANDLEDETAIL = "orderCenter/toWePendingPage.do?";
    /*
    *从消息中心获取详情(待上门待完成详情)
    */
    public static final String TOHANDLE = "orderCenter/getWeOrderReceivedPage.do?";
    /*
    *从消息中心获取详情(待响应)
    */
    public static final String TORECEIVE = "orderCenter/getWeOrderWaitingPage.do?";
    /*
     *从待响应详情获取待响应列表
     */
    public static final String TORECEIVEDETAIL = "orderCenter/toWeReceviedPage.do?";
    /*
    *从首页获取负力列表
    */
    public static final String NEGATIVE = "orderCenter/getWeOrderCplPage.do?";
    /*
    *从负力列表获取详情
    */
    public static final String FINISHEDDETAIL = "orderCenter/toWeFinishedPage.do?";
    /*
     *从首页获取已完成列表
     */
    public static final String FINISHED = "orderCenter/getWeOrderFinishedPage.do?";
    /*
     *通知列表
     */
    public static final String NOTIFICATION = "sysCenter/getMsgPager.do?";
    /*
     *已确认
     */
    public static final String CONFIRMED = "orderCenter/collected.do?";
    /*
    *未确认
    */
    public static final String UNCONFIRMED = "orderCenter/uncollected.do?";
    /*
     *设置
     */
    public static final String SETTING = "userCenter/mySetting.do?";
    /*
    *服务站资质
    */
    public static final String SHOPKEEPERFORM = "attach/getTeType.do?";
    /*
    *更新师傅类型
    */
    public static final String PICKINGMASTERTYPE = "attach/updateTeType.do";

    /*
     *从获取服务站上传资质的图片
     */
    public static final String ATTACHGETMFLIST = "attach/getMfList.do?";
    /*
    *申请提现
    */
    public static final String SUBMITWDAPPLY = "wdapply/submitWdapply.do?";
    /*
    *操作指南
    */
    public static final String OPERATEGUIDE = "other/operationGuide.do?";
    /*
     *提现银行列表
     */
    public static final String BANK_LIST = "wdapply/getPaywdtchannel.do";
    /*
     *绑定银行卡
     */
    public static final String BIND_CARD = "wdapply/bindPaychannel.do";
    /*
    *解绑银行卡
    */
    public static final String UNBAND_CARD = "userCenter/removeTeCard.do";
    /*
    *我的银行卡
    */
    public static final String MY_BANK_CARD = "wdapply/getTebankInfo.do";
    /*
     *常见问题
     */
    public static final String ISSUE = "https://app.service.example/index/wechat/help/faqTe.jsp?";

    // app log
    public static final String APP_LOG = "syslogapp/saveSyslogapp.do";

    /*
    *我的提现记录
    */
    public static final String ORDER_RECORD = "wdapply/getWdapplyLogPager.do";
    /*
     *获取订单详情
     */
    public static final String GET_ORDER_INFO = "orderCenter/getOrderInfo.do";
    /*
     *保存收货地址
     */
    public static final String MODIFY_ADDRESS = "userCenter/saveTeAddressInfo.do";
    /*
    *查询收货地址
    */
    public static final String QUERY_ADDRESS = "userCenter/getTeAddressInfo.do";
    // 资质审核接口
    public static final String API_ATTEST = "stationapply/saveStationApply.do";
    // 获取资质审核、提交后详情接口
    public static final String API_ATTESTEND = "stationapply/getStationApply.do";
    // 首页判断是否有未审核完成的订单
    public static final String API_CHECKAPPLYNUM = "wdapply/checkApplyNum.do";
    // 首页弹窗
    public static final String HOME_DIALOG = "pubParamPopup/data.do";
    // 重新分配
    public static final String API_ORALLOT = "wechat/allot/orallot.do";
    // 获取info
    public static final String API_ACTINFO = "act/plbacts/ActInfo.do";
    /**
     * Like the act paths next to it, this is a bare relative path. Because it holds only a
     * literal, it is a compile-time constant that gets inlined into calling classes. An edit here
     * takes effect only after those callers are recompiled.
     */
    public static final String API_GETRECENTACTINFO = "act/plbacts/getRecentActInfo.do";
    // 获取云闪付日志json
    public static final String API_ACTTRANLOGLIST = "act/plbtranlog/getActTranlogList.do";

    /**
     * 修改密码
     */
    public final static String API_ALERTPWD = "sysCenter/updateUserPwd.do";
    /**
     * 获取拇指卷详情
     */
    public final static String API_GETREDPKT = "te/redpkt/getRedpkt.do";
    /**
     * 拆开红包
     */
    public final static String API_OPENREDPKT = "te/redpkt/openRedpkt.do";
    /**
     * 普卡信息详情
     */
    public final static String API_GETCITYPNRRELSUBDETAIL = "te/citypnrrel/getCitypnrRelSubDetail.do";

    /**
     * 获取绑定区域
     */
    public final static String API_GETCITYPNRRELSUBLIST = "te/citypnrrel/getCitypnrRelSubList.do";

    /**
     * 获取下拉区域信息
     */
    public final static String API_GETCITYPNRTEINFO = "te/citypnrrel/getCitypnrTeInfo.do";

    /**
     * 绑定区域
     */
    public final static String API_INSERTCITYPNRREL = "te/citypnrrel/insertCitypnrRel.do";

    /**
     *解绑
     */
    public final static String API_UNBINDCITYPNRREL = "te/citypnrrel/unbindCitypnrRel.do";
    /**
     * 获取拇指卷列表
     */
    public final static String API_GETREDPKTLIST = "orderCenter/getRedPktList.do";
    /**
     * 已接订单
     */
    public final static String API_RECEIVEDORDER = "received/ReceivedOrder.do";
    /**
     * A single segment with no slash, .do suffix or query marker, unlike the paths around it. A
     * caller joining it gets exactly this text.
     */
    public final static String API_LDRAW = "ldraw";
    /**
     * 重置顾客
     */
    public final static String REST_CUSPIN = "orQuery/restCustPin.do";
    /**
     * 结单上传
     */
    public final static String API_ALBUM = "orderCenter/finish.do";
    /**
     * 直接结单
     */
    public final static String FINISH_DIRECTLY = "repairorder/finishRepairOrder.do";
    /**
     * 维修查询产品
     */
    public static final String QUERY_PRODUCT = "repairorder/getRepairInfo.do";
    /**
     * 根据服务单号查询服务单信息
     */
    public static final String MAINTAIN_ORDER = "repairorder/getRepairOrderInfo.do";
    /**
     * 订单查询
     */
    public static final String QUERY_ORDER = "orderCenter/searchOrderV2.do";
    /**
     * 抢单
     */
    public static final String RECEIVE_ORDER = "orderCenter/teReceiveWeOrder.do";
    /**
     * 修改姓名
     */
    public static final String MODIFY_NAME = "userCenter/updateTeName.do";
    /**
     * 退单
     */
    public static final String CHARGE_BACK = "orderback/oback.do";
    /**
     * 消息
     */
    public static final String NEWS = "news/news";
    //大屏下单场景二维码
    public static final String API_GETWEORDERCPLPAGEAPI = "wechat/orderCenter/getWeOrderCplPageApi.do";
    //一键申请
    public static final String API_TOWETECPLPAGEAPI = "orderCenter/toWeTeCplPageApi.do";

}
