/*
 * Lets a view inside a ScrollView, here the map preview overlay, take vertical drags. On press and
 * move it asks the ScrollView not to intercept, and returns false so the view still gets the
 * events. On release it gives interception back and consumes the event.
 */
package com.talrobex.securitytrial.antitheft;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

final class ScrollTouchListener implements View.OnTouchListener {

    final BaseAntitheftFragment owner;
    final ScrollView            scrollView;

    ScrollTouchListener(BaseAntitheftFragment baseAntitheftFragment, ScrollView scrollView) {
        this.owner = baseAntitheftFragment;
        this.scrollView = scrollView;
    }

    public final boolean onTouch(View view, MotionEvent motionevent) {
        boolean flag;

        switch (motionevent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scrollView.requestDisallowInterceptTouchEvent(true);
                flag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                scrollView.requestDisallowInterceptTouchEvent(true);
                flag = false;
                break;
            case MotionEvent.ACTION_UP:
                flag = true;
                scrollView.requestDisallowInterceptTouchEvent(false);
                break;
            // Other actions, such as cancel, are consumed without giving interception back to the
            // ScrollView.
            default:
                flag = true;
                break;
        }
        return flag;
    }
}
