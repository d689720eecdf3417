/*
 * Stand-in for the code scanner's camera (a camera device that can't be had). The scan screen
 * takes its picture from getFrame(); a test puts one there with setFrame(Bitmap).
 */
package com.google.zxing.client.android.camera;

import android.graphics.Bitmap;

public class CameraManager {
    private static volatile Bitmap frame;

    /** Test hook: the picture the camera "sees" (null: nothing in view). */
    public static void setFrame(Bitmap bitmap) {
        frame = bitmap;
    }

    public static Bitmap getFrame() {
        return frame;
    }
}
