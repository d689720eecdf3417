/*
 * Holds one withdrawal together with the bank account it went to. Because the class is
 * Serializable, BankCard must be serializable too for a whole record to serialize.
 */
package com.quanolix.mbcbtob.bean;

import java.io.Serializable;

/**
 * One withdrawal (pay-cash record). paymentStatus: "0" pending, "1" paid, "2" failed.
 */
public class WithdrawRecord implements Serializable {

    private String id;
    private String amount;
    private String createTime;
    /**
     * The status stays text, so tests compare strings: "1" means paid. A value outside "0" to "2"
     * has no meaning given here.
     */
    private String paymentStatus;
    private BankCard bankAccount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public BankCard getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(BankCard bankAccount) {
        this.bankAccount = bankAccount;
    }
}
