package com.talrobex.securitytrial.antitheft;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the view once it has slid up, so the collapsed preview takes no room.
 */
final class SlideUpListener implements Animation.AnimationListener {

    final BaseAntitheftFragment owner;
    final View                  view;

    SlideUpListener(BaseAntitheftFragment baseAntitheftFragment, View view) {
        this.owner = baseAntitheftFragment;
        this.view = view;
    }

    public final void onAnimationStart(Animation animation) {
        // EMPTY
    }

    public final void onAnimationRepeat(Animation animation) {
        // EMPTY
    }

    public final void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
    }
}
