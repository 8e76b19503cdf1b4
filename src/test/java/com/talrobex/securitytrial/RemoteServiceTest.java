/*
 * Sends the CHECK_LICENSE intent straight to RemoteService and records what comes back through a
 * ResultReceiver. A reply with code 1 and scan disabled is expected when a given package is
 * installed, and no reply at all when it is not.
 */
package com.talrobex.securitytrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteServiceTest {
    /**
     * Last bundle and code delivered to the receiver; answer stays null while nothing has been
     * sent.
     */
    private Bundle answer;
    private int answerCode;

    private Intent checkLicenseIntent() {
        // The receiver posts to the main looper, so handle() must idle that looper before these
        // fields can be read.
        ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                answerCode = resultCode;
                answer = resultData;
            }
        };
        return new Intent("com.talrobex.securitytrial.CHECK_LICENSE").putExtra("receiver", receiver);
    }

    private void handle(Intent intent) {
        // setupService creates the service, and onHandleIntent is then called directly on the test
        // thread.
        RemoteService service = Robolectric.setupService(RemoteService.class);
        service.onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void answersScanDisabledWhileNoLicenceIsHeld() {
        PackageInfo asking = new PackageInfo();
        asking.packageName = "com.bitdefender.antivirus";
        shadowOf(BDApplication.context.getPackageManager()).installPackage(asking);

        handle(checkLicenseIntent());

        assertEquals(1, answerCode);
        // The default of true means a missing key would also fail this check, so the bundle must
        // hold false.
        assertFalse(answer.getBoolean("scan_enabled", true));
    }

    @Test
    public void sendsNothingWhenTheAskingPackageIsMissing() {
        handle(checkLicenseIntent());

        assertNull(answer);
    }
}
