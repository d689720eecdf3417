/*
 * Stand-in for Baidu's LocationClient (a location device that can't be had). There is no
 * device: a started client reports only what a test hands to deliver(BDLocation).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final List<LocationClient> started = new ArrayList<LocationClient>();

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        // Stored only: no mode, scan interval or address setting in the option changes when or
        // what deliver() reports.
        this.option = option;
    }

    public void start() {
        synchronized (started) {
            if (!started.contains(this)) started.add(this);
        }
    }

    public void stop() {
        synchronized (started) {
            started.remove(this);
        }
    }

    /** Test hook: gives a fix to the listeners of every started client, on the main thread. */
    public static void deliver(final BDLocation location) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                List<LocationClient> clients;
                synchronized (started) {
                    clients = new ArrayList<LocationClient>(started);
                }
                for (LocationClient c : clients) {
                    for (BDLocationListener l : new ArrayList<BDLocationListener>(c.listeners)) {
                        l.onReceiveLocation(location);
                    }
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
