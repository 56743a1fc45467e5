/*
 * One row of a bank choice list. The id and name are fixed at construction and only the choice
 * flag changes, so a selection updates items in place.
 */
package com.welveza.bet.plug.bean;

/**
 * 银行信息（开户银行列表的一项）
 */
public class BankInfo {
    private String id;//银行编号 bankId
    private String name;//银行名称 bankName
    private boolean choice;//是否选中

    public BankInfo(String id, String name, boolean choice) {
        this.id = id;
        this.name = name;
        this.choice = choice;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChoice() {
        return choice;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }
}
