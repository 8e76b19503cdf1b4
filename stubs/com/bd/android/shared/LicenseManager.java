// Stand-in for the vendor SDK's licence-server client. No licence server can be reached from here, so
// it always refuses: every callback gets a non-200 code, nothing is stored and no key is accepted.
package com.bd.android.shared;

import android.os.Handler;
import android.os.Looper;

public final class LicenseManager {
    /** The answer the licence server would give to a request it refuses. */
    public static final int REFUSED = 403;

    private static LicenseManager instance;

    public static synchronized LicenseManager getInstance() {
        if (instance == null) {
            instance = new LicenseManager();
        }
        return instance;
    }

    /** No licence is ever granted, so there is no licence type. */
    public String getLicenseType() {
        return null;
    }

    public void validateKey(String key, ai callback, boolean activate) {
        refuse(callback);
    }

    public void requestLicense(ai callback) {
        refuse(callback);
    }

    private static void refuse(final ai callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(REFUSED);
            }
        });
    }
}
