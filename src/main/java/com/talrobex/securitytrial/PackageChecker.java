/*
 * Reports whether a package is installed by asking the PackageManager for its info; a
 * NameNotFoundException means it is not.
 */
package com.talrobex.securitytrial;

import android.content.pm.PackageManager;

public final class PackageChecker {
    public static boolean isPackageInstalled(String packageName) {
        try {
            BDApplication.context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
