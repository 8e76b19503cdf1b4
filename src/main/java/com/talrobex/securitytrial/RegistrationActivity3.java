/*
 * Settings screen for a logged-in user: account details, license status, the anti-theft password,
 * and toggles for privacy-advisor notifications, app upload and lock-screen delay. onCreate sends
 * logged-out users to BDMain and gives up if ScannerManager can't be obtained. Otherwise it binds
 * views, with this activity as click and toggle listener, and opens any dialog asked for by intent
 * extras. Dialogs are built by numeric id in onCreateDialog: 4 extend license, 5 key entry, 6
 * logout progress, 7 key validation progress, 1 to 3 billing notices. A successful onLogoutResult
 * resets protection and session settings and returns to BDMain.
 */
package com.talrobex.securitytrial;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bd.android.shared.ai;
import com.bd.android.shared.CloudLogger;
import com.bd.android.shared.DeviceUtils;
import com.bd.android.shared.SdkException;
import com.bitdefender.antitheft.sdk.LogoutListener;
import com.bitdefender.scanner.ScannerManager;
import com.bitdefender.websecurity.WebSecurityManager;
import com.talrobex.securitytrial.antimalware.MalwareNotifier;
import com.talrobex.securitytrial.antitheft.BaseAntitheftActivity;
import com.talrobex.securitytrial.clueful.CluefulManager;
import com.talrobex.securitytrial.ui.HelpDialog;

public class RegistrationActivity3 extends BaseAntitheftActivity implements CompoundButton.OnCheckedChangeListener, LogoutListener
{

    /**
     * AppSession singleton, fetched at the start of onCreate; the privacy-advisor toggle also
     * writes to it.
     */
    AppSession settings = null;

    private com.talrobex.securitytrial.LicenseManager licenseManager = null;

    private TextView accountHeader = null;
    private TextView emailText = null;
    private TextView deviceNameText = null;
    private Button logoutButton = null;

    private TextView licenseHeader = null;
    private TextView antiTheftHeader = null;
    private TextView licenseStatusText = null;
    private TextView licenseButton = null;
    private View licenseButtonContainer = null;

    private Button passwordButton = null;

    /**
     * Set each time dialog 5 is built in onCreateDialog; the validate click reads the key from it.
     */
    EditText haveKeyEditText = null;

    /**
     * Cancelled and set back to null after a successful logout in onLogoutResult.
     */
    AsyncTask task = null;

    private ScannerManager scannerManager = null;

    /**
     * Holds the START_FOR_EXTEND extra; when true, dialog 4 opens during onCreate.
     */
    boolean extendRequested = false;
    private boolean extendTrialExpiredRequested = false;

    private View accountContainer = null;

    /**
     * Passed to the license client's validateKey, so it receives the results of key validation.
     */
    private ai logoutCallback = new ValidationCallback(this);

    // the dialog may already be gone
    static void dismissHaveKeyDialog(RegistrationActivity3 activity)
    {
        // dismissDialog throws IllegalArgumentException when dialog 5 was never shown, so
        // swallowing it makes the call harmless whatever state the dialog is in.
        try
        {
            activity.dismissDialog(5);
        } catch (IllegalArgumentException e)
        {
        }
    }

    /**
     * Same effect as dismissHaveKeyDialog and hideHaveKeyDialog: dismisses dialog 5 and ignores
     * the case where it was never created.
     */
    static void closeHaveKeyDialog(RegistrationActivity3 activity)
    {
        try
        {
            activity.dismissDialog(5);
        } catch (IllegalArgumentException e)
        {
        }
    }

    /**
     * Closes progress dialog 7, which the validate click opens before calling validateKey, and
     * ignores the case where it was never shown.
     */
    static void dismissValidateProgress(RegistrationActivity3 activity)
    {
        try
        {
            activity.dismissDialog(7);
        } catch (IllegalArgumentException e)
        {
        }
    }

