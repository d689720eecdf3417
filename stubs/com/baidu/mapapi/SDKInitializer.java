/* Stand-in for the Baidu map SDK's SDKInitializer (an SDK and location service that can't be had). */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    /** Nothing to load: the stand-in has no native map engine. */
    public static void initialize(Context context) {
    }
}
