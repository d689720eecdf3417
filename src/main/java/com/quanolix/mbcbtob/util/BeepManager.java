/*
 * Points the activity's volume keys at the media stream on construction and back at the default
 * stream on close(), so close() must run when the scanner screen ends.
 */
package com.quanolix.mbcbtob.util;

import android.app.Activity;
import android.media.AudioManager;

/**
 * Scanner sound set-up: while it is open the screen's volume keys set the media volume, which
 * the scan beep plays on; close() gives the keys back to the default stream.
 */
public class BeepManager {

    private final Activity activity;

    public BeepManager(Activity activity) {
        this.activity = activity;
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public void close() {
        activity.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
    }
}
