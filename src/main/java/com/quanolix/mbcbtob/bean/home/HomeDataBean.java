/*
 * Holds the home data: seller info, returned by getSellerInfo from the storeInfo field, and order
 * info.
 */
package com.quanolix.mbcbtob.bean.home;

/**
 * 首页数据
 */
public class HomeDataBean {
    private SellerInfoBean storeInfo;
    private OrderInfoBean orderInfo;


    public SellerInfoBean getSellerInfo() {
        return storeInfo;
    }

    public OrderInfoBean getOrderInfo() {
        return orderInfo;
    }
}
