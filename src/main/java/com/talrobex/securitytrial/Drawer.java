/*
 * A SlidingDrawer that posts an empty message to its DrawerHandler after opening (1000) and after
 * every lock change (1001); showSelectedDrawerActivity focuses the content and redraws it.
 */
package com.talrobex.securitytrial;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/**
 * The dashboard's detections drawer; it redraws through DrawerHandler.
 */
public class Drawer extends SlidingDrawer {
    private final DrawerHandler handler = new DrawerHandler(this);

    public Drawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void open() {
        super.open();
        handler.sendEmptyMessage(1000);
    }

    public void setLocked(boolean locked) {
        if (locked) {
            lock();
        } else {
            unlock();
        }
        // Sent for both locking and unlocking.
        handler.sendEmptyMessage(1001);
    }

    void showSelectedDrawerActivity() {
        getContent().requestFocus();
        invalidate();
    }
}
