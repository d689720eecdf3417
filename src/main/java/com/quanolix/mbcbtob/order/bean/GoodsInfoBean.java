/*
 * Holds one goods line of a mall order, all text as the server sends it: status, picture, name,
 * price and count. Nothing is parsed, and no line total is computed here.
 */
package com.quanolix.mbcbtob.order.bean;

/**
 * One goods item of a mall order.
 */
public class GoodsInfoBean {

    /**
     * Each item carries its own order_status, so items of one order can hold different statuses.
     */
    private String order_status;
    private String icon;
    private String goods_name;
    private String goods_price;
    private String goods_num;

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }
}
