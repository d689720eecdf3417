package com.quanolix.mbcbtob.bean;

import java.util.List;

/**
 * A car wash order's detail (/order/orderDetail). order_status is display text ("待评价",
 * "已评价", ...); comment_list is the customer's review card.
 */
public class OrderDel {

    private String order_id;
    private String plate_num;
    private String phone;
    private String server_name;
    private String amount;
    private String order_status;
    private String order_time;
    private String trade_time;
    private String pay_amount;
    private String coupon_info;
    private String comment_time;
    private String content;
    private String score;
    private CommentBean comment_list;

    /** Who reviewed the order and the pictures of the review. */
    public static class CommentBean {
        public String avatar;
        public String nickname;
        public List<String> imagelist;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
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

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getTrade_time() {
        return trade_time;
    }

    public void setTrade_time(String trade_time) {
        this.trade_time = trade_time;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public String getCoupon_info() {
        return coupon_info;
    }

    public void setCoupon_info(String coupon_info) {
        this.coupon_info = coupon_info;
    }

    public String getComment_time() {
        return comment_time;
    }

    public void setComment_time(String comment_time) {
        this.comment_time = comment_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public CommentBean getComment_list() {
        return comment_list;
    }

    public void setComment_list(CommentBean comment_list) {
        this.comment_list = comment_list;
    }
}
