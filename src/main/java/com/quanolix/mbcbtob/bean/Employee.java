package com.quanolix.mbcbtob.bean;

/**
 * A staff account of the merchant. status is the text shown, statusCode "Enabled" or "Disabled"; number is the staff number that names it in requests.
 */
public class Employee {

    private String name;
    private String mobile;
    private String status;
    private String statusCode;
    private String number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
