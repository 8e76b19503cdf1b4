// Stand-in for the vendor SDK's web security manager: a stored on/off flag.
package com.bitdefender.websecurity;

import com.bd.android.shared.SdkStore;

public final class WebSecurityManager {
    private static final String ENABLED = "web_security_enabled";
    private static final WebSecurityManager INSTANCE = new WebSecurityManager();

    public static WebSecurityManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return SdkStore.prefs().getBoolean(ENABLED, false);
    }

    public void setEnabled(boolean enabled) {
        SdkStore.prefs().edit().putBoolean(ENABLED, enabled).apply();
    }
}
