/*
 * An immutable id and label pair, set only by the constructor and read by StautsAdapter through
 * getName.
 */
package com.quanolix.mbcbtob.util.order.bean;

/**
 * One entry of a status window: its id and its label.
 */
public class StautsItem {

    private int id;
    private String name;

    public StautsItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
