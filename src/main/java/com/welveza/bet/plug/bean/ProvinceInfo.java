/*
 * One row of a province choice list. The id and name are fixed at construction and only the choice
 * flag changes, so a selection updates items in place.
 */
package com.welveza.bet.plug.bean;

/**
 * 省份信息（开户省份列表的一项）
 */
public class ProvinceInfo {
    private String id;//省份编号 provinceId
    private String name;//省份名称 provinceName
    private boolean choice;//是否选中

    public ProvinceInfo(String id, String name, boolean choice) {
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
