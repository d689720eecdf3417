package com.quanolix.mbcbtob.bean;

/**
 * Answer of /order/applyOrderCash; code 0 means the withdrawal was applied for.
 */
public class ApplyOrderCashBean {

    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
