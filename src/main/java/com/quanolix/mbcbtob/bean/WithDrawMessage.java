/*
 * Unlike the beans that hold only an answer's data part, this one maps the whole answer: code and
 * msg beside data. The data holds the page count and this page's cash-outs. Amounts, times and
 * status all stay text as sent.
 */
package com.quanolix.mbcbtob.bean;

import java.util.List;

/**
 * Answer of /order/finishCashOrderInfo: one page of a store's cash-outs.
 */
public class WithDrawMessage {

    /**
     * Because code and msg sit next to data, the whole answer can be parsed into this one object.
     * This class does not say which code means success.
     */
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
        /**
         * The number of pages available. It stays 0 if the answer omits it.
         */
        private int pageTotal;
        /**
         * Holds only this page's cash-outs. The getter returns the held list itself, not a copy.
         */
        private List<WithDrawDatas> orderInfo;

        public int getPageTotal() {
            return pageTotal;
        }

        public void setPageTotal(int pageTotal) {
            this.pageTotal = pageTotal;
        }

        public List<WithDrawDatas> getOrderInfo() {
            return orderInfo;
        }

        public void setOrderInfo(List<WithDrawDatas> orderInfo) {
            this.orderInfo = orderInfo;
        }
    }

    /** One cash-out: applied at createTime, dealt with at dealTime, finished at modifyTime. */
    public static class WithDrawDatas {
        /**
         * The amount stays text. No number is parsed or summed here.
         */
        private String amount;
        private String createTime;
        private String dealTime;
        private String modifyTime;
        /**
         * The status is text. This class defines no values for it, while WithdrawRecord's comment
         * does for its own status.
         */
        private String paymentStatus;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getDealTime() {
            return dealTime;
        }

        public void setDealTime(String dealTime) {
            this.dealTime = dealTime;
        }

        public String getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(String modifyTime) {
            this.modifyTime = modifyTime;
        }

        public String getPaymentStatus() {
            return paymentStatus;
        }

        public void setPaymentStatus(String paymentStatus) {
            this.paymentStatus = paymentStatus;
        }
    }
}
