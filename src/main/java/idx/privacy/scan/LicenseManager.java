/*
 * Works out the app's activation state from a stored or supplied activation code checked through
 * ApiClient. loadState runs verifyLicense on AppUtils.uiLooper. verifyLicense chains three
 * callbacks: PSApplication.checkActivationCode for a key, then fetchAndroidId for a device token,
 * then ApiClient.verifyCode with both. The resulting LicenseInfo, or null on any failure, becomes
 * an ActivationState that is saved or swapped for the saved one, then posted to the caller.
 * Preferences live in the private "state_shared_preferences" file.
 */
package idx.privacy.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import idx.privacy.PSApplication;
import idx.privacy.model.ActivationState;
import idx.privacy.model.LicenseInfo;
import idx.privacy.retrofit.ApiClient;
import idx.privacy.utilities.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LicenseManager implements LicenseProvider {

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private final Context context;

    public LicenseManager(Context context) {
        this.context = context;
    }

    public interface ResultCallback {

        void onLicense(LicenseInfo license);

    }

    private void verifyLicense(final ResultCallback callback) {
        // A one-element array so the anonymous callback can replace the code, since captured
        // locals must be effectively final.
        final String[] code = new String[1];

        SharedPreferences preferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        code[0] = preferences.getString("active_code", null);

        PSApplication.checkActivationCode(new PSApplication.LicenseKeyCallback() {
            @Override
            public void onCodeReceived(String key) {
                // A code stored under active_code takes precedence; the key from
                // checkActivationCode is used only when none is stored.
                if (code[0] == null) {
                    code[0] = key;
                }

                // Fall back to the default code when none is stored or provided
                if (code[0] == null || code[0].isEmpty()) {
                    code[0] = "0000";
                }

                final String activeKey = code[0];

                PSApplication.fetchAndroidId(new PSApplication.AccountFetchCallback() {
                    @Override
                    public void onFailure() {
                        callback.onLicense(null);
                    }

                    @Override
                    public void onAndroidIdReceived(String token) {
                        ApiClient client = new ApiClient(context);
                        client.verifyCode(activeKey, token, new ApiClient.VerifyCallback() {

                            @Override
                            public void onVerified(LicenseInfo info) {
                                callback.onLicense(info);
                            }

                            @Override
                            public void onVerifyFailed(Throwable thr) {
                                thr.printStackTrace();
                                callback.onLicense(null);
                            }

                        });
                    }
                });
            }

            @Override
            public void onFailure() {
                callback.onLicense(null);
            }

            @Override
            public void onRetry() {
                // A non-null LicenseInfo of empty strings and zeros, so loadState goes through its
                // type checks instead of treating a retry like a failure.
                callback.onLicense(new LicenseInfo("", 0, "", 0, ""));
            }

        });
    }

    /**
     * True only when the saved option equals OPTION_SUBSCRIBED; a missing entry reads as
     * OPTION_NONE.
     */
    private boolean isSubscribed() {
        SharedPreferences preferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        int option = preferences.getInt("current_active_option", ActivationState.OPTION_NONE);
        return option == ActivationState.OPTION_SUBSCRIBED;
    }

    @Override
    public void loadState(final LicenseCallback callback) {
        // Runs the lookup through AppUtils.uiLooper; onState is posted to the UI thread, whatever
        // thread the nested callbacks use.
        AppUtils.uiLooper.execute(new Runnable() {
            @Override
            public void run() {
                verifyLicense(new ResultCallback() {

                    @Override
                    public void onLicense(LicenseInfo license) {
                        ActivationState state = new ActivationState();
                        if (license != null) {
                            // The order sets priority: a code activation wins, then a locally
                            // recorded subscription, then a trial from the server. Anything else
                            // becomes OPTION_NONE with the server's duration.
                            if (license.getActivationType().equals("code")) {
                                state.setRemaining(ActivationState.OPTION_CODE);
                                state.setCode(license.getActivatedAt());
                                state.setLimit(license.getNumLicenses());
                                state.setDuration(license.getLasts());
                            }
                            else if (isSubscribed()) {
                                state.setRemaining(ActivationState.OPTION_SUBSCRIBED);
                            }
                            else if (license.getActivationType().equals("trial")) {
                                state.setRemaining(ActivationState.OPTION_TRIAL);
                                state.setDuration(license.getLasts());
                            } else {
                                state.setRemaining(ActivationState.OPTION_NONE);
                                state.setDuration(license.getLasts());
                            }
                        }

                        // Only a non-zero remaining value is saved. When it is zero, the state
                        // built here is dropped and the one PSApplication last saved is delivered
                        // instead, so a zero result never overwrites the saved state.
                        if (state.getRemaining() != 0) {
                            PSApplication.saveActivationState(state);
                        }
                        else {
                            state = PSApplication.loadActivationState();
                        }

                        final ActivationState result = state;
                        AppUtils.postToUi(new Runnable() {
                            @Override
                            public void run() {
                                callback.onState(result);
                            }
                        });
                    }

                });
            }
        });
    }
}
