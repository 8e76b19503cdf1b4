package com.talrobex.securitytrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bd.android.shared.FeatureLock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest {
    @Test
    public void theLicenceServerRefusesAKeyAndNothingIsStored() {
        final int[] code = {0};
        BDApplication.licenseClient.validateKey("ABCDE-12345", resultCode -> code[0] = resultCode, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotEquals(0, code[0]);
        assertNotEquals(200, code[0]);
        LicenseManager licence = LicenseManager.getInstance();
        assertEquals(LicenseState.BD_LICENSE_NONE, licence.getLicenseState());
        assertEquals(0, licence.getDaysRemaining());
        assertFalse(licence.isFeatureEnabled(2));
    }

    @Test
    public void everyPremiumFeatureStartsLockedButNoFeatureIsNeverLocked() {
        FeatureLock lock = FeatureLock.getInstance(BDApplication.context);
        for (int feature : new int[] {2, 16, 32, 8192, 262144}) {
            assertTrue(lock.isLocked(feature));
        }
        assertFalse(lock.isLocked(0));
    }
}
