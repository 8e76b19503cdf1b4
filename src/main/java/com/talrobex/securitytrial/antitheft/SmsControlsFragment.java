/*
 * Shows the SMS remote-command preview screen and keeps it in step with the antitheft state held
 * by the host AntitheftActivityNew, which every cast here requires the host to be. onCreateView
 * inflates the layout and sends clicks from the overlay, toggle, trusted-number button and command
 * rows to onClick. updateControls asks the activity to refresh its state, then chooses which views
 * to show from its flags and setupState. It runs on every resume, after each toggle click, and
 * from BuddySetupCallback. Command rows open an SmsDialogFragment chosen by a dialog id, and the
 * trusted-number button hands a BuddySetupCallback to the activity's runWithPassword.
 */
package com.talrobex.securitytrial.antitheft;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bd.android.shared.DeviceUtils;
import com.bd.android.shared.FeatureManager;
import com.talrobex.securitytrial.R;
import com.talrobex.securitytrial.ui.BDToggleButton;

/**
 *	Fragment for displaying SMS commands options
 */
public class SmsControlsFragment extends BaseAntitheftFragment
{
	private View overlay = null;
	private TextView description = null;
	private TextView trustedNumberText = null;
	private TextView trustedNumberWarning = null;
	private BDToggleButton smsToggle = null;
	private Button trustedNumberButton = null;
	/**
	 * Whether feature 6080 is available. It is refreshed in each updateControls and read by
	 * onClick to choose between saving the toggle and showing the premium dialog, and it stays
	 * true until the first refresh.
	 */
	private boolean smsPermitted = true;
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.sms_controls, container, false);
		overlay = rootView.findViewById(R.id.sms_control_overlay);
		overlay.setOnClickListener(this);
		
		description = (TextView) rootView.findViewById(R.id.sms_controls_description);
		
		trustedNumberWarning = (TextView) rootView.findViewById(R.id.preview_trusted_number_warning);
		trustedNumberText = (TextView) rootView.findViewById(R.id.preview_trusted_number_text);
		trustedNumberButton = (Button) rootView.findViewById(R.id.preview_trusted_number_btn);
		trustedNumberButton.setOnClickListener(this);
		
		smsToggle = (BDToggleButton) rootView.findViewById(R.id.sms_sms_button);
		smsToggle.setOnClickListener(this);
		// The same id 6080 is checked in updateControls, so the toggle's callback and the
		// permission check refer to one feature.
		smsToggle.setCallback((AntitheftActivityNew) getActivity(), 6080);
		
		
		// Header clicks bypass onClick and go to a separate PreviewHeaderClickListener bound to
		// this fragment.
		rootView.findViewById(R.id.sms_commands_header).setOnClickListener(new PreviewHeaderClickListener(this));
		rootView.findViewById(R.id.sim_change_header).setOnClickListener(new PreviewHeaderClickListener(this));
		rootView.findViewById(R.id.trusted_number_header).setOnClickListener(new PreviewHeaderClickListener(this));
		
		rootView.findViewById(R.id.preview_sms_locate_content).setOnClickListener(this);
		rootView.findViewById(R.id.preview_sms_scream_content).setOnClickListener(this);
		rootView.findViewById(R.id.preview_sms_lock_content).setOnClickListener(this);
		rootView.findViewById(R.id.preview_sms_callme_content).setOnClickListener(this);
		rootView.findViewById(R.id.preview_sms_wipe_content).setOnClickListener(this);
		
		// The answer-command row gets no listener here; updateControls attaches one only in the
		// branch where that row is made visible.
		rootView.findViewById(R.id.preview_sms_help_content).setOnClickListener(this);
		
		return rootView;
	}
	
	@Override
	public final void onResume()
	{
		super.onResume();
		// Refreshing on resume picks up changes made in screens started from here, such as
		// BuddyActivity or PasswordActivity.
		updateControls();
	}
	
	@SuppressWarnings("deprecation")
	final void updateControls() 
	{
		((AntitheftActivityNew) getActivity()).refreshState();
		
		// Read before the branches so the trusted-number text can embed it, though it is only
		// shown when trustedNumberSet is true.
		final String trustedNumber = antitheftSdk.getTrustedNumber();
		smsPermitted = FeatureManager.getInstance(getActivity()).isFeatureAvailable(6080);
		
		// Full controls need antitheft enabled and an account registered; otherwise the overlay
		// covers the screen and the toggle is cleared.
		if (((AntitheftActivityNew) getActivity()).antitheftEnabled && ((AntitheftActivityNew) getActivity()).accountRegistered) 
		{
			// A password is required only when setupState is 1. For example, setupState 4 with no
			// password still reaches the switch and shows the error text, while setupState 1 with
			// no password falls to the else branch and shows the bare overlay.
			if (!((AntitheftActivityNew) getActivity()).antitheftSuspended && (((AntitheftActivityNew) getActivity()).passwordSet || ((AntitheftActivityNew) getActivity()).setupState != 1)) 
			{
				// Every state other than 1 clears the toggle up front, because only case 1 sets it
				// again.
				if (((AntitheftActivityNew) getActivity()).setupState != 1)
					smsToggle.setChecked(false);
				
				// Case 1 shows the live controls, 4 and 5 show the error description, and 2, 3 and
				// 6 show the not-available description; any other value only clears the toggle.
				switch (((AntitheftActivityNew) getActivity()).setupState) 
				{
					case 1:
					{
						description.setVisibility(View.GONE);
						overlay.setVisibility(View.GONE);
						
						//Answer sms command is only offered below API 16
						
						if(DeviceUtils.getSdkVersion() >= android.os.Build.VERSION_CODES.JELLY_BEAN)
						{
							rootView.findViewById(R.id.preview_sms_answer_content).setVisibility(View.GONE);
						}
						else
						{
							rootView.findViewById(R.id.preview_sms_answer_content).setVisibility(View.VISIBLE);
							// Attached again on each refresh while the row is visible; setting it
							// again only replaces the same listener.
							rootView.findViewById(R.id.preview_sms_answer_content).setOnClickListener(this);
						}
						
						//update text depending on identifier
						
						((TextView) rootView.findViewById(R.id.preview_sms_scream)).setText(
							getString(R.string.preview_sms_scream, identifier));
						
						((TextView) rootView.findViewById(R.id.preview_sms_lock)).setText(
							getString(R.string.preview_sms_lock, identifier));						
						
						((TextView) rootView.findViewById(R.id.preview_sms_wipe)).setText(
							getString(R.string.preview_sms_wipe, identifier));
						
						((TextView) rootView.findViewById(R.id.preview_sms_callme)).setText(
							getString(R.string.preview_sms_callme, identifier));
						
						// Without the feature the toggle is reset instead of mirroring the
						// activity's smsCommandsEnabled flag.
						if (smsPermitted) 
							smsToggle.setChecked(((AntitheftActivityNew) getActivity()).smsCommandsEnabled);
						else
							smsToggle.reset();					
						
						// The trustedNumberSet flag drives the button label, the warning and the
						// summary text together.
						trustedNumberButton.setText(((AntitheftActivityNew) getActivity()).trustedNumberSet ? R.string.settings_change_buddy_number : R.string.settings_buddy_number_button);
						trustedNumberWarning.setVisibility(((AntitheftActivityNew) getActivity()).trustedNumberSet ? View.GONE : View.VISIBLE);
						
						trustedNumberText.setText(((AntitheftActivityNew) getActivity()).trustedNumberSet ? getString(R.string.preview_trusted_number_set_text, trustedNumber) : getString(R.string.preview_trusted_number_not_set_text));
						// With no trusted number, the section opens by itself: the expand icon is
						// hidden, the close icon shown, the header highlighted and the content
						// slid down. The isShown check stops later refreshes from sliding it again
						// while it is already open.
						if (!((AntitheftActivityNew) getActivity()).trustedNumberSet) 
						{
							final View v = rootView.findViewById(R.id.preview_trusted_number);
							
							if (!v.isShown()) 
							{
								rootView.findViewById(R.id.trusted_number_expand_icon).setVisibility(View.INVISIBLE);
								rootView.findViewById(R.id.trusted_number_close_icon).setVisibility(View.VISIBLE);				
								rootView.findViewById(R.id.trusted_number_content_view).setBackgroundResource(R.color.title_bar_color);											
								slideDown(getActivity(), v);
							}
						}
						
						break;
					}
					
					case 4:
					case 5:
					{						
						description.setVisibility(View.VISIBLE);
						overlay.setVisibility(View.VISIBLE);
						description.setText(R.string.sms_controls_description_err);
						break;
					}
				
					case 2:
					case 3:
					case 6:
					{
						description.setVisibility(View.VISIBLE);
						overlay.setVisibility(View.VISIBLE);
						description.setText(R.string.sms_controls_description_na);
						break;
					}
				}
			}
			else
			{
				// Reached when antitheft is suspended, or when setupState is 1 and no password is
				// set. In that case a tap on the overlay leads to PasswordActivity through
				// onClick.
				overlay.setVisibility(View.VISIBLE);
				description.setVisibility(View.GONE);
				smsToggle.setChecked(false);
			}
		}
		else
		{
			overlay.setVisibility(View.VISIBLE);
			description.setVisibility(View.GONE);
			smsToggle.setChecked(false);
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{	
			// Each command row maps to a fixed id passed to SmsDialogFragment.newInstance; for
			// example, the lock row opens dialog 2 and the help row opens dialog 7.
			case R.id.preview_sms_locate_content:		showInfoDialog(3); break;
			case R.id.preview_sms_lock_content:			showInfoDialog(2); break;
			case R.id.preview_sms_wipe_content:			showInfoDialog(4); break;
			case R.id.preview_sms_scream_content:		showInfoDialog(5); break;
			case R.id.preview_sms_callme_content:		showInfoDialog(1); break;
			case R.id.preview_sms_answer_content:		showInfoDialog(6); break;
			case R.id.preview_sms_help_content:			showInfoDialog(7); break;
			
			case R.id.preview_trusted_number_btn:
				((AntitheftActivityNew) getActivity()).runWithPassword(false, new BuddySetupCallback(this));
				break;
				
			case R.id.sms_sms_button:
				// Saves the toggle's current checked state as the new setting, or shows the
				// premium dialog when the feature is unavailable.
				if (smsPermitted) 
					antitheftSdk.setSmsCommandsEnabled(smsToggle.isChecked());
				else
					showPremiumDialog();
				
				// The refresh makes the toggle show the stored state, or resets it when the
				// feature is not permitted.
				updateControls();
				break;
			
			case R.id.sms_control_overlay:
			{
				if (((AntitheftActivityNew) getActivity()).antitheftEnabled && ((AntitheftActivityNew) getActivity()).accountRegistered) 
				{
					// Only the case with no password and setupState 1 starts PasswordActivity; any
					// other overlay tap does nothing.
					if (!((AntitheftActivityNew) getActivity()).passwordSet && ((AntitheftActivityNew) getActivity()).setupState == 1)
						startActivity(new Intent(getActivity(), PasswordActivity.class));
				}
				
				break;
			}
			
			case R.id.orange_notification_dismiss_button:
			{
				// findViewById may return null for this id, hence the check before hiding the
				// footer.
				final View footer = rootView.findViewById(R.id.footer);
				
				if (footer != null)
					footer.setVisibility(View.GONE);
					
				break;
			}
			
			// Any other id falls through to the base fragment's onClick.
			default:
				super.onClick(v);
				break;
		}
	}
	
	/**
	 * At most one info dialog is shown. Any fragment already tagged "dialog" is passed to ft.remove
	 * before the new one is shown under the same tag.
	 */
	private void showInfoDialog(final int dialogId)
	{
		final FragmentTransaction ft = getFragmentManager().beginTransaction();
		final Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		
		if (prev != null) 
			ft.remove(prev);
		
		// With the transaction on the back stack, Back pops it, which dismisses the new dialog and
		// restores any dialog it removed.
		ft.addToBackStack(null);
		
		final SmsDialogFragment smsDialogFragment = SmsDialogFragment.newInstance(dialogId);
		// show adds the dialog and commits the transaction itself, so no separate commit is
		// needed.
		smsDialogFragment.show(ft, "dialog");
	}
}
