package com.talrobex.securitytrial;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Base of the screens that draw the shared header: an icon, a title and a help button that opens
 * dialog 4357, which each screen fills with its own help.
 */
public class BaseHelpActivity extends FragmentActivity implements View.OnClickListener {
    protected static final int HELP_DIALOG = 4357;

    protected void setupTitleBar(boolean showHelp, int iconRes, int titleRes) {
        View header = findViewById(R.id.header);
        if (header == null) {
            return;
        }
        if (iconRes != 0) {
            ((ImageView) header.findViewById(R.id.header_icon)).setImageResource(iconRes);
        }
        if (titleRes != 0) {
            ((TextView) header.findViewById(R.id.header_text)).setText(titleRes);
        }
        View help = header.findViewById(R.id.header_help_button);
        help.setVisibility(showHelp ? View.VISIBLE : View.INVISIBLE);
        help.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_help_button) {
            showDialog(HELP_DIALOG);
        }
    }
}
