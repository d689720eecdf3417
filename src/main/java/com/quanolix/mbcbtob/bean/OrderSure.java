/*
 * Holds one order row as Strings plus one float, each field with a getter and setter and no logic
 * or validation. It implements Serializable but declares no serialVersionUID, so the JVM computes
 * one from the class structure, and any field change alters it.
 */
package com.quanolix.mbcbtob.bean;

import java.io.Serializable;

/**
 * 订单已确认 的 BEAN
 */
public class OrderSure implements Serializable{

    /**
     * Field and accessor names use underscores, as in getOrder_id. Renaming them changes the bean
     * property names.
     */
    private String order_id;
    private String plate_num;
    private String order_time;
    /**
     * A String, not a number, so the caller must parse it before doing arithmetic.
     */
    private String amount;
    private String server_name;
    private String is_read;
    /**
     * A String here, though OrderSurebean keeps page_total as an int.
     */
    private String page_total;//总页数
    /**
     * The only non-String field; it reads 0.0 when never set.
     */
    private float comment_score;

    public float getComment_score() {
        return comment_score;
    }

    public void setComment_score(float comment_score) {
        this.comment_score = comment_score;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getPlate_num() {
        return plate_num;
    }

    public void setPlate_num(String plate_num) {
        this.plate_num = plate_num;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getPage_total() {
        return page_total;
    }

    public void setPage_total(String page_total) {
        this.page_total = page_total;
    }
}
