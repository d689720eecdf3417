/*
 * A lazily created singleton holds one home-tab fragment and forwards new-message updates and
 * clicks to it. Both forwarding calls do nothing until setTabHomeFragment has supplied a non-null
 * fragment.
 */
package com.quanolix.mbcbtob.broadcastReceiver;

import com.quanolix.mbcbtob.fragment.home.TabHomeFragment;

public class PushManager {

    private static PushManager instance;
    /**
     * Each setTabHomeFragment call replaces the previously held fragment.
     */
    private TabHomeFragment homeFragment;

    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void setTabHomeFragment(TabHomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void updateNewMessage() {
        if (homeFragment != null) {
            homeFragment.updateNewMessage();
        }
    }

    public void clickNewMessage(String type) {
        if (homeFragment != null) {
            homeFragment.clickNewMessage(type);
        }
    }
}
