/*
 * Holds one staff member who can serve an order. It is Serializable so it can be serialized alone
 * or in a list. isCheck starts false and changes only through setIsCheck.
 */
package com.quanolix.mbcbtob.bean;

import java.io.Serializable;

/**
 * A staff member who may serve an order: name, staff number and whether it is picked.
 */
public class Waiter implements Serializable {

    private String name;
    private String number;
    private boolean isCheck;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
