/*
 * Shows the About screen: the app version with the current license type, the license validity, the
 * activation date, a device id and a formatted license key. The constructor sets up the window and
 * fills the views, then sets DialogFlags.aboutDialogClosed to false; the dismiss listener sets it
 * back to true. Most fields come from the package manager, shared preferences and the saved
 * ActivationState. The device id and the license key arrive later through PSApplication callbacks,
 * which update their views after the dialog is built. The context must be a MainActivity, because
 * configureWindow casts it to read the screen width.
 */
package idx.privacy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import idx.privacy.DialogFlags;
import idx.privacy.MainActivity;
import idx.privacy.PSApplication;
import idx.privacy.R;
import idx.privacy.model.ActivationState;
import idx.privacy.utilities.AppUtils;

public class AboutDialog extends Dialog {

    private static final String TAG = AboutDialog.class.getSimpleName();
    private final Context context;

    public AboutDialog(Context context) {
        super(context);
        this.context = context;
        // The title feature must be requested before setContentView, since Android refuses feature
        // requests once content has been added. The layout must also be set before configureWindow
        // and populateInfo look up views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_about);
        configureWindow();
        populateInfo();
        // Set here, before show() is called, so the flag reads false from construction until the
        // dialog is dismissed.
        DialogFlags.aboutDialogClosed = false;

        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                DialogFlags.aboutDialogClosed = true;

            }
        });
    }

    private void populateInfo() {
        ImageView closeButton = findViewById(R.id.close_button);

        TextView version = findViewById(R.id.version);
        TextView license_validity = findViewById(R.id.license_validity);
        TextView activation_date = findViewById(R.id.activation_date);
        TextView idx_id = findViewById(R.id.android_id);
        TextView license_number = findViewById(R.id.license_number);
        TextView rights_reserved = findViewById(R.id.rights_reserved);
        TextView privacy_policy = findViewById(R.id.privacy_policy);
        // Stays empty when the package lookup fails, so the version line then ends with only the
        // license type.
        String versionName = "";
        String licenseType = "";
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        // A missing key falls back to OPTION_NONE, which shows the expired status. A stored value
        // outside the four handled options leaves licenseType empty.
        int active_option_id = sharedPreferences.getInt("current_active_option", ActivationState.OPTION_NONE);

        if (active_option_id == ActivationState.OPTION_TRIAL) { // trial
            licenseType = context.getString(R.string.trial);
        } else if (active_option_id == ActivationState.OPTION_SUBSCRIBED) { // subscription
            // Subscription and activation code both show the pro label.
            licenseType = context.getString(R.string.pro);
        } else if (active_option_id == ActivationState.OPTION_CODE) { //activation code
            licenseType = context.getString(R.string.pro);

        } else if (active_option_id == ActivationState.OPTION_NONE) { // none
            licenseType = context.getString(R.string.trial_expired_status);
        }
        // The version label, the version name, a space and the license label are joined with no
        // separator after the version label.
        version.setText(getContext().getResources().getString(R.string.version) + versionName + " " + licenseType);
        ActivationState activationState = PSApplication.loadActivationState();

        // The device-limit and period line is shown only when getRemaining() equals OPTION_CODE;
        // otherwise a dash placeholder is shown.
        if (activationState.getRemaining() == ActivationState.OPTION_CODE) {
            int period = activationState.getDuration();

            String period_text;
            // The period counts months: 1 gives "1 month", 6 gives "6 months", and 0 or less also
            // lands in this branch.
            if (period < 12) {
                if (period == 1)
                    period_text = period + " " + context.getString(R.string.month);
                else
                    period_text = period + " " + context.getString(R.string.months);
            } else {
                // Integer division drops the leftover months: 18 becomes "1 year" and 30 becomes
                // "2 years".
                period = period / 12; // convert to years
                if (period <= 1)
                    period_text = period + " " + context.getString(R.string.year);
                else
                    period_text = period + " " + context.getString(R.string.years);

            }

            // For example, a limit of 3 with a 24-month period reads as 3, the devices label, a
            // bar, then "2 years".
            license_validity.setText(activationState.getLimit() + " " + context.getString(R.string.devices) + " | " + period_text);
        } else
            license_validity.setText("- - -");


        String activationStateCode = activationState.getCode();
        // The first ten characters of the stored code go into the activation date view. Codes
        // shorter than ten characters show the placeholder instead.
        if (!activationStateCode.isEmpty() && activationStateCode.length() >= 10) {
            activation_date.setText(activationStateCode.substring(0, 10));
        } else {
            activation_date.setText("- - -");

        }
        // A fresh id fetch, and a key look-up that fails on it, report back on a background thread.
        PSApplication.fetchAndroidId(new PSApplication.AccountFetchCallback() {
            @Override
            public void onFailure() {
                // postToUi moves the view update onto the main thread, since views may only be
                // changed there. A failure blanks the id field.
                AppUtils.postToUi(new Runnable() {
                    @Override
                    public void run() {
                        idx_id.setText("");
                    }
                });
            }

            @Override
            public void onAndroidIdReceived(final String androidId) {
                AppUtils.postToUi(new Runnable() {
                    @Override
                    public void run() {
                        idx_id.setText(androidId);
                    }
                });
            }
        });
        PSApplication.checkActivationCode(new PSApplication.LicenseKeyCallback() {
            @Override
            public void onFailure() {
                AppUtils.postToUi(new Runnable() {
                    @Override
                    public void run() {
                        license_number.setText("- - -");
                    }
                });
            }

            @Override
            public void onCodeReceived(String code) {
                // Show a 20-character key in groups of five
                if (code == null || code.isEmpty() || code.length() != 20) {
                    // A null or empty key, or one of any length other than 20, is put on the view
                    // as received.
                    license_number.setText(code);
                } else {
                    // For example, ABCDE12345FGHIJ67890 becomes ABCDE-12345-FGHIJ-67890. This is
                    // the same dashed 23-character form that ActivationCodeDialog accepts from the
                    // clipboard.
                    String new_license = code.substring(0, 5) + "-" + code.substring(5, 10) + "-" + code.substring(10, 15) + "-" + code.substring(15, 20);

                    license_number.setText(new_license);
                }

            }

            @Override
            public void onRetry() {
                // A retry leaves the key field showing the placeholder.
                license_number.setText("- - -");
            }
        });
        rights_reserved.setText(R.string.all_rights_reserved);
        privacy_policy.setText(R.string.privacy_policy);
        // LinkMovementMethod makes links inside the privacy policy text respond to taps.
        privacy_policy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Sizes the dialog to the screen width minus 40 pixels, for example 1040 on a 1080-pixel
     * screen, and lets the height follow the content.
     */
    private void configureWindow() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;


        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        window.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.colorAccent)));
        // Copying the current attributes first keeps the window's other settings; only the width
        // and height are then overridden.
        lp.copyFrom(window.getAttributes());
        lp.width = screenWidth - 40;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
    }
}
