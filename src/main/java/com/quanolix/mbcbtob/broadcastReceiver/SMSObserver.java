/*
 * Pulls a verification code out of the latest inbox message and hands it to a Handler. Registering
 * this observer with a content resolver happens outside this class.
 */
package com.quanolix.mbcbtob.broadcastReceiver;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.quanolix.mbcbtob.util.Utils;

/**
 * Watches the SMS store. When it changes, reads the newest message of the inbox and, if it holds
 * a verification code, sends it to the handler as what 1 with the code as obj.
 */
public class SMSObserver extends ContentObserver {

    private final Context context;
    private final Handler handler;

    public SMSObserver(Context context, Handler handler) {
        // Passing the handler to super makes onChange run on that handler's thread.
        super(handler);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Only the body column is requested, newest first, so the first row is the latest message.
        // This query needs the SMS read permission.
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[]{"body"}, null, null, "date desc");
        // query returns null when the provider is missing or the query fails. In that case nothing
        // is sent.
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                // A null from parseCheckSum means the body holds no code, and then no message is
                // sent.
                String code = Utils.parseCheckSum(cursor.getString(cursor.getColumnIndex("body")));
                if (code != null) {
                    // The code travels as obj under what 1, so a handler that also gets other
                    // messages must check what first.
                    handler.obtainMessage(1, code).sendToTarget();
                }
            }
        } finally {
            // Closing in finally releases the cursor even if reading the row throws.
            cursor.close();
        }
    }
}
