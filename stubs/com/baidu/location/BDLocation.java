/* Stand-in for Baidu's BDLocation (a location device that can't be had). */
package com.baidu.location;

public class BDLocation {
    private String city;
    private String addrStr;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }
}
