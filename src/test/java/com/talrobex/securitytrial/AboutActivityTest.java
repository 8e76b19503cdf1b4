/*
 * Starts the about screen under Robolectric and checks that the app-name and version text views
 * show their expected fixed strings.
 */
package com.talrobex.securitytrial;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void showsTheAppNameAndTheManifestVersion() {
        // setup() drives the activity through create, start and resume, so the views hold their
        // text before they are read.
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        assertEquals("Security Trial", ((TextView) about.findViewById(R.id.about_app_name)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }
}
