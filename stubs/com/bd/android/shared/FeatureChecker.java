// Stand-in for the vendor SDK's feature checker: reads the stored feature mask that only a granted
// licence would write. It starts at 0, so every premium feature is off.
package com.bd.android.shared;

import android.content.Context;

public final class FeatureChecker {
    private static final FeatureChecker INSTANCE = new FeatureChecker();

    public static FeatureChecker getInstance(Context context) {
        return INSTANCE;
    }

    static int mask() {
        return SdkStore.prefs().getInt(SdkStore.FEATURE_MASK, 0);
    }

    public boolean isFeatureEnabled(int feature) {
        return (mask() & feature) == feature;
    }
}
