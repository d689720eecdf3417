package com.quanolix.mbcbtob.bean;

/**
 * The member's car of an order detail.
 */
public class Car {

    private String carType;

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }
}
