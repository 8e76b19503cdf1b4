// Stand-in for the vendor SDK's anti-theft session handle: cancelling stops its running task, if any.
package com.bitdefender.antitheft.sdk;

import android.os.AsyncTask;

public final class AntiTheftSession {
    private final AsyncTask<?, ?, ?> task;

    public AntiTheftSession(AsyncTask<?, ?, ?> task) {
        this.task = task;
    }

    public void cancel() {
        if (task != null) {
            task.cancel(true);
        }
    }
}
