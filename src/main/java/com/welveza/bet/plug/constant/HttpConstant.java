/*
 * Builds request URLs by appending path names to two base hosts, each read from a system property
 * with a default when unset. The URL fields are computed once, when the class initializes, so
 * setting plug.host or plug.lottoHost afterwards leaves them unchanged.
 */
package com.welveza.bet.plug.constant;

import com.welveza.bet.plug.listener.PlugListener;

public class HttpConstant {
    /**
     * Paths are appended with no separator, so an overriding host must end with "/".
     */
    public static String getHost(){
        return System.getProperty("plug.host", "http://m.dealer-agent.example:8300/aafaWebAppAgent/");
    }

    public static String getLottoHost(){
        return System.getProperty("plug.lottoHost", "http://m.betservice.example:11404/");
    }

    /**
     * With plug.host unset, this is the default host followed directly by
     * "relateBankCardDealer.app".
     */
    public static String FCGJ_APP_DEALER_RELATE_BANKCARD = getHost() + "relateBankCardDealer.app";
    public static String FCGJ_APP_GET_PROVINCEBANK = getHost() + "getProvinceBank.app";
    public static String FCGJ_APP_DEALER_RELATE_MSG = getHost() + "relateMsgDealer.app";
    public static String FCGJ_APP_DEALER_CHANGE_BANKCARD = getHost() + "changeBankCardDealer.app";
    public static String FCGJ_APP_DEALER_RELATED_MSG = getHost() + "relatedMsgDealer.app";

    public static String CYWX_APP_SENDCODE = getLottoHost() + "sendcode.app"; //发送验证码
    public static String CYWX_APP_SAVECHANNELORDER = getLottoHost() + "saveChannelOrder.app"; //订单信息保存
    public static String CYWX_APP_CONFIRMCHANNELORDER = getLottoHost() + "confirmChannelOrder.app";
    public static String CYWX_APP_CANCELCHANNELORDER = getLottoHost() + "cancelChannelOrder.app";
    public static String CYWX_APP_CHANNELREGISTER = getLottoHost() + "channelRegister.app"; //注册
    public static String CYWX_APP_CHANNELRELATECARD =getLottoHost() + "channelRelateCard.app"; // 关联银行卡
    public static String CYWX_APP_CHANNELLOGIN = getLottoHost() + "channelLogin.app"; //登录
    public static String CYWX_APP_CHECKPHONEREGISTER = getLottoHost() + "checkPhoneRegister.app"; //检查手机是否注册

    /**
     * Null until some caller assigns it; nothing here sets it.
     */
    public static PlugListener plugListener;
}
