/*
 * Runs when the user confirms deleting a detected file. After a successful delete, it drops the
 * entry from the dashboard list and from the scanner, then redraws the status and the list.
 */
package com.talrobex.securitytrial;

import android.content.DialogInterface;

import java.io.File;

/**
 * Deletes a detected file once the user confirms, and drops its detection.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final BDMain activity;
    private final File file;
    private final int position;
    private final String path;

    DeleteConfirmListener(BDMain activity, File file, int position, String path) {
        this.activity = activity;
        this.file = file;
        this.position = position;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If the delete fails, nothing changes. The position must still index this file in
        // malwareItems when the click arrives.
        if (file.delete()) {
            activity.malwareItems.remove(position);
            activity.malwareScanner.removeDetection(path);
            activity.refreshMalwareStatus();
            activity.malwareAdapter.notifyDataSetChanged();
        }
    }
}
