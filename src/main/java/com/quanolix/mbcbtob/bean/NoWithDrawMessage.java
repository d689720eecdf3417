package com.quanolix.mbcbtob.bean;

import java.util.List;

/**
 * Answer of /order/orderCashInfo: the amount that can be withdrawn, the amount applied for, and
 * one page of the orders not yet withdrawn.
 */
public class NoWithDrawMessage {

    private int code;
    private String msg;
    private MyDatas data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public MyDatas getData() {
        return data;
    }

    public void setData(MyDatas data) {
        this.data = data;
    }

    public static class MyDatas {
        private float cash_total;
        private float apply_cash_total;
        private int page_total;
        private List<OrderInfo> order_info;

        public float getCash_total() {
            return cash_total;
        }

        public void setCash_total(float cash_total) {
            this.cash_total = cash_total;
        }

        public float getApply_cash_total() {
            return apply_cash_total;
        }

        public void setApply_cash_total(float apply_cash_total) {
            this.apply_cash_total = apply_cash_total;
        }

        public int getPage_total() {
            return page_total;
        }

        public void setPage_total(int page_total) {
            this.page_total = page_total;
        }

        public List<OrderInfo> getOrder_info() {
            return order_info;
        }

        public void setOrder_info(List<OrderInfo> order_info) {
            this.order_info = order_info;
        }
    }

    /** An order not yet withdrawn; order_type 10 is a goods order (no plate). */
    public static class OrderInfo {
        private String order_id;
        private String order_time;
        private String plate_num;
        private String amount;
        private int order_type;
        private String good_name;
        private String server_name;

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getOrder_time() {
            return order_time;
        }

        public void setOrder_time(String order_time) {
            this.order_time = order_time;
        }

        public String getPlate_num() {
            return plate_num;
        }

        public void setPlate_num(String plate_num) {
            this.plate_num = plate_num;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public int getOrder_type() {
            return order_type;
        }

        public void setOrder_type(int order_type) {
            this.order_type = order_type;
        }

        public String getGood_name() {
            return good_name;
        }

        public void setGood_name(String good_name) {
            this.good_name = good_name;
        }

        public String getServer_name() {
            return server_name;
        }

        public void setServer_name(String server_name) {
            this.server_name = server_name;
        }
    }
}
