/*
 * Integer codes for the normal, selected and wrong states of a gesture point.
 */
package com.lib.getsturelock;

public class Constants {
    // 手势每个点的3种状态，正常状态，选中状态，错误状态
    public static final int POINT_STATE_NORMAL = 0;
    public static final int POINT_STATE_SELECTED = 1;
    public static final int POINT_STATE_WRONG = 2;
}
