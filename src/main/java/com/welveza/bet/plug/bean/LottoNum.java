/*
 * Holds one pick as two strings, a bet mode and its detail, with plain accessors and no checks, so
 * either may be null.
 */
package com.welveza.bet.plug.bean;

public class LottoNum {
    private String betMode;//选号方法
    private String betDetail;//选号数据

    public String getBetMode() {
        return betMode;
    }

    public void setBetMode(String betMode) {
        this.betMode = betMode;
    }

    public String getBetDetail() {
        return betDetail;
    }

    public void setBetDetail(String betDetail) {
        this.betDetail = betDetail;
    }

    @Override
    public String toString() {
        // Prints both fields as they are, including "null" when unset.
        return "LottoNum [betMode=" + betMode + ", betDetail=" + betDetail
                + "]";
    }
}
