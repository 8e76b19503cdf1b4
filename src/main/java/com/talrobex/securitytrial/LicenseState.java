/*
 * The result of LicenseManager.getLicenseState: no licence, days left, or none left.
 */
package com.talrobex.securitytrial;

public enum LicenseState {
    BD_LICENSE_NONE, BD_LICENSE_ACTIVE, BD_LICENSE_EXPIRED
}
