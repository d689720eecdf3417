/*
 * Immutable after construction: id and name can be read back, but flag has no getter.
 */
package com.quanolix.mbcbtob.util.order.bean;

/**
 * One entry of the order-type window: its id, its label and a flag (always 1 in the window).
 */
public class OrderItem {

    private int id;
    private String name;
    private int flag;

    public OrderItem(int id, String name, int flag) {
        this.id = id;
        this.name = name;
        this.flag = flag;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
