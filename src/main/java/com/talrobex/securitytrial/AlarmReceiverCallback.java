/*
 * Forwards a result code to an AlarmReceiver: it keeps the receiver and a Context, and only when
 * a(int) gets 200 does it ask the receiver to send its update notification.
 */
package com.talrobex.securitytrial;

import android.content.Context;

import com.bd.android.shared.ai;

/* package */final class AlarmReceiverCallback implements ai {

    /* package */final AlarmReceiver receiver;
    private Context context;

    public AlarmReceiverCallback(final AlarmReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public final void a(final int resultCode) {
        // notify the receiver once the request succeeded
        if (resultCode == 200) {
            this.receiver.sendUpdateNotification(context);
        }
    }
}
