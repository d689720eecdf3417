package com.quanolix.mbcbtob.bean;

import java.io.Serializable;

/**
 * A car wash order of the order search (/rest/carwash/supplier/order/list); orderStatus is a code
 * ("0" paid and to confirm, "2" confirmed, "6" unpaid, "9" reviewed, "10" review added); the
 * settlement list reads the same shape with its review.
 */
public class Order implements Serializable {

    private String orderId;
    private String plateNum;
    private String amount;
    private String orderTime;
    private String serverName;
    private String orderStatus;
    private OrderDetail.Comment comment;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public OrderDetail.Comment getComment() {
        return comment;
    }

    public void setComment(OrderDetail.Comment comment) {
        this.comment = comment;
    }
}
