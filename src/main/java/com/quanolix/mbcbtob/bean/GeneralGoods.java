package com.quanolix.mbcbtob.bean;

/**
 * A plain wash product as the edit screen loads it: usual and sale price, service name and service id.
 */
public class GeneralGoods {

    private String originalPrice;
    private String salesPrice;
    private String name;
    private String serviceId;

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(String salesPrice) {
        this.salesPrice = salesPrice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}
