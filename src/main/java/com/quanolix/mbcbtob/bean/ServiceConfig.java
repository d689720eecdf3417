/*
 * Pairs a service kind's id with its name, as the server lists them. Both stay text and are null
 * until set.
 */
package com.quanolix.mbcbtob.bean;

/**
 * A service kind the server offers for cards and goods (e.g. 简洗, 精洗).
 */
public class ServiceConfig {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
