package com.quanolix.mbcbtob.bean;

/**
 * A charge card (充值卡) as the edit screen loads it: face value, discounts (decimal text such as "9.5"), sale price (quota), validity in months and description.
 */
public class ChargeCard {

    private String amount;
    private String discount;
    private String buyDiscount;
    private String quota;
    private String validity;
    private String detail;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getBuyDiscount() {
        return buyDiscount;
    }

    public void setBuyDiscount(String buyDiscount) {
        this.buyDiscount = buyDiscount;
    }

    public String getQuota() {
        return quota;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
