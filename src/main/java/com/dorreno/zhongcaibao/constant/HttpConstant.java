/*
 * Builds every server endpoint URL by appending a fixed path to one host string, which is read
 * from the zhongcaibao.host system property and falls back to a built-in value when it is unset.
 * Callers post requests to these fields directly, so every endpoint shares the same host.
 */
package com.dorreno.zhongcaibao.constant;

public class HttpConstant {
	
    /**
     * The fields are non-final and are initialised in declaration order, so each URL below
     * captures HOST when the class loads; assigning HOST later does not change URLs already built
     * from it.
     */
    public static String HOST  = System.getProperty("zhongcaibao.host", "http://203.0.113.1:15004");
    
    /**
     * 获取验证码的URL
     */
    public static String HOST_GETCODE_URL  = HOST+"/getverifycode.do";
    
    /**
     * 注册的URL
     */
    public static String HOST_REGISTER_URL = HOST+"/userregister.do";
    
    /**
     * 验证码验证的URL
     */
    public static String HOST_VERIFYCODE_URL = HOST+"/validateresetpwdcode.do";
    
    /**
     * 忘记密码恢复密码
     */
    public static String HOST_RETRIEVEPWD_URL = HOST+"/resetpwd.do";
    
    /**
     * 修改密码
     */
    public static String HOST_UPDATEPWD_URL = HOST+"/modifyuserloginpwd.do";
    
    /**
     * 登录
     */
    public static String HOST_LOGIN_URL = HOST+"/userlogin.do";
    
    /**
     * 检测版本更新
     */
    public static String HOST_CHECK_URL = HOST+"/\uf06ccheckversion.do";
    
    /**
     * 获取个人账号信息
     */
    public static String HOST_MYACCOUNT_URL = HOST+"/userinfo.do";
    
    /**
     * 修改个人信息
     */
    public static String HOST_EDITACCOUNT_URL = HOST+"/modifyuserinfo.do";
    
    /**
     * 退出
     */
    public static String HOST_LOGOUT_URL = HOST+"/userlogout.do";
    
    /**
     * 我的彩票
     */
    public static String HOST_MYLOTTERY_URL = HOST+"/betorderlist.do";
    
    /**
     * 兑换彩票列表
     */
    public static String HOST_EXCHANGELIST_URL = HOST+"/exchangelist.do";
    
    /**
     * 订单详情
     */
    public static String HOST_ORDERDETAIL_URL = HOST+"/betorderdetail.do";
    
    /**
     * 注销订单
     */
    public static String HOST_CANNELORDER_URL = HOST+"/cancelbetorder.do";
    
    /**
     * 生成订单
     */
    public static String HOST_BET_URL = HOST+"/createbetorder.do";
    
    /**
     * 支付订单
     */
    public static String HOST_PAYORDER_URL = HOST+"/paybetorder.do";
    
    /**
     * 兑换彩票
     */
    public static String HOST_RECHARGE_URL = HOST+"/exchangepoint.do";
    
    /**
     * 预期起始时间
     */
    public static String START_TIME = "1900-01-01"; 
}
