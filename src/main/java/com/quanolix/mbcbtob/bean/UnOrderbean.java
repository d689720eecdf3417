/*
 * Holds one page of unconfirmed orders: the page count and that page's orders, each an UnOrder
 * with OrderSure's fields.
 */
package com.quanolix.mbcbtob.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of unconfirmed orders and the page count.
 */
public class UnOrderbean implements Serializable {

    /**
     * The snake_case names match the answer's keys. page_total stays 0 if the answer omits it.
     */
    private int page_total;
    private List<UnOrder> order_info;

    public int getPage_total() {
        return page_total;
    }

    public void setPage_total(int page_total) {
        this.page_total = page_total;
    }

    public List<UnOrder> getOrder_info() {
        return order_info;
    }

    public void setOrder_info(List<UnOrder> order_info) {
        this.order_info = order_info;
    }
}
