/*
 * Builds the LocationClientOption that the location screens pass to the Baidu client, and declares
 * the callback they report results through.
 */
package com.quanolix.mbcbtob.util.baidu;

import com.baidu.location.LocationClientOption;

/**
 * Location settings shared by the screens that ask for the device's position.
 */
public class BaiduMapUtils {

    /** Told whether a location request succeeded. */
    public interface MapLocationBack {
        void LocationSucc();

        void LocationFailed();
    }

    /** One low-power fix in bd09ll coordinates, with the address (the city is read from it). */
    public static LocationClientOption getLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        // bd09ll is Baidu's own latitude and longitude system, so the coordinates fit Baidu maps
        // without conversion.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        return option;
    }
}
