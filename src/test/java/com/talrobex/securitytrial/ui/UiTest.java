package com.talrobex.securitytrial.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bd.android.shared.SdkStore;
import com.talrobex.securitytrial.R;
import com.talrobex.securitytrial.antitheft.ActionCallback;
import com.talrobex.securitytrial.antitheft.ConfirmationHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UiTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void helpDialogOpensOnceAndReopensOnlyAfterItClosed() {
        HelpDialog.show(activity, "Help", "<b>first</b>");
        Dialog first = ShadowDialog.getLatestDialog();
        HelpDialog.show(activity, "Help", "second");
        assertSame(first, ShadowDialog.getLatestDialog());

        first.findViewById(R.id.help_btn_ok).performClick();
        assertFalse(first.isShowing());
        HelpDialog.show(activity, "Help", "third");
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);

        second.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        HelpDialog.show(activity, "Help", "fourth");
        assertNotSame(second, ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(BDToggleButton toggle) {
        long now = SystemClock.uptimeMillis();
        toggle.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        toggle.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lockedToggleWaitsForTheHandlerWhileUnlockedToggleSwitchesAtOnce() {
        final ActionCallback[] asked = new ActionCallback[1];
        BDToggleButton toggle = new BDToggleButton(activity);
        activity.setContentView(toggle);
        toggle.setCallback(new ConfirmationHandler() {
            @Override
            public void verify(boolean clearOnCancel, ActionCallback callback) {
                asked[0] = callback;
            }
        }, 8192);

        tap(toggle);
        assertFalse(toggle.isChecked());
        asked[0].onComplete();
        assertTrue(toggle.isChecked());

        SdkStore.prefs().edit().putInt(SdkStore.FEATURE_MASK, 8192).commit();
        asked[0] = null;
        tap(toggle);
        assertFalse(toggle.isChecked());
        assertEquals(null, asked[0]);
    }

    private static ProgressBar findSpinner(View view) {
        if (view instanceof ProgressBar) {
            return (ProgressBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ProgressBar found = findSpinner(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void progressDialogShowsASpinnerAndCancelsThroughItsListener() {
        final boolean[] cancelled = new boolean[1];
        SimplestProgressDialog dialog = SimplestProgressDialog.show(activity, d -> cancelled[0] = true);
        dialog.show();
        assertTrue(dialog.isShowing());
        assertTrue(findSpinner(dialog.getWindow().getDecorView()).isIndeterminate());

        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled[0]);
    }
}
