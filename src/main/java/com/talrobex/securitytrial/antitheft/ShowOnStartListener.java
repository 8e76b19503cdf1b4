/*
 * Makes its view visible as soon as the animation starts, so a hidden panel shows while it slides
 * in. It does nothing when the animation repeats or ends.
 */
package com.talrobex.securitytrial.antitheft;

import android.view.View;
import android.view.animation.Animation;

final class ShowOnStartListener implements Animation.AnimationListener {

    final BaseAntitheftFragment owner;
    final View                  view;

    ShowOnStartListener(BaseAntitheftFragment baseAntitheftFragment, View view) {
        this.owner = baseAntitheftFragment;
        this.view = view;
    }

    public final void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }

    public final void onAnimationRepeat(Animation animation) {
        // EMPTY
    }

    public final void onAnimationEnd(Animation animation) {
        // EMPTY
    }

}
