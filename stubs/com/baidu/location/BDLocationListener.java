/* Stand-in for Baidu's BDLocationListener (a location device that can't be had). */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