    static void hideHaveKeyDialog(RegistrationActivity3 activity)
    {
        try
        {
            activity.dismissDialog(5);
        } catch (IllegalArgumentException e)
        {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // redirect the user if not logged in
        settings = AppSession.getInstance();
        // The return skips all view setup, so the view fields stay null when the user isn't logged
        // in; CLEAR_TOP brings an existing BDMain forward and finishes the activities above it.
        if (true != settings.isLoggedIn())
        {
            Intent i = new Intent(this, BDMain.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            return;
        }

        Intent it = getIntent();

        // getInstance throws SdkException when the scanner can't be provided; the toast, finish()
        // and return stop setup there, because the app-upload toggle below reads and writes
        // through scannerManager.
        try
        {
            // init the scanner manager
            this.scannerManager = ScannerManager.getInstance();

        } catch (SdkException e)
        {
            Toast.makeText(this, getString(R.string.app_init_error), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        licenseManager = LicenseManager.getInstance();

        // The layout has to be set before any findViewById below, or every lookup returns null.
        this.setContentView(R.layout.registrationactivity);

        setupTitleBar(true, R.drawable.icon_settings_titlebar, R.string.registration_title);

        // init account info views
        accountContainer = this.findViewById(R.id.about_items_container);

        // Each section reuses the same header layout, so the title TextView is looked up inside
        // its own section container; searching the whole activity would return only the first
        // matching header.
        this.accountHeader = (TextView) findViewById(R.id.registration_about_section).findViewById(R.id.section_header_title);
        this.accountHeader.setText(getString(R.string.registration_account_information));
        this.emailText = (TextView) findViewById(R.id.registration_email_text);
        this.deviceNameText = (TextView) findViewById(R.id.registration_device_name_text);
        this.logoutButton = (Button) findViewById(R.id.registration_logout_button);
        this.logoutButton.setText(R.string.registration_button_logout);
        // Clicks on this button, the license container and the password button all reach onClick,
        // which dispatches on the view id.
        this.logoutButton.setOnClickListener(this);

        // init license views
        this.licenseHeader = (TextView) findViewById(R.id.registration_license_section).findViewById(R.id.section_header_title);
        this.licenseHeader.setText(R.string.registration_license_section);
        this.licenseStatusText = (TextView) findViewById(R.id.registration_license_text);
        this.licenseButton = (TextView) findViewById(R.id.registration_license_button);
        this.licenseButtonContainer = findViewById(R.id.registration_license_button_container);
        // The whole container, not the inner licenseButton TextView, takes the click, matching the
        // registration_license_button_container case in onClick.
        this.licenseButtonContainer.setOnClickListener(this);

        // setup password
        View passSection = findViewById(R.id.registration_antitheft_pin_section);

        this.antiTheftHeader = (TextView) passSection.findViewById(R.id.section_header_title);
        this.antiTheftHeader.setText(R.string.registration_anti_theft_section);
        this.passwordButton = (Button) findViewById(R.id.registration_password_button);
        this.passwordButton.setOnClickListener(this);
        // On SDK_INT 7 or below, both the anti-theft section and its password button are hidden.
        if (Build.VERSION.SDK_INT <= 7)
        {
            passSection.setVisibility(View.GONE);
            this.passwordButton.setVisibility(View.GONE);
        }

        // clueful section
        final TextView cluefulHeader = (TextView) findViewById(R.id.clueful_settings_header).findViewById(R.id.section_header_title);
        cluefulHeader.setText(R.string.privacy_advisor_title);

        // app upload section
        final TextView katastifHeader = (TextView) findViewById(R.id.katastif_settings_header).findViewById(R.id.section_header_title);
        katastifHeader.setText(R.string.app_upload);

        // init privacy advisor settings
        final ToggleButton cluefulNotifications = (ToggleButton) findViewById(R.id.settings_clueful_notifications_toggle);
        // Toggles may be missing from the layout, so each one is checked for null before it is set
        // up.
        if (null != cluefulNotifications)
        {
            cluefulNotifications.setChecked(this.settings.isCluefulNotificationsEnabled());
            // The stored value is applied before the listener is attached, so restoring it doesn't
            // fire onCheckedChanged and write the same value back.
            cluefulNotifications.setOnCheckedChangeListener(this);
        }

        // App upload
        final ToggleButton katastifToggle = (ToggleButton) findViewById(R.id.settings_katastif_toggle);
        if (null != katastifToggle)
        {
            katastifToggle.setChecked(this.scannerManager.isCloudScanEnabled());
            katastifToggle.setOnCheckedChangeListener(this);
        }

        if (settings.isLicenseButtonHidden())
        {
            licenseButtonContainer.setVisibility(View.GONE);
        } else
        {
            licenseButtonContainer.setVisibility(View.VISIBLE);
        }

        // lockscreen security button

        ToggleButton lockScreenDelayToggle = (ToggleButton) findViewById(R.id.lockscreen_delay_button);
        if (lockScreenDelayToggle != null)
        {

            lockScreenDelayToggle.setChecked(antiTheftSettings.isLockScreenDelayEnabled());
            lockScreenDelayToggle.setOnCheckedChangeListener(this);
        }

        // Runs after every view is bound, because it fills the account, license and password texts
        // in one pass.
        updateLicenseStatus();

        // Several extras can be set together; for example START_FOR_HAVE_KEY and START_FOR_EXTEND
        // both true open dialog 5 and then dialog 4.
        if (it != null)
        {
            // request to show "I have a key" dialog
            boolean haveKeyDialog = it.getBooleanExtra("START_FOR_HAVE_KEY", false);
            if (haveKeyDialog) showHaveKeyDialog();

            // request to show "Extend premium" dialog
            boolean extendPremiumDialog = it.getBooleanExtra("START_FOR_GET_FULL_PACKAGE", false);
            if (extendPremiumDialog) checkAndShowExtendDialog();

            // request to show premium dialog
            if (it.hasExtra("START_FOR_EXTEND"))
            {
                // When the extra is present its value decides both the flag and whether dialog 4
                // opens.
                extendRequested = it.getBooleanExtra("START_FOR_EXTEND", false);
                if (extendRequested) showDialog(4);
            }
            if (it.hasExtra("START_FOR_EXTEND_TRIAL_EXPIRED"))
            {
                this.extendTrialExpiredRequested = it.getBooleanExtra("START_FOR_EXTEND_TRIAL_EXPIRED", false);
                if (extendTrialExpiredRequested) showDialog(4);
            }
            // START_FOR_UPSELL opens the same extend dialog but sets no flag.
            if (it.getBooleanExtra("START_FOR_UPSELL", false)) showDialog(4);
        }

    }

    /**
     * Updates the license status button
     */
    final void updateLicenseStatus()
    {

        // update account info
        this.updateAccountInfo();

        // get license state
        LicenseState licenseState = this.licenseManager.getLicenseState();
        // The day count decides the status line below: zero or negative shows the free text,
        // anything else the premium text with the count highlighted.
        int daysRemaining = this.licenseManager.getDaysRemaining();

        // update the extend license button

        if (this.licenseManager.isUpgradeAvailable()) // if the upgrade available
        {
            // Upgrade wins over the active-license case; when neither applies, the button keeps
            // the text and icon it already had.
            licenseButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icons_upgradebtn), null, null, null);
            licenseButton.setText(R.string.RegistrationActivity_upgrade_premium);
        } else if (licenseState == LicenseState.BD_LICENSE_ACTIVE)
        {
            licenseButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            String sExtend = getString(R.string.RegistrationActivity_extend_premium);
            licenseButton.setText(sExtend);
        }

        // update the status line
        if (daysRemaining <= 0)
        {
            // free

            licenseStatusText.setText(getString(R.string.RegistrationActivity_user_free));
        } else
        {

            // premium

            String format = null;
            // The formatted string marks the part to colour between two ## tags, which are
            // stripped after the span is applied.
            String tag = "##";
            int tagLen = tag.length();
            if (daysRemaining == 1)
            {
                format = getString(R.string.RegistrationActivity_user_premium_1_day, daysRemaining);

            } else
            {
                format = getString(R.string.RegistrationActivity_user_premium_x_days, daysRemaining);
            }

            // make the days remaining part orange
            int startTagIndex = format.indexOf(tag) + tagLen;
            // Example: "You have ##30 days## left" gives indexOf 9, so start 11, and end 18, so
            // the span covers "30 days". With no tag, start becomes -1 + 2 = 1, but end is -1 and
            // the guard skips styling.
            int endTagIndex = format.indexOf(tag, startTagIndex);

            SpannableStringBuilder message = new SpannableStringBuilder(format);
            if (startTagIndex >= 0 && endTagIndex >= 0)
            {
                message.setSpan(new ForegroundColorSpan(Color.rgb(0xf7, 0x94, 0x01)), startTagIndex, endTagIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The closing tag is deleted first so that startTagIndex still points at the right
                // place for the opening tag; the span then shifts left with the text and keeps
                // covering only the day count, 9 to 16 in the example.
                message.delete(endTagIndex, endTagIndex + tagLen);
                message.delete(startTagIndex - tagLen, startTagIndex);
            }

            licenseStatusText.setText(message);

        }

        licenseButtonContainer.setVisibility(View.VISIBLE);
        updatePasswordButton();

    }

    /**
     * The label shows change or set depending on whether an anti-theft password exists;
     * onActivityResult also calls this after request 6 returns RESULT_OK.
     */
    private void updatePasswordButton()
    {

        // update the set password button
        if (antiTheftSettings.isPasswordSet())
        {
            this.passwordButton.setText(R.string.registration_button_password_change);
        } else
        {
            this.passwordButton.setText(R.string.registration_button_password_set);
        }

    }

    /**
     * Updates the GUI items representing the account info (login state, account email, device name)
     */
    private void updateAccountInfo()
    {
        // show or hide rows based on the login state
        if (true == settings.isLoggedIn())
        {
            // set email
            String accountEmail = this.antiTheftSettings.getAccountEmail();
            // The email comes from the anti-theft settings, while the login state checked above
            // comes from AppSession.
            this.emailText.setText(accountEmail);

            // set button text
            this.logoutButton.setText(getString(R.string.AntiTheftActivity_logout));

            // set device name
            String deviceName = DeviceUtils.getDeviceName();
            this.deviceNameText.setText(deviceName);

            // show all account items
            accountContainer.setVisibility(View.VISIBLE);

        } else
        {
            // hide all account items
            accountContainer.setVisibility(View.GONE);
        }

    }

    /**
     * showDialog calls this once per id; the activity keeps the returned dialog and reuses it on
     * later showDialog calls, so the views and listeners set here are only set up the first time.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {

        // Stays null for HELP_DIALOG, which calls HelpDialog.show instead of returning a dialog.
        Dialog dialog = null;

        switch (id)
        {

            case 1: // cannot
                // connect
                // out of
                // app
                // dialog
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Ids 1 to 3 build the same kind of non-cancelable alert with a warning icon,
                // differing only in title and message; OK just closes it.
                dialog = builder
                        .setTitle(R.string.inapp_cannot_connect_title)
                        .setIcon(android.R.drawable.stat_sys_warning)
                        .setMessage(R.string.inapp_cannot_connect_message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, null)
                        .create();
            }
            break;
            case 2: // billing
                // not
                // supported
                // out
                // of app
                // dialog
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                dialog = builder
                        .setTitle(R.string.inapp_billing_not_supported_title)
                        .setIcon(android.R.drawable.stat_sys_warning)
                        .setMessage(R.string.inapp_billing_not_supported_message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, null)
                        .create();
            }
            break;
            case 3: // purchase
                // pending
                // out of
                // app
                // dialog
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                dialog = builder
                        .setTitle(R.string.inapp_purchase_pending_title)
                        .setIcon(android.R.drawable.stat_sys_warning)
                        .setMessage(R.string.inapp_purchase_pending_message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, null)
                        .create();
            }
            break;
            case 4: // extend license dialog
                // requestWindowFeature has to come before setContentView, which throws otherwise;
                // the transparent background lets the custom layout draw its own frame.
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                dialog.setContentView(R.layout.create_extend_license);

                // set the dialog title
                TextView headerView = (TextView) dialog.findViewById(R.id.header_text);
                if (headerView != null)
                {
                    headerView.setText(R.string.RegistrationActivity_extend_dialog_title);
                }

                // This button reaches onClick's extend_license_have_key case, which swaps this
                // dialog for dialog 5.
                View haveKeyButtonExtendLicense = dialog.findViewById(R.id.extend_license_have_key);
                haveKeyButtonExtendLicense.setOnClickListener(this);
                break;
            case 5: // "have key" dialog
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                dialog.setContentView(R.layout.create_have_key_alert);

                // set the dialog title and header image
                TextView popuHeaderTextView = (TextView) dialog.findViewById(R.id.popup_header_text);
                ImageView popuHeaderImageView = (ImageView) dialog.findViewById(R.id.popup_header_image);
                if (popuHeaderTextView != null)
                {
                    popuHeaderTextView.setText(R.string.RegistrationActivity_extend_dialog_title);
                }

                if (popuHeaderImageView != null)
                {
                    popuHeaderImageView.setBackgroundResource(R.drawable.icons_upgrade_hover);
                    popuHeaderImageView.setVisibility(View.VISIBLE);
                }

                Button validateButton = (Button) dialog.findViewById(R.id.have_key_button_validate);
                // The validate button starts disabled, and HaveKeyTextWatcher is given this button
                // while it watches the key field.
                validateButton.setOnClickListener(this); // register click
                // listener for
                // button
                validateButton.setEnabled(false); // disable the button
                // by default

                // retrieve the edit text and set up text watcher
                this.haveKeyEditText = (EditText) dialog.findViewById(R.id.have_key_edit_text);
                // LengthFilter(7) caps the key at seven characters; longer input, pasted text
                // included, is cut off.
                InputFilter[] filters = {new InputFilter.LengthFilter(7)};
                this.haveKeyEditText.setFilters(filters);
                this.haveKeyEditText.addTextChangedListener(new HaveKeyTextWatcher(this, validateButton));

                // Both cancel and dismiss get listeners built around this activity.
                dialog.setOnCancelListener(new HaveKeyCancelListener(this));
                dialog.setOnDismissListener(new HaveKeyDismissListener(this));
                break;
            case 6: { // logout progress
                // ProgressDialog.show creates and displays the dialog in one call; the true
                // argument makes it indeterminate.
                dialog = ProgressDialog.show(this, "",
                        getString(R.string.LoginActivity_logout_please_wait), true);
            }
            break;

            case 7: { // key validation progress

                dialog = ProgressDialog.show(this, "",
                        getString(R.string.LicenseActivity_validating_please_wait),

                        true);
            }
            break;

            case HELP_DIALOG:
                HelpDialog.show(this, getString(R.string.help_registration_title), getString(R.string.help_registration_activity));
                break; // help

            default:
                // Unknown ids go to the base class, which may build its own dialogs.
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public void onClick(View v)
    {

        // Single entry point for this screen's buttons and the buttons inside dialogs 4 and 5; ids
        // not handled here go to the base class.
        final int viewId = v.getId();
        switch (viewId)
        {

            // Reached from the button inside dialog 4.
            case R.id.extend_license_have_key: // have key from "extend
                // license" button

                showHaveKeyDialog(); // display dialog
                break;

            case R.id.have_key_button_validate: // validate button from the
                // "have key" dialog

                try
                {
                    // A failing network check is only logged, and validation then goes on to the
                    // key check.
                    boolean isConnected = DeviceUtils.isNetworkAvailable(this);
                    if (!isConnected)
                    {
                        String message = getString(R.string.RegistrationActivity_NoInternet);
                        DialogUtils.showMessage(this, message, true, false);
                        // Leaves the switch, so no validation request starts without a connection.
                        break;
                    }
                } catch (Exception e)
                {
                    CloudLogger.log(e.toString());
                }

                try
                {
                    String key = this.haveKeyEditText.getText().toString();
                    // An empty key shows a message and sends nothing, so dialog 7 opens only when
                    // a request is really made.
                    if (key != null && key.length() != 0)
                    {
                        // The progress dialog opens before the request; if validateKey throws, the
                        // catch below closes it again.
                        showDialog(7);
                        BDApplication.licenseClient.validateKey(key, logoutCallback, true);
                    }
                    else
                    {
                        String message = getString(R.string.LicenseEmptyKey);
                        DialogUtils.showMessage(this, message, true, false);
                    }
                } catch (Exception e)
                {
                    CloudLogger.log(e.toString());
                    // just in case
                    try
                    {
                        // The exception may have come before dialog 7 was shown, so a failed
                        // dismiss is ignored.
                        dismissDialog(7);
                    } catch (IllegalArgumentException e1)
                    {
                    }
                    final String status = getString(R.string.LoginActivity_error_unknown);
                    DialogUtils.showMessage(this, status, true, false);
                }
                break;
            // Logout and the password screen both go through runWithPassword, each with a callback
            // built around this activity.
            case R.id.registration_logout_button:

                // try to logout
                runWithPassword(true, new LogoutCallback(this));
                break;

            // Same check the START_FOR_GET_FULL_PACKAGE extra triggers in onCreate.
            case R.id.registration_license_button_container: // select extendlicense
                this.checkAndShowExtendDialog();
                break;

            case R.id.registration_password_button:

                // show the change/set password activity
                runWithPassword(true, new PasswordCallback(this));
                break;

            default:
                super.onClick(v); // call base class click handler
        }
    }

    private void showHaveKeyDialog()
    {
        try
        {
            // When START_FOR_HAVE_KEY opens the key dialog from onCreate, dialog 4 doesn't exist
            // yet, so the failed dismiss is ignored before dialog 5 opens.
            dismissDialog(4);
        } catch (IllegalArgumentException e)
        {
        } // just in case
        showDialog(5);
    }

    private void checkAndShowExtendDialog()
    {

        // prolong available
        if (licenseManager.canExtend())
        {
            // Extending needs both canExtend and a network; each failure shows its own message, no
            // connection or the purchase_more_one_year text.
            boolean isConnected = DeviceUtils.isNetworkAvailable(this);
            if (isConnected)
            {
                showDialog(4);
            } else
            {
                final String message = getString(R.string.RegistrationActivity_NoInternet);
                DialogUtils.showMessage(this, message, true, false);
            }

            // can't extend at this time
        } else
        {
            final String message = getString(R.string.RegistrationActivity_purchase_more_one_year);
            DialogUtils.showMessage(this, message, true, false);
        }

    }

    // event fired when the logout task completed
    @Override
    public final void onLogoutResult(int resultCode)
    {
        // just in case
        try
        {
            // Dialog 6 may never have been shown, so its absence is not treated as an error.
            dismissDialog(6);
        } catch (IllegalArgumentException e)
        {
            // not an error
        }

        // Only 200 counts as success; any other code keeps the session as it is and shows the
        // logout-failed message.
        if (resultCode == 200)
        {

            // reset the protection settings
            try
            {
                // All SDK resets share one try, so an SdkException from any call skips the ones
                // after it; for example, a failure in WebSecurityManager leaves the scanner
                // settings unchanged.
                MalwareNotifier.clear(this);
                WebSecurityManager.getInstance().setEnabled(false);
                ScannerManager.getInstance().setAutoScanEnabled(false);
                ScannerManager.getInstance().setStorageScanEnabled(false);
                ScannerManager.getInstance().setCloudScanEnabled(false);
                ScannerManager.getInstance().clearScanState();
                AppSession.getInstance().setProtectionEnabled(false);
                AppSession.getInstance().setCluefulNotificationsEnabled(false);
                DialogUtils.cancelNotification(397473);
            } catch (SdkException e)
            {
            }

            // clear events db
            CluefulManager.get().clearEvents();

            // clear all application settings
            AppSession settings = AppSession.getInstance();

            if (settings != null)
            {
                // Marks the session logged out and unregistered; since loggedIn is false before
                // updateAccountInfo runs, that call hides the account rows.
                settings.setStatusCode(-6546);
                settings.setLoggedIn(false);
                settings.setLastCheckTime(0L);
                settings.setRegistered(false);
                settings.setProtectionEnabled(false);
            }

            // update the account info view
            this.updateAccountInfo();

            // exit this activity
            Intent i = new Intent(this, BDMain.class);
            // If BDMain is already in the task, CLEAR_TOP finishes this activity and any others
            // above it while bringing BDMain forward.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

            // clear the tasks references
            if (task != null)
            {
                // cancel(true) also interrupts the task if it is running, and the field is cleared
                // so the finished logout leaves no reference behind.
                task.cancel(true);
                task = null;
            }

        } else
        {

            final String status = getString(R.string.LoginActivity_logout_failed);
            DialogUtils.showMessage(this, status, true, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        switch (requestCode)
        {

            // update the button after returning from the password activity
            case 6:

                // Only RESULT_OK refreshes the label; a cancelled password screen leaves it as it
                // was.
                if (resultCode == RESULT_OK)
                {
                    this.updatePasswordButton();
                }

                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    @Override
    public final void c(int resultCode)
    {
        // do nothing for this one
    }

    @Override
    public final void a(Intent intent)
    {
        // do nothing

    }

    /**
     * Shows the message through DialogUtils with the same flags this class uses for all its
     * messages.
     */
    public final void showMessage(String message)
    {
        DialogUtils.showMessage(this, message, true, false);
    }

    @Override
    public void onCheckedChanged(CompoundButton cmpB, boolean state)
    {
        // Each toggle writes straight to its own setting: lock-screen delay to the anti-theft
        // settings, notifications to AppSession, app upload to ScannerManager's cloud scan flag;
        // other ids are ignored.
        final int viewId = cmpB.getId();
        switch (viewId)
        {
            case R.id.lockscreen_delay_button:
                antiTheftSettings.setLockScreenDelayEnabled(state);
                break;
            case R.id.settings_clueful_notifications_toggle:
                this.settings.setCluefulNotificationsEnabled(state);
                break;
            case R.id.settings_katastif_toggle:
                this.scannerManager.setCloudScanEnabled(state);
                break;
        }

    }

}
