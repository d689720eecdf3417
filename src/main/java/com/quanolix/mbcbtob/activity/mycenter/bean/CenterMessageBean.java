/*
 * Read-only holder of the unread count, which stays 0 until a value is put into the field.
 */
package com.quanolix.mbcbtob.activity.mycenter.bean;

/**
 * The message centre's state from /message/getMsgItem: how many messages are unread.
 */
public class CenterMessageBean {
    private int count;

    public int getCount() {
        return count;
    }
}
