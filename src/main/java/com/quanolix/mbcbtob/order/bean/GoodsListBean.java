/*
 * Wraps one group of items. A mall order's goods_info is a list of these groups.
 */
package com.quanolix.mbcbtob.order.bean;

import java.util.List;

/**
 * One group of goods in a mall order.
 */
public class GoodsListBean {

    private List<GoodsInfoBean> goods;

    public List<GoodsInfoBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsInfoBean> goods) {
        this.goods = goods;
    }
}
