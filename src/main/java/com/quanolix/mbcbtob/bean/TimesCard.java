/*
 * Holds a times card's settings as text, the way the edit screen fills and reads its inputs. No
 * field is parsed or checked here, so any reading as a number happens in the caller.
 */
package com.quanolix.mbcbtob.bean;

/**
 * A times card (次数卡) as the edit screen loads it: discount (decimal text such as "8.5"), number of uses, price, service name, validity in months and description.
 */
public class TimesCard {

    /**
     * Text such as "8.5" is stored unparsed. Empty or non-numeric values pass through this class
     * unchanged.
     */
    private String discountPrice;
    private String usageLimit;
    private String amount;
    private String name;
    /**
     * The validity is a number of months, kept as text. Like every field here, it is null until
     * set.
     */
    private String validity;
    private String detail;

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getUsageLimit() {
        return usageLimit;
    }

    public void setUsageLimit(String usageLimit) {
        this.usageLimit = usageLimit;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
