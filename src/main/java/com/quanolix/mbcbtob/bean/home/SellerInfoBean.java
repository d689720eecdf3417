/*
 * With getters only, the fields can be filled only by reflection, such as a JSON parser, and stay
 * null otherwise.
 */
package com.quanolix.mbcbtob.bean.home;

/**
 * 商家信息: the store picture and name of the home data.
 */
public class SellerInfoBean {
    private String pic1;
    private String name;

    public String getPic1() {
        return pic1;
    }

    public String getName() {
        return name;
    }
}
