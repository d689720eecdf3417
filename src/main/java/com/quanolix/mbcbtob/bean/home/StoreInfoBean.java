/*
 * Holds one row's name, set once in the constructor and never changed afterwards.
 */
package com.quanolix.mbcbtob.bean.home;

/**
 * One row of the store tab's list.
 */
public class StoreInfoBean {
    private String name;

    public StoreInfoBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
