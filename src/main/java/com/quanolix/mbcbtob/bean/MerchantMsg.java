/*
 * Holds one merchant record as flat fields, each with a setter and getter and no logic: text
 * fields, a contact number, province and city ids beside their names, a coordinate pair and an int
 * privilege. It shares most field names with ChargeCardZ's SupplierEntity, adding freeTime and
 * lacking id, score, checked and password. It does not implement Serializable, so Java
 * serialization cannot write it.
 */
package com.quanolix.mbcbtob.bean;

/**
 *	商户信息 的 JSON
 */
public class MerchantMsg {

    private String image;
    private String parent;
    /**
     * locationLat and locationLong default to 0.0, so an unset position reads as 0, 0, the same as
     * a real point there.
     */
    private double locationLat;
    private String city;
    private String mobile;
    /**
     * cityId and provinceId are ints kept beside the city and province Strings; nothing checks
     * that each id matches its name.
     */
    private int cityId;
    /**
     * An int here but a String in ChargeCardZ's SupplierEntity, so values cannot be copied between
     * the two without conversion.
     */
    private int privilege;
    private String type;
    private int provinceId;
    private double locationLong;
    private String ownerName;
    private String province;
    private String district;
    /**
     * Kept as an unparsed String; this class fixes no format or unit for it.
     */
    private String freeTime; // 免费时间
    private String name;
    /**
     * An int that defaults to 0 when never set; no unit is fixed here.
     */
    private int operationPeriod;
    private String location;
    private String businessType;
    private String introduction;
    private String status;



    public void setImage(String image) {
        this.image = image;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setLocationLat(double locationLat) {
        this.locationLat = locationLat;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public void setLocationLong(double locationLong) {
        this.locationLong = locationLong;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setFreeTime(String freeTime) {
        this.freeTime = freeTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperationPeriod(int operationPeriod) {
        this.operationPeriod = operationPeriod;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImage() {
        return image;
    }

    public String getParent() {
        return parent;
    }

    public double getLocationLat() {
        return locationLat;
    }

    public String getCity() {
        return city;
    }

    public String getMobile() {
        return mobile;
    }

    public int getCityId() {
        return cityId;
    }

    public int getPrivilege() {
        return privilege;
    }

    public String getType() {
        return type;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public double getLocationLong() {
        return locationLong;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getProvince() {
        return province;
    }

    public String getDistrict() {
        return district;
    }

    public String getFreeTime() {
        return freeTime;
    }

    public String getName() {
        return name;
    }

    public int getOperationPeriod() {
        return operationPeriod;
    }

    public String getLocation() {
        return location;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getStatus() {
        return status;
    }
}
