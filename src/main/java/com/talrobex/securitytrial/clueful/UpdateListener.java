package com.talrobex.securitytrial.clueful;

/** Told by CluefulManager when an update ends; called on the main thread or the caller's. */
public interface UpdateListener {
    void onUpdateError();

    void onUpdateRefresh();
}
