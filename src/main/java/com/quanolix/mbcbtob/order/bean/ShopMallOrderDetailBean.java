/*
 * Holds one mall order's detail: its id, platform and time, the money parts, and the goods in
 * groups of items. Every amount stays text and none is computed from another here, so each is
 * shown as sent.
 */
package com.quanolix.mbcbtob.order.bean;

import java.util.List;

/**
 * A mall order's detail (/order/mallOrderDetail): amounts are text as the server sends them.
 */
public class ShopMallOrderDetailBean {

    private String order_id;
    private String trade_platform;
    private String order_time;
    private String original_amount;
    private String freight;
    private String coupon_amount;
    /**
     * ubi_amount and coupon_amount are separate fields, and neither is subtracted from any other
     * amount here.
     */
    private String ubi_amount;
    private String pay_amount;
    /**
     * The goods are nested two levels deep: a list of GoodsListBean groups, each holding
     * GoodsInfoBean items. Reaching every item means walking both levels.
     */
    private List<GoodsListBean> goods_info;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getTrade_platform() {
        return trade_platform;
    }

    public void setTrade_platform(String trade_platform) {
        this.trade_platform = trade_platform;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getOriginal_amount() {
        return original_amount;
    }

    public void setOriginal_amount(String original_amount) {
        this.original_amount = original_amount;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(String coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public String getUbi_amount() {
        return ubi_amount;
    }

    public void setUbi_amount(String ubi_amount) {
        this.ubi_amount = ubi_amount;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public List<GoodsListBean> getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(List<GoodsListBean> goods_info) {
        this.goods_info = goods_info;
    }
}
