/*
 * Pairs an int page_total with a list of OrderSure rows, storing the list by reference without
 * copying it.
 */
package com.quanolix.mbcbtob.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单已确认 的 JavaBean
 */
public class OrderSurebean implements Serializable {
    /**
     * Defaults to 0 when never set and is not derived from the size of order_info.
     */
    private int page_total;
    private List<OrderSure> order_info;

    public List<OrderSure> getOrder_info() {
        return order_info;
    }

    public void setOrder_info(List<OrderSure> order_info) {
        this.order_info = order_info;
    }

    public int getPage_total() {
        return page_total;
    }

    public void setPage_total(int page_total) {
        this.page_total = page_total;
    }
}
