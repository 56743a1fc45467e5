/*
 * Names endpoints for the channel order and account flows; each value equals the name of a static
 * field in HttpConstant, e.g. saveChannelOrder holds "CYWX_APP_SAVECHANNELORDER". The fields are
 * not final, so any caller can reassign them.
 */
package com.welveza.bet.plug.constant;

public class BusinessConstant {
    public static  String saveChannelOrder="CYWX_APP_SAVECHANNELORDER"; //订单信息保存
    public static  String confirmChannelOrder="CYWX_APP_CONFIRMCHANNELORDER";
    public static  String cancelChannelOrder="CYWX_APP_CANCELCHANNELORDER";
    public static  String channelRegister="CYWX_APP_CHANNELREGISTER"; //注册
    public static  String channelRelateCard="CYWX_APP_CHANNELRELATECARD"; //关联银行卡
    public static  String channelLogin="CYWX_APP_CHANNELLOGIN"; //登录
    public static  String checkPhoneRegister="CYWX_APP_CHECKPHONEREGISTER"; //检查手机是否注册
    public static  String sendCode="CYWX_APP_SENDCODE"; //发送验证码
}
