package com.quanolix.mbcbtob.bean.home;

/**
 * 店铺信息
 */
public class StoreBean {
}
