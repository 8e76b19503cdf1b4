/*
 * Answers licence questions for the UI from the values AppSession stores, and passes feature
 * checks to the SDK's FeatureChecker. The lazily created singleton and the static helpers read the
 * same stored data.
 */
package com.talrobex.securitytrial;

import com.bd.android.shared.FeatureChecker;

/**
 * The app's view of its licence, read from the licence data in AppSession; only a licence the
 * licence server grants writes that data.
 */
public final class LicenseManager {
    private static LicenseManager instance;

    public static synchronized LicenseManager getInstance() {
        if (instance == null) {
            instance = new LicenseManager();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return AppSession.getInstance().isLoggedIn();
    }

    public static int getRemainingDays() {
        return AppSession.getInstance().getLicenseDays();
    }

    public static boolean isTrialLicense() {
        // Comparing against the constant makes a missing type count as not trial.
        return "trial".equals(AppSession.getInstance().getLicenseType());
    }

    public boolean hasFlag(int flag) {
        // True when any bit of flag is set in the stored flags; a flag of 0 always gives false.
        return (AppSession.getInstance().getLicenseFlags() & flag) != 0;
    }

    public boolean isFeatureEnabled(int feature) {
        return FeatureChecker.getInstance(BDApplication.context).isFeatureEnabled(feature);
    }

    public LicenseState getLicenseState() {
        // Once a type is stored, the day count decides: 30 days gives ACTIVE, while 0 or a
        // negative count gives EXPIRED.
        if (AppSession.getInstance().getLicenseType() == null) {
            return LicenseState.BD_LICENSE_NONE;
        }
        return getRemainingDays() > 0 ? LicenseState.BD_LICENSE_ACTIVE : LicenseState.BD_LICENSE_EXPIRED;
    }

    public int getDaysRemaining() {
        return getRemainingDays();
    }

    public boolean isUpgradeAvailable() {
        return AppSession.getInstance().isUpgradeAvailable();
    }

    public boolean canExtend() {
        return AppSession.getInstance().isExtendAvailable();
    }
}
