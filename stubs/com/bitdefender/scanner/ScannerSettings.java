// Stand-in for the vendor SDK's scanner settings: the scan-on-install and storage-scan flags.
package com.bitdefender.scanner;

import com.bd.android.shared.SdkStore;

/**
 * Shares ScannerManager's preference keys, so both classes' setters change the same two flags.
 */
public final class ScannerSettings {
    private static final ScannerSettings INSTANCE = new ScannerSettings();

    public static ScannerSettings getInstance() {
        return INSTANCE;
    }

    public boolean isScanOnInstallEnabled() {
        return SdkStore.prefs().getBoolean(ScannerManager.AUTO_SCAN, false);
    }

    public void setScanOnInstallEnabled(boolean enabled) {
        SdkStore.prefs().edit().putBoolean(ScannerManager.AUTO_SCAN, enabled).apply();
    }

    public boolean isStorageScanEnabled() {
        return SdkStore.prefs().getBoolean(ScannerManager.STORAGE_SCAN, false);
    }

    public void setStorageScanEnabled(boolean enabled) {
        SdkStore.prefs().edit().putBoolean(ScannerManager.STORAGE_SCAN, enabled).apply();
    }
}
