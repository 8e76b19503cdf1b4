/*
 * Fills the details pane from the host activity, which must implement AppActionsListener. onAttach
 * keeps the activity as the listener, and onCreateView inflates the pane and wires its two
 * buttons. refresh then reads the selected app and rebuilds the name, icon, risk text and clue
 * list. refresh needs rootView, so it first runs from onActivityCreated; each later call rebuilds
 * the pane from scratch.
 */
package com.talrobex.securitytrial.clueful;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bd.android.shared.SharedException;
import com.bitdefender.clueful.sdk.AnalyzedApp;
import com.bitdefender.clueful.sdk.Clue;
import com.talrobex.securitytrial.R;

/** The selected app: name, icon, risk and clues, with the uninstall and actions buttons. */
public class AppDetailsFragment extends Fragment implements View.OnClickListener {

    AppActionsListener listener;
    AnalyzedApp app;
    View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement AppActionsListener.
        listener = (AppActionsListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.app_details, container, false);
        rootView.findViewById(R.id.details_uninstall).setOnClickListener(this);
        rootView.findViewById(R.id.details_actions).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    @Override
    public void onClick(View v) {
        // Only the two wired buttons send clicks here, so anything other than uninstall is the
        // actions button.
        if (v.getId() == R.id.details_uninstall)
            listener.uninstallSelected();
        else
            listener.showAppActions();
    }

    /** Shows the activity's selected app; with none the pane stays blank. */
    public void refresh() {
        app = listener.getSelectedApp();
        if (app == null) {
            // INVISIBLE rather than GONE keeps the pane's space in the layout while nothing is
            // selected.
            rootView.setVisibility(View.INVISIBLE);
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.details_name)).setText(app.name);

        Drawable icon = null;
        // When the SDK throws SharedException, icon stays null and setImageDrawable clears any
        // earlier image.
        try {
            icon = CluefulManager.instance.sdk.getIcon(app);
        } catch (SharedException e) {}
        ((ImageView) rootView.findViewById(R.id.details_icon)).setImageDrawable(icon);

        int riskText;
        // getRiskLevel reads the app field assigned at the top of refresh, so it must run after
        // that assignment.
        switch (getRiskLevel()) {
            case 3:
                riskText = R.string.clueful_risk_high;
                break;
            case 1:
                riskText = R.string.clueful_risk_medium;
                break;
            case 2:
                riskText = R.string.clueful_risk_mediumlow;
                break;
            default:
                riskText = R.string.clueful_risk_low;
        }
        ((TextView) rootView.findViewById(R.id.details_risk)).setText(riskText);

        LinearLayout clues = (LinearLayout) rootView.findViewById(R.id.details_clues);
        // Emptied first so a repeated refresh does not append the clues a second time.
        clues.removeAllViews();
        for (Clue clue : app.clues) {
            TextView text = new TextView(getActivity());
            text.setText(clue.description);
            clues.addView(text);
        }
    }

    /** The shown app's risk by its top clue score, as the list's dots: 3 high, 1 medium, 2 medium-low, 0 low. */
    public int getRiskLevel() {
        // Each threshold is tested only after the higher one fails. 7500 gives 3, 5000 gives 1,
        // and 3799 gives 2, since 3799 is not above 3799. 2000 or a null app gives 0.
        int score = app == null ? 0 : CluefulManager.topScore(app);
        if (score > 7000)
            return 3;
        if (score > 3799)
            return 1;
        if (score > 2000)
            return 2;
        return 0;
    }
}
