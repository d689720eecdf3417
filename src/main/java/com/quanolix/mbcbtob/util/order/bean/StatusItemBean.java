/*
 * Adds nothing to StautsItem but its own type name and a matching constructor.
 */
package com.quanolix.mbcbtob.util.order.bean;

/**
 * One entry of StatusWindow; the same shape as StautsItem, so StautsAdapter shows both.
 */
public class StatusItemBean extends StautsItem {

    public StatusItemBean(int id, String name) {
        super(id, name);
    }
}
