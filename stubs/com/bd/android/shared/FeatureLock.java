// Stand-in for the vendor SDK's feature lock: a feature is locked until the stored mask has it; a mask
// of 0 (a toggle with no feature) is never locked.
package com.bd.android.shared;

import android.content.Context;

public final class FeatureLock {
    private static final FeatureLock INSTANCE = new FeatureLock();

    public static FeatureLock getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isLocked(int feature) {
        return (FeatureChecker.mask() & feature) != feature;
    }
}
