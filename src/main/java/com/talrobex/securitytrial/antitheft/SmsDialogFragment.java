/*
 * Dialog that previews the reply to one SMS command. The type given to newInstance is saved in the
 * arguments, read back in onCreate, and picks the layout in onCreateView. The locate preview fills
 * in the shared last location, and the help preview fills in the command list. An OK button, when
 * the layout has one, dismisses the dialog.
 */
package com.talrobex.securitytrial.antitheft;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bitdefender.antitheft.sdk.SmsCommands;
import com.talrobex.securitytrial.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class SmsDialogFragment extends android.support.v4.app.DialogFragment implements View.OnClickListener {

    private int dialogType;

    public SmsDialogFragment() {
        this.dialogType = 0;
    }

    /**
     * The type goes in the arguments rather than a field, so it survives re-creation by the
     * fragment manager.
     */
    static SmsDialogFragment newInstance(int type) {
        SmsDialogFragment dialogFragment = new SmsDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getArguments() is read without a null check, so the fragment must be built through
        // newInstance.
        this.dialogType = this.getArguments().getInt("type");
    }

    @Override
    public final android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before the dialog gets its content, and onCreateView
        // runs before that.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // TRANSPARENT has zero alpha, so the window behind the layout is fully transparent.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);
        View view = null;

        // Types 1 to 7 map to call-me, lock, locate, wipe, scream, answer and help. Any other
        // value leaves view null and falls back to the superclass view.
        switch (dialogType) {

            case 1:
                view = inflater.inflate(R.layout.preview_sms_dialog_callme, container, false);
                break;

            case 2:
                view = inflater.inflate(R.layout.preview_sms_dialog_lock, container, false);
                break;

            case 3:
                view = inflater.inflate(R.layout.preview_sms_dialog_locate, container, false);

                TextView responseDesc = (TextView) view.findViewById(R.id.preview_sms_dialog_speech2);
                Location location = BaseAntitheftFragment.lastLocation;

                if (location != null) {
                    Calendar calendar = Calendar.getInstance();
                    // The fix time is in epoch milliseconds. A fix taken at 15:05 local time
                    // formats as "3:05 PM".
                    calendar.setTimeInMillis(location.getTime());

                    String time = new SimpleDateFormat("h:mm a").format(calendar.getTime());
                    // Latitude and longitude are joined with a comma into a map query link that is
                    // passed into the reply text.
                    String coordinates = "http://maps.google.com/maps?q=" + location.getLatitude() + "," + location.getLongitude();

                    responseDesc.setText(this.getString(R.string.bd_sms_locate_response, time, coordinates));
                }
                else {
                    // With no known fix the reply shows the no-location text instead.
                    responseDesc.setText(R.string.bd_sms_locate_null_response);
                }
                break;

            case 4:
                view = inflater.inflate(R.layout.preview_sms_dialog_wipe, container, false);
                break;

            case 5:
                view = inflater.inflate(R.layout.preview_sms_dialog_scream, container, false);
                break;

            case 6:
                view = inflater.inflate(R.layout.preview_sms_dialog_answer, container, false);
                break;

            case 7:
                view = inflater.inflate(R.layout.preview_sms_dialog_help, container, false);

                String msg = SmsCommands.getCommandList();
                TextView responseCommands = (TextView) view.findViewById(R.id.preview_sms_dialog_speech2);
                responseCommands.setText(getString(R.string.bd_sms_list_response, msg));
                break;

            default:
                break;
        }

        if (view == null) {
            view = super.onCreateView(inflater, container, savedInstanceState);
        }
        else {
            Button button = (Button) view.findViewById(R.id.preview_sms_dialog_ok);
            // A layout without an OK button relies on a tap outside to close.
            if (button != null) {
                button.setOnClickListener(this);
            }
        }
        return view;
    }

    @Override
    public final void onDestroyView() {

        // The dismiss listener is removed before super.onDestroyView(), and only when getDialog()
        // is non-null and getRetainInstance() holds.
        if (getDialog() != null && getRetainInstance()) {
            this.getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.preview_sms_dialog_ok:
                this.dismiss();
                break;
        }
    }
}
