/*
 * Checks, under Robolectric, that apps chosen in the app lock list are still checked when the list
 * activity is built again. Helpers register fake launcher activities with the package manager,
 * build the activity and return its list, find rows by label and click rows through views the
 * adapter makes. The single test locks three apps, unlocks one by clicking it a second time, then
 * builds a new activity instance so that only the kept selection can show.
 */
package com.talrobex.securitytrial.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import com.talrobex.securitytrial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ApplockListActivityTest {
    /**
     * Registers pkg as a launchable app: an activity named pkg + ".Main" labelled with the package
     * name itself, plus a MAIN/LAUNCHER filter so a launcher query finds it.
     */
    private static void install(String pkg) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // addActivityIfNotPresent returns the ActivityInfo, so the label is set in place; the
        // label is the package name, which is what row() later matches against.
        pm.addActivityIfNotPresent(main).nonLocalizedLabel = pkg;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /**
     * Each call builds a new activity and runs it through its lifecycle with setup(), so the list
     * it returns shows reloaded state rather than state held by an earlier instance.
     */
    private static ListView open() {
        return (ListView) Robolectric.buildActivity(ApplockListActivity.class).setup().get()
                .findViewById(R.id.applock_list);
    }

    /**
     * Scans the adapter items in order and compares each with the label through equals, so the
     * items must be the label strings. An absent label throws AssertionError instead of returning
     * -1, so the test fails at the lookup.
     */
    private static int row(ListView list, String label) {
        for (int i = 0; i < list.getCount(); i++) {
            if (label.equals(list.getItemAtPosition(i))) {
                return i;
            }
        }
        throw new AssertionError(label + " not listed");
    }

    private static void click(ListView list, int position) {
        // performItemClick needs a view: getView with a null convertView builds a fresh row, and
        // the position is also passed as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void lockedAppsStayLockedAfterReopeningAndUnlockingOneFreesIt() {
        install("org.example.mail");
        install("org.example.photos");
        install("org.example.notes");
        ListView list = open();
        click(list, row(list, "org.example.mail"));
        click(list, row(list, "org.example.photos"));
        click(list, row(list, "org.example.notes"));
        // A second click on notes toggles it back off, which leaves two of the three apps locked.
        click(list, row(list, "org.example.notes"));

        // A fresh instance, so the checks below read state the activity reloads.
        list = open();
        assertTrue(list.isItemChecked(row(list, "org.example.mail")));
        assertTrue(list.isItemChecked(row(list, "org.example.photos")));
        assertFalse(list.isItemChecked(row(list, "org.example.notes")));
        assertEquals(2, list.getCheckedItemCount());
    }
}
