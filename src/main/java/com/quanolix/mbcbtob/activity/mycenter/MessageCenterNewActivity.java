/*
 * Sets the result once in onCreate, right after the base screen is built. The caller therefore
 * gets result code 1001 with a count of 0 however the screen is closed, as long as nothing sets a
 * different result later. The count sits inside a nested Bundle, not directly in the Intent
 * extras.
 */
package com.quanolix.mbcbtob.activity.mycenter;

import android.content.Intent;
import android.os.Bundle;

import com.quanolix.mbcbtob.activity.MessageCenterActivity;

/**
 * The message centre as the home tab and the order screens open it (request 1001):
 * MessageCenterActivity, answering with result 1001 and the bundle "isNoneBundle" holding the
 * count of messages left unseen. The centre lists every kind of message, so once it has been
 * opened none is left unseen.
 */
public class MessageCenterNewActivity extends MessageCenterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = new Bundle();
        bundle.putInt("count", 0);
        Intent data = new Intent();
        data.putExtra("isNoneBundle", bundle);
        setResult(1001, data);
    }
}
