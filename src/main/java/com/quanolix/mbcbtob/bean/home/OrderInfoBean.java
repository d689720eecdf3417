/*
 * Holds monthly and total order counts and amounts, all kept as strings.
 */
package com.quanolix.mbcbtob.bean.home;

/**
 * 订单信息
 */
public class OrderInfoBean {
    public String month_order_count;
    public String month_amount;
    public String total_order_count;
    public String total_amount;
}
