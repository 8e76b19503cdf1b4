package com.talrobex.securitytrial.websecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.ToggleButton;

import com.bitdefender.websecurity.WebSecurityManager;
import com.talrobex.securitytrial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebSecurityActivityTest {
    private WebSecurityActivity open() {
        return Robolectric.buildActivity(WebSecurityActivity.class).setup().get();
    }

    @Test
    public void toggleIsSavedAndReadBackOnReopening() {
        WebSecurityActivity activity = open();
        ToggleButton toggle = (ToggleButton) activity.findViewById(R.id.web_security_toggle);
        assertFalse(toggle.isChecked());

        toggle.performClick();

        assertTrue(WebSecurityManager.getInstance().isEnabled());
        assertEquals(activity.getString(R.string.WebSecurityActivity_status_on),
                ((TextView) activity.findViewById(R.id.web_security_status)).getText().toString());
        activity.finish();
        assertTrue(((ToggleButton) open().findViewById(R.id.web_security_toggle)).isChecked());
    }
}
