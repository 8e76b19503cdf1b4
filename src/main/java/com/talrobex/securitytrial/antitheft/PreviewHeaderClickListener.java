/*
 * Toggles the expandable preview panels of an anti-theft fragment when their headers are tapped.
 * Nothing happens unless the host activity, cast to AntitheftActivityNew, reports previews both
 * enabled and loaded. For each known header it reads whether the panel is shown now, swaps its
 * expand and close icons, sets the header background, and then slides the panel up if it was shown
 * or down if it was hidden. The SIM change, trusted number and SMS command headers respond only
 * when featureMode is 1. Opening the locate panel also sets up map touch handling and redraws the
 * location.
 */
package com.talrobex.securitytrial.antitheft;

import android.view.View;

import com.talrobex.securitytrial.R;

public final class PreviewHeaderClickListener implements View.OnClickListener {

    final BaseAntitheftFragment owner;

    protected PreviewHeaderClickListener(BaseAntitheftFragment baseAntitheftFragment) {
        this.owner = baseAntitheftFragment;
    }

    public final void onClick(View view) {

        // The host activity must be an AntitheftActivityNew, or the cast throws.
        if (!(((AntitheftActivityNew) owner.getActivity()).previewsEnabled) || !(((AntitheftActivityNew) owner.getActivity()).previewsLoaded)) {
            return;
        }

        View preview = null;
        boolean isShown = false;

        // Same resource as R.color.transparent; it is the background of a collapsed header.
        int contentColor = R.color.transparent;

        switch (view.getId()) {

            case R.id.locate_preview_header: {
                preview = owner.rootView.findViewById(R.id.preview_locate);
                // isShown() is also false when an ancestor is hidden, so such a panel is treated
                // as closed and will slide down.
                isShown = preview.isShown();

                // Example: with the panel shown, the expand icon becomes visible, the close icon
                // is hidden, the background turns transparent, and the panel slides up.
                owner.rootView.findViewById(R.id.locate_expand_icon).setVisibility(isShown ? View.VISIBLE : View.INVISIBLE);
                owner.rootView.findViewById(R.id.locate_close_icon).setVisibility(isShown ? View.INVISIBLE : View.VISIBLE);
                owner.rootView.findViewById(R.id.locate_content_view).setBackgroundResource(isShown ? R.color.transparent : R.color.title_bar_color);

                // Only when opening. The touch listener lets the map preview get drags inside the
                // scroll view, and the marker is redrawn from the shared location.
                if (!isShown) {
                    BaseAntitheftFragment.enableMapTouchScroll(owner, owner.rootView);
                    owner.updateMapLocation();
                }
                break;
            }

            case R.id.wipe_preview_header: {
                preview = owner.rootView.findViewById(R.id.preview_wipe);
                isShown = preview.isShown();

                owner.rootView.findViewById(R.id.wipe_expand_icon).setVisibility(isShown ? View.VISIBLE : View.INVISIBLE);
                owner.rootView.findViewById(R.id.wipe_close_icon).setVisibility(isShown ? View.INVISIBLE : View.VISIBLE);
                owner.rootView.findViewById(R.id.wipe_content_view).setBackgroundResource(isShown ? contentColor : R.color.title_bar_color);
                break;
            }

            case R.id.scream_preview_header: {
                preview = owner.rootView.findViewById(R.id.preview_scream);
                isShown = preview.isShown();

                owner.rootView.findViewById(R.id.scream_expand_icon).setVisibility(isShown ? View.VISIBLE : View.INVISIBLE);
                owner.rootView.findViewById(R.id.scream_close_icon).setVisibility(isShown ? View.INVISIBLE : View.VISIBLE);
                owner.rootView.findViewById(R.id.scream_content_view).setBackgroundResource(isShown ? contentColor : R.color.title_bar_color);
                break;
            }

            case R.id.lock_preview_header: {
                preview = owner.rootView.findViewById(R.id.preview_lock);
                isShown = preview.isShown();

                owner.rootView.findViewById(R.id.lock_expand_icon).setVisibility(isShown ? View.VISIBLE : View.INVISIBLE);
                owner.rootView.findViewById(R.id.lock_close_icon).setVisibility(isShown ? View.INVISIBLE : View.VISIBLE);
                owner.rootView.findViewById(R.id.lock_content_view).setBackgroundResource(isShown ? contentColor : R.color.title_bar_color);
                break;
            }

            case R.id.sim_change_header: {

                // Outside featureMode 1 the header returns early, leaving icons, background and
                // panel as they were.
                if (((AntitheftActivityNew) owner.getActivity()).featureMode != 1) {
                    return;
                }

                preview = owner.rootView.findViewById(R.id.preview_sim_change);
                isShown = preview.isShown();

                owner.rootView.findViewById(R.id.sim_change_expand_icon).setVisibility(isShown ? View.VISIBLE : View.INVISIBLE);
                owner.rootView.findViewById(R.id.sim_change_close_icon).setVisibility(isShown ? View.INVISIBLE : View.VISIBLE);
                owner.rootView.findViewById(R.id.sim_change_content_view).setBackgroundResource(isShown ? contentColor : R.color.title_bar_color);
                break;
            }

            case R.id.trusted_number_header: {

                if (((AntitheftActivityNew) owner.getActivity()).featureMode != 1) {
                    return;
                }
                preview = owner.rootView.findViewById(R.id.preview_trusted_number);
                isShown = preview.isShown();

                owner.rootView.findViewById(R.id.trusted_number_expand_icon).setVisibility(isShown ? View.VISIBLE : View.INVISIBLE);
                owner.rootView.findViewById(R.id.trusted_number_close_icon).setVisibility(isShown ? View.INVISIBLE : View.VISIBLE);
                owner.rootView.findViewById(R.id.trusted_number_content_view).setBackgroundResource(isShown ? contentColor : R.color.title_bar_color);
                break;
            }

            case R.id.sms_commands_header: {
                if (((AntitheftActivityNew) owner.getActivity()).featureMode != 1) {
                    return;
                }
                preview = owner.rootView.findViewById(R.id.preview_sms_commands);
                isShown = preview.isShown();

                owner.rootView.findViewById(R.id.sms_commands_expand_icon).setVisibility(isShown ? View.VISIBLE : View.INVISIBLE);
                owner.rootView.findViewById(R.id.sms_commands_close_icon).setVisibility(isShown ? View.INVISIBLE : View.VISIBLE);
                owner.rootView.findViewById(R.id.sms_commands_content_view).setBackgroundResource(isShown ? contentColor : R.color.title_bar_color);
                break;
            }
        }


        // An unknown header id leaves preview null, so nothing animates.
        if (preview != null) {
            if (isShown) {
                owner.slideUp(owner.getActivity(), preview);
            }
            else {
                owner.slideDown(owner.getActivity(), preview);
            }
        }
    }
}
