/*
 * Lazily created, process-wide singleton holding one flag that starts as false. Callers set the
 * flag while a pushed message is on screen and read it before showing the dot.
 */
package com.quanolix.mbcbtob.activity.mycenter.utils;

/**
 * Remembers, for the whole app, whether a pushed message is being shown; while one is, the home
 * tab keeps its message dot hidden.
 */
public class CenterMsgManager {

    private static CenterMsgManager instance;
    private boolean showingPush;

    /**
     * synchronized so that two threads calling this for the first time at once can't create two
     * instances.
     */
    public static synchronized CenterMsgManager getInstance() {
        if (instance == null) {
            instance = new CenterMsgManager();
        }
        return instance;
    }

    public boolean isShowingPush() {
        return showingPush;
    }

    public void setShowingPush(boolean showingPush) {
        this.showingPush = showingPush;
    }
}
