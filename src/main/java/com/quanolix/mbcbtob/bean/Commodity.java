package com.quanolix.mbcbtob.bean;

import java.io.Serializable;

/**
 * One of the merchant's goods; its id is the goodId the edit screens load and save. statuint is integer text: 0 stopped, 1 banned, 2 under review, 3 review failed, 4 on sale.
 */
public class Commodity implements Serializable {

    private String id;
    private String name;
    private String discount;
    private String price;
    private String statuint;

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

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStatuint() {
        return statuint;
    }

    public void setStatuint(String statuint) {
        this.statuint = statuint;
    }
}
