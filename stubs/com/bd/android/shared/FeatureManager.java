// Stand-in for the vendor SDK's feature manager: a feature is available when the stored mask has it.
package com.bd.android.shared;

import android.content.Context;

public final class FeatureManager {
    private static final FeatureManager INSTANCE = new FeatureManager();

    public static FeatureManager getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isFeatureAvailable(int feature) {
        return (FeatureChecker.mask() & feature) == feature;
    }
}
