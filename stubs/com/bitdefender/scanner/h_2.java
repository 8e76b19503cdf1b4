// Stand-in for the vendor SDK's obfuscated scanner settings class: the same stored flags as ScannerManager.
package com.bitdefender.scanner;

import com.bd.android.shared.SdkException;
import com.bd.android.shared.SdkStore;

public final class h_2 {
    private static final h_2 INSTANCE = new h_2();

    public static h_2 a() throws SdkException {
        return INSTANCE;
    }

    /** Scan on install (auto scan). */
    public void a(boolean enabled) {
        SdkStore.prefs().edit().putBoolean(ScannerManager.AUTO_SCAN, enabled).apply();
    }

    /** Storage scan. */
    public void b(boolean enabled) {
        SdkStore.prefs().edit().putBoolean(ScannerManager.STORAGE_SCAN, enabled).apply();
    }

    /** Cloud scan (app upload). */
    public void c(boolean enabled) {
        SdkStore.prefs().edit().putBoolean(ScannerManager.CLOUD_SCAN, enabled).apply();
    }

    public boolean h() {
        return SdkStore.prefs().getBoolean(ScannerManager.CLOUD_SCAN, false);
    }

    /** Clears the scan state; the local engine keeps none between calls, so nothing is stored to drop. */
    public void i() {
    }
}
