/*
 * Holds the fixed Chinese texts for the login, registration, SMS code and bank card screens as
 * public constants.
 */
package com.welveza.bet.plug.constant;

public class StringConstant {
    public static final String login = "登录";
    public static final String regist = "立即注册";
    public static final String phone_num = "手机号码";
    public static final String login_password = "账户密码";
    public static final String login_password_hint = "请输入您的密码";
    public static final String confirm_password = "确认密码";
    public static final String confirm_password_hint = "请确认您的密码";
    public static final String get_sms = "发送验证";
    public static final String get_sms_agin = "重新发送";
    public static final String bind = "关联银行卡";
    public static final String bind_agin = "重新关联";
    public static final String query_bind = "查询修改投注账户信息";
    /**
     * Same text as password_notice_null; login_password_hint and password_hint also match each
     * other.
     */
    public static final String login_password_notice = "请输入星途账户密码！";
    public static final String password_error = "账号或密码错误！";
    public static final String confirm_password_notice = "两次输入密码不一致";
    /**
     * States the 6 to 20 character password rule as text only; nothing in this class enforces it.
     */
    public static final String password_notice = "6-20位字符，可使用数字、字母或符号的组合。";
    public static final String password_notice_null = "请输入星途账户密码！";
    /**
     * Tab characters sit between the characters here and in sure and cancel, so on-screen spacing
     * depends on how the widget renders tabs.
     */
    public static final String verify_code = "验\t证\t码";
    public static final String verify_code_hint = "请输入短信码";
    public static final String verify_code_notice = "请输入短信码";
    public static final String verify_code_error = "验证码错误或已失效！";
    public static final String account_num = "投注账户";
    public static final String check_box = "同意";
    public static final String procal = "注册协议";
    public static final String procal_notice = "请确认已阅读并同意购彩协议！";
    public static final String procral = "《星途账户注册协议》";
    public static final String regist_title = "注册账户";
    /**
     * Starts with the word for seconds, so a count goes in front of it, e.g. 60 gives "60秒后重新发送".
     */
    public static final String get_sms_ing = "秒后重新发送";
    public static final String connect_error = "网络异常请重试";
    public static final String sure = "确\t\t认";
    public static final String cancel = "取\t\t消";
    public static final String regist_result_success = "账户注册成功，欢迎您的加入！";
    public static final String phone_num_error = "手机号码不正确";
    public static final String password = "登录密码";
    public static final String password_hint = "请输入您的密码";
}
