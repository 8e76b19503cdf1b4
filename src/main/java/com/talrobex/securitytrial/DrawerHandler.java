package com.talrobex.securitytrial;

import android.os.Handler;
import android.os.Message;

/**
 * Handler used to refresh the drawer UI
 */
final class DrawerHandler extends Handler
{

    final Drawer drawer;

    DrawerHandler(final Drawer drawer)
    {
        super();
        this.drawer = drawer;
    }

    @Override
    public final void handleMessage(final Message msg)
    {
        switch (msg.what)
        {
            case 1000:
            {
                // show the selected drawer activity
                this.drawer.showSelectedDrawerActivity();
            }
            break;
            case 1001:
            {
                // refresh the whole drawer
                this.drawer.invalidate();
            }
            break;
        }
    }

}
