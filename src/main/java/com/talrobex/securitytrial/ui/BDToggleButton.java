/*
 * A toggle button that, for a locked feature, takes over the release touch so the toggle only
 * happens through performClick. That click comes either straight away or after the confirmation
 * handler completes. Unlocked features and all other touch events use normal ToggleButton
 * behaviour. setCallback supplies both the handler and the feature id checked against FeatureLock.
 */
package com.talrobex.securitytrial.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ToggleButton;

import com.bd.android.shared.FeatureLock;
import com.talrobex.securitytrial.R;
import com.talrobex.securitytrial.antitheft.ConfirmationHandler;

public class BDToggleButton extends ToggleButton
{
    private ConfirmationHandler callback = null;
    /**
     * Stays 0 until setCallback is called, so 0 is the id FeatureLock checks before then.
     */
    private int featureId;
    Context context = null;

    public BDToggleButton(final Context context) {
        super(context);
        this.context = context;
    }

    public BDToggleButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BDToggleButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        boolean handled;
        if (!FeatureLock.getInstance(this.context).isLocked(this.featureId)) {
            handled = super.onTouchEvent(motionEvent);
        }
        else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // A locked feature is only toggled once the handler confirms it
            if (this.callback != null) {
                // The handler gets a callback that calls performClick once confirmed, which flips
                // the checked state.
                this.callback.verify(false, new ToggleButtonCallback(this));
            }
            else {
                this.performClick();
            }
            // Consuming ACTION_UP keeps super from toggling on its own.
            handled = true;
        }
        else {
            handled = super.onTouchEvent(motionEvent);
        }
        return handled;
    }

    public final void reset() {
        // Resets the drawable and the checked state together so the look matches unchecked.
        this.setBackgroundResource(R.drawable.toggle_off_big);
        this.setChecked(false);
    }

    public final void setCallback(final ConfirmationHandler callback, final int featureId) {
        this.callback = callback;
        this.featureId = featureId;
    }
}
