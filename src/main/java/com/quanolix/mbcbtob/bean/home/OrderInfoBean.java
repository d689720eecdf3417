package com.quanolix.mbcbtob.bean.home;

/**
 * 订单信息
 */
public class OrderInfoBean {
    /**
     * Counts and amounts are kept as strings, so callers must parse them before doing any
     * arithmetic.
     */
    public String month_order_count;
    public String month_amount;
    public String total_order_count;
    public String total_amount;
}
