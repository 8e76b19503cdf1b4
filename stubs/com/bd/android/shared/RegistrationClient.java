// Stand-in for the vendor SDK's device registration: no server here, so an account id is accepted
// when it is not empty, and the device is then marked registered in the SDK's store.
package com.bd.android.shared;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class RegistrationClient {
    public void register(String accountId, final RegistrationListener listener, boolean force) {
        final int result = TextUtils.isEmpty(accountId) ? 400 : 200;
        if (result == 200) {
            SdkStore.prefs().edit().putBoolean("registered", true).apply();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRegistrationResult(result);
            }
        });
    }
}
