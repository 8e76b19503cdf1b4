/*
 * Base fragment for the anti-theft screens. It holds the anti-theft settings, the session, a
 * device identifier, an optional Google Map and a location shared by all instances. It draws that
 * location on the map. It slides preview panels in and out through animation listeners. It shows a
 * premium upsell dialog whose two buttons are handled by this fragment's onClick.
 */
package com.talrobex.securitytrial.antitheft;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bitdefender.antitheft.sdk.AntiTheftSettings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.talrobex.securitytrial.AppSession;
import com.talrobex.securitytrial.DialogUtils;
import com.talrobex.securitytrial.R;
import com.talrobex.securitytrial.RegistrationActivity3;

public class BaseAntitheftFragment extends Fragment implements View.OnClickListener {

    protected View                        rootView      = null;
    protected AntiTheftSettings antitheftSdk  = null;
    protected GoogleMap                  map           = null;
    protected View                        mapContainer  = null;
    protected com.bitdefender.antitheft.sdk.DeviceManager        deviceManager = null;
    /**
     * Static, so it is shared by every fragment and read by SmsDialogFragment's locate preview.
     * Null means no fix is known.
     */
    public static Location                lastLocation  = null;
    protected AppSession                  session       = null;
    protected String                      identifier    = null;
    /**
     * Built on the first showPremiumDialog call and kept afterwards. Dismissing it does not clear
     * it, so later calls show the same dialog.
     */
    private   Dialog                      alertDialog   = null;

    // Keeps the scroll view from stealing touches meant for the map preview.
    static void enableMapTouchScroll(BaseAntitheftFragment fragment, View view) {
        // The layout must contain both views; otherwise findViewById returns null and the next
        // calls throw. Each call replaces the image's touch listener.
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scroll_view_web_controls);
        ImageView imageView = (ImageView) view.findViewById(R.id.preview_locate_transparent_image);
        imageView.setOnTouchListener(new ScrollTouchListener(fragment, scrollView));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // If AntiTheftSettings.getInstance() throws, antitheftSdk stays null for this fragment.
        try {
            this.antitheftSdk = AntiTheftSettings.getInstance();
        }
        catch (com.bd.android.shared.SdkException exception) {
            // EMPTY
        }

        this.session = AppSession.getInstance();
        // getActivity() is already attached by onCreate, so the identifier is read from the host
        // activity.
        this.identifier = DialogUtils.getIdentifier(this.getActivity());
    }

    /**
     * Does nothing until map is set. clear() runs on every update. A marker is placed only
     * when lastLocation is known; otherwise only setMyLocationEnabled(true) is applied.
     */
    protected final void updateMapLocation() {

        if (this.map == null) {
            return;
        }

        // Clearing first removes the previous marker, so repeated calls leave at most one marker.
        this.map.clear();
        if (lastLocation != null) {
            // Turning off the my-location layer leaves the stored fix as the only position shown.
            this.map.setMyLocationEnabled(false);

            LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            this.map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker()));
            // newLatLng keeps the current zoom, so the camera only pans; for example, a fix at
            // 44.43, 26.10 is centred at the same zoom level.
            this.map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        }
        else {
            this.map.setMyLocationEnabled(true);
        }
    }

    protected final void slideDown(Context context, View view) {
        Animation slidedown = AnimationUtils.loadAnimation(context, R.anim.slide_down);

        // If the resource can't be loaded, nothing happens and the view keeps its state.
        if (slidedown != null) {
            slidedown.reset();

            // The listener makes the view visible when the animation starts, so a hidden panel
            // appears as it slides in.
            slidedown.setAnimationListener(new ShowOnStartListener(this, view));

            // With a null view the animation is loaded and then dropped.
            if (view != null) {
                view.clearAnimation();
                view.startAnimation(slidedown);
            }
        }
    }

    protected final void slideUp(Context context, View view) {
        Animation slideup = AnimationUtils.loadAnimation(context, R.anim.slide_up);

        if (slideup != null) {
            slideup.reset();

            slideup.setAnimationListener(new SlideUpListener(this, view));

            if (view != null) {
                view.clearAnimation();
                view.startAnimation(slideup);
            }
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.premium_button_activate: {
                Intent intent = new Intent(this.getActivity(), RegistrationActivity3.class);
                intent.putExtra("START_FOR_UPSELL", true);
                // The upsell flag goes to RegistrationActivity3, and then the dialog closes behind
                // it.
                this.startActivity(intent);

                if (alertDialog != null) {
                    this.alertDialog.dismiss();
                }
                break;
            }
            case R.id.premium_button_later:
                if (alertDialog != null) {
                    this.alertDialog.dismiss();
                }
                break;
        }
    }

    protected final void showPremiumDialog() {
        // Set up only once; later calls skip straight to show().
        if (alertDialog == null) {
            this.alertDialog = new Dialog(this.getActivity());
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            alertDialog.setContentView(R.layout.create_premium_alert);

            TextView header = ((TextView) alertDialog.findViewById(R.id.popup_header_text));

            // The header is optional, but the content text and both buttons must exist in the
            // layout, since they are used without a null check.
            if (header != null) {
                header.setText(R.string.RegistrationActivity_extend_dialog_title);
            }
            ((TextView) alertDialog.findViewById(R.id.premium_content)).setText(R.string.alert_premium_feature_anti_theft);
            ((Button) alertDialog.findViewById(R.id.premium_button_activate)).setOnClickListener(this);
            ((Button) alertDialog.findViewById(R.id.premium_button_later)).setOnClickListener(this);
            // A touch outside the dialog closes it, just like the later button.
            alertDialog.setCanceledOnTouchOutside(true);
        }

        this.alertDialog.show();
    }
}
