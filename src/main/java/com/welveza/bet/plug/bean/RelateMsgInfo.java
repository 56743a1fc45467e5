/*
 * Mutable holder for the betting-account binding details returned by the relate calls, filled
 * field by field through setters. Nothing is checked, every string stays null until set, and
 * noneExpiryDate starts at 0.
 */
package com.welveza.bet.plug.bean;

/**
 * 投注账户关联信息（relateMsgDealer / relatedMsgDealer 返回的 body）
 */
public class RelateMsgInfo {
    private String accounts;//投注账户 betUserId
    private String bankName;//开户银行名称 bankName
    private String bankId;//开户银行编号 bankId
    private String provinceId;//开户省份编号 provinceId
    private String provinceName;//开户省份名称 provinceName
    private String card;//银行卡号 bankCard
    private String name;//真实姓名 realName
    /**
     * The field named id holds the identity number, not a record id; getId and setId work on that
     * number.
     */
    private String id;//身份证号 identityCode
    /**
     * Test for == 1 to find a permanent document. 0, the default before any set, falls under the
     * dated case.
     */
    private int noneExpiryDate;//证件有效期：1 永久，其他为起止有效期 noneExpiryDate
    /**
     * start_time and end_time only matter when noneExpiryDate is not 1; their format is not
     * checked here.
     */
    private String start_time;//有效期开始 beginTime
    private String end_time;//有效期结束 endTime

    public String getAccounts() {
        return accounts;
    }

    public void setAccounts(String accounts) {
        this.accounts = accounts;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNoneExpiryDate() {
        return noneExpiryDate;
    }

    public void setNoneExpiryDate(int noneExpiryDate) {
        this.noneExpiryDate = noneExpiryDate;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
