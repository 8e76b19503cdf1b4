// Stand-in for the vendor SDK's scanner manager: stored protection flags and a local engine that
// knows only the standard antivirus test file.
package com.bitdefender.scanner;

import com.bd.android.shared.SdkException;
import com.bd.android.shared.SdkStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class ScannerManager {
    static final String AUTO_SCAN = "scanner_auto_scan";
    static final String STORAGE_SCAN = "scanner_storage_scan";
    static final String CLOUD_SCAN = "scanner_cloud_scan";

    private static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
    private static final ScannerManager INSTANCE = new ScannerManager();

    public static ScannerManager getInstance() throws SdkException {
        return INSTANCE;
    }

    public void setAutoScanEnabled(boolean enabled) {
        SdkStore.prefs().edit().putBoolean(AUTO_SCAN, enabled).apply();
    }

    public void setStorageScanEnabled(boolean enabled) {
        SdkStore.prefs().edit().putBoolean(STORAGE_SCAN, enabled).apply();
    }

    public void setCloudScanEnabled(boolean enabled) {
        SdkStore.prefs().edit().putBoolean(CLOUD_SCAN, enabled).apply();
    }

    public boolean isCloudScanEnabled() {
        return SdkStore.prefs().getBoolean(CLOUD_SCAN, false);
    }

    /** Clears the scan state; the local engine keeps none between calls, so nothing is stored to drop. */
    public void clearScanState() {
    }

    /** Threat name of the file, or null when it is clean or unreadable. Static, so it may be called either way. */
    public static String scan(File file) {
        byte[] head = new byte[1024];
        int length = 0;
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while (length < head.length && (read = in.read(head, length, head.length - length)) > 0) {
                length += read;
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
        String text = new String(head, 0, length, StandardCharsets.ISO_8859_1);
        return text.contains(EICAR) ? "EICAR-Test-File" : null;
    }
}
