/*
 * Holds one row of the order summary, with every field as text. order_type "0" or "10" marks a car
 * wash or a mall order. order_status is a server code not defined here, and amount is not parsed.
 * The class is Serializable, so a row can be stored or passed whole.
 */
package com.quanolix.mbcbtob.fragment.order.bean;

import java.io.Serializable;

/**
 * One row of the order list (/order/summaryOrderList): order_type "0" is a car wash order, "10" a
 * mall order.
 */
public class CarWashUnSure implements Serializable {

    private String order_id;
    /**
     * Compare with equals on the text. "0" and "10" are the only values the class comment names.
     */
    private String order_type;
    private String order_time;
    private String service_name;
    private String amount;
    private String order_status;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }
}
