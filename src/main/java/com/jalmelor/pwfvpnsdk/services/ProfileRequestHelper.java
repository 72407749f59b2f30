/*
 * Helpers around the user profile: a ProfileRequest fetches it in the background and stores it in
 * ProfileCache, and static checks decide from a profile whether the account exists, whether this
 * device is listed and whether the device limit is reached. needToRegister combines the
 * credentials stored in AppPrefs with those checks. isDeviceLimitExceeded reads the cached
 * profile, so it reflects the last profile a request stored.
 */
package com.jalmelor.pwfvpnsdk.services;

import app.settings.AppPrefs;
import app.settings.DebugFlags;

import com.jalmelor.pwfvpnsdk.services.pojo.ProfileResponse;
import com.jalmelor.pwfvpnsdk.services.request.AsyncRequest;
import com.jalmelor.pwfvpnsdk.services.request.RetrofitRequestListener;
import com.jalmelor.pwfvpnsdk.services.retrofit.ApiUtils;
import com.jalmelor.pwfvpnsdk.util.ProfileCache;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

import retrofit2.Response;

public class ProfileRequestHelper {

    public static final String PROFILE_CODE_ACCOUNT_EXPIRED = "0712";

    public static final String PROFILE_CODE_USER_NOT_FOUND = "0015";

    public static final String PROFILE_CODE_USER_CANCELED = "0012";

    public static final String PROFILE_REQUEST_CACHE_KEY = "profile";

    public static final long PROFILE_CACHE_DURATION = 5 * 1000;

    public static void cleanProfile() {
        ProfileCache.setProfile(new ProfileResponse());
    }


    /**
     * Method for check data usage value and delete all non numeric chars.
     *
     * @return float value for profile data usage, or 0 if value is not a float.
     */
    public static float parseDataUsageValue(final ProfileResponse profileResponse) {
        // Only letters are stripped, so "1.5GB" gives "1.5" and 1.5f, while "1,024MB" keeps its
        // comma, fails to parse and gives 0; a null label throws before the try block.
        String quotaLabel = profileResponse.getQuotalabel();
        String stripped = stripNonNumericCharacters(quotaLabel);
        try {
            return Float.parseFloat(stripped);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String formatDataUsageValue(final ProfileResponse profileResponse, float value) {
        // Locale.US keeps the decimal point a dot with two places, so 1.5f becomes "1.50"; the
        // profile is read only for logging.
        String after = String.format(Locale.US, "%.2f", value);
        if (DebugFlags.verboseLogging) {
            Timber.d("profile.getQuotalabel() = " + profileResponse.getQuotalabel());
            Timber.d("after = " + after);
        }
        return after;
    }

    public static String stripNonNumericCharacters(String value) {
        return value.replaceAll("[a-zA-Z]", "");
    }

    /**
     * @throws NullPointerException if the device list or a device's id is null
     */
    public static ProfileResponse.Device getDescriptionForThisDevice(final ProfileResponse profileResponse) {
        final String checkDeviceId = AppPrefs.getDeviceId();
        final List<ProfileResponse.Device> devlist = profileResponse.getDevlist();
        // The first case-insensitive match on device id wins; the result is null when AppPrefs has
        // no device id or nothing matches.
        for (ProfileResponse.Device device : devlist) {
            if (device.getDevId().equalsIgnoreCase(checkDeviceId)) {
                return device;
            }
        }
        return null;
    }

    public static boolean noCredentialsStored() {
        String email = AppPrefs.getEmail();
        // Empty strings count as stored; only null means missing.
        if (email == null) {
            return true;
        }

        String encryptedPassword = AppPrefs.getEncryptedPassword();
        if (encryptedPassword == null) {
            return true;
        }

        return false;
    }

    public static boolean needToRegister(final ProfileResponse profileResponse) {
        // The short-circuit order matters: the device lookup runs only when credentials exist and
        // the account is found.
        return noCredentialsStored() || !isExistingAccount(profileResponse)
                || getDescriptionForThisDevice(profileResponse) == null;
    }

    public static boolean isExistingAccount(final ProfileResponse profileResponse) {
        // An account counts as missing only when status is "fail" and code is "0015" together; a
        // fail with any other code still counts as existing.
        return !NetworkStatuses.STATUS_FAIL.equals(profileResponse.getStatus())
                || !PROFILE_CODE_USER_NOT_FOUND.equals(profileResponse.getCode());
    }

    public static boolean isDeviceLimitExceeded(boolean deviceExistInProfileAlready) {
        ProfileResponse profile = ProfileCache.getProfile();
        if (profile.getStatus() == null || profile.getUser_device_limit() == null || profile.getExisting_device_count() == null) {
            return false;
        }
        // A limit of 0 is treated as no limit.
        if (profile.getUser_device_limit() == 0) {
            return false;
        }
        // With a limit of 3 and 3 devices, a listed device gives 3 > 3, which is false, while a
        // new one gives 4 > 3, which is true.
        if (deviceExistInProfileAlready) {
            return profile.getExisting_device_count() > profile.getUser_device_limit();

        } else {
            return profile.getExisting_device_count() + 1 > profile.getUser_device_limit();
        }
    }

    public static class ProfileRequest extends AsyncRequest<ProfileResponse> {

        //If true, the profile is only cached when this device is registered in it.
        private boolean checkRegistration = false;

        public ProfileRequest(final boolean checkRegistration) {
            super();
            this.checkRegistration = checkRegistration;
        }

        public ProfileRequest(final RetrofitRequestListener<ProfileResponse> listener, final boolean checkRegistration) {
            super(listener);
            this.checkRegistration = checkRegistration;
        }

        @Override
        protected Result<?> doInBackground(Void... voids) {
            try {
                // execute() runs the call synchronously on the background thread; network errors
                // arrive as the IOException below.
                Response<ProfileResponse> response = ApiUtils.getService().profile(
                        AppPrefs.getEmail(),
                        AppPrefs.getEncryptedPassword(),
                        AppPrefs.getDeviceId(),
                        AppPrefs.getStoredAppId()).execute();
                if (response.body() != null && response.isSuccessful()) {
                    ProfileResponse profileResponse = response.body();

                    // With checkRegistration, the profile is cached only if the account exists and
                    // lists this device; otherwise ProfileCache keeps its previous value.
                    if (checkRegistration) {
                        if (ProfileRequestHelper.isExistingAccount(profileResponse)) {
                            final ProfileResponse.Device device = ProfileRequestHelper.getDescriptionForThisDevice(profileResponse);
                            if (device != null) {
                                ProfileCache.setProfile(profileResponse);
                                AppPrefs.setDeviceName(device.getDeviceName());
                            } else {
                                // The account exists but this device is missing, so the response
                                // is rewritten as a failure with the device-not-registered code.
                                profileResponse.setStatus(NetworkStatuses.STATUS_FAIL);
                                profileResponse.setCode(ErrorCodes.ERROR_CODE_DEVICE_NOT_REGISTERED);
                            }
                        }
                    } else {
                        ProfileCache.setProfile(profileResponse);
                    }

                    // Returned as a success even when the status was rewritten to fail, so callers
                    // must check getStatus() and getCode().
                    return new SuccessResult<>(profileResponse);
                } else {
                    return new Failure(new Exception());
                }
            } catch (IOException e) {
                return new Failure(e);
            }
        }
    }
}
