/*
 * Wraps one receiver for the screen-on and screen-off broadcasts. requestScreenStateUpdate stores
 * the listener and registers the receiver, and stopScreenStateUpdate unregisters it. Calls must
 * therefore come in that order and in pairs.
 */
package com.quanolix.mbcbtob.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports the screen turning on or off to a listener, from the system's screen broadcasts.
 */
public class ScreenObserver {

    private final Context context;
    /**
     * The listener is set only by requestScreenStateUpdate, and always before the receiver is
     * registered, so the receiver never sees it unset.
     */
    private ScreenStateListener listener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                listener.onScreenStateChange(true);
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                listener.onScreenStateChange(false);
            }
        }
    };

    public ScreenObserver(Context context) {
        this.context = context;
    }

    public void requestScreenStateUpdate(ScreenStateListener listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen-on and screen-off broadcasts are delivered only to receivers registered in code,
        // not to ones declared in the manifest.
        context.registerReceiver(receiver, filter);
    }

    public void stopScreenStateUpdate() {
        // Unregistering a receiver that is not registered throws, so call this only after
        // requestScreenStateUpdate, and only once per call to it.
        context.unregisterReceiver(receiver);
    }

    public interface ScreenStateListener {
        void onScreenStateChange(boolean isScreenOn);
    }
}
