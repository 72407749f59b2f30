/*
 * Wraps the remote service calls. Each public method builds its own OkHttpClient with a logging
 * interceptor and its own Retrofit instance, queues one Api call, and reports the result through a
 * small callback interface. Installation and license registration also write their result into the
 * state_shared_preferences file. registerCode updates the main screen and then chains verifyCode
 * to save an ActivationState. Retrofit runs these callbacks on the Android main thread, so they
 * can show toasts and change views.
 */
package idx.privacy.retrofit;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import idx.privacy.AppController;
import idx.privacy.ClientRegistry;
import idx.privacy.MainActivity;
import idx.privacy.PSApplication;
import idx.privacy.R;
import idx.privacy.model.ActivationState;
import idx.privacy.model.LicenseInfo;
import idx.privacy.model.LicenseResponse;
import idx.privacy.model.LoginResponse;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {

    public static final String TAG = "a";
    /**
     * Used only to reach SharedPreferences inside the callbacks; toasts go through PSApplication's
     * context instead.
     */
    private final Context context;

    public ApiClient(Context context) {
        this.context = context;
        // Every new client registers itself with ClientRegistry as it is built.
        ClientRegistry.instance.register(this);
    }

    /**
     * Result of registerInstallation; each request ends in exactly one of these two methods.
     */
    public interface InstallCallback {
        void onInstallFailed();

        void onInstalled();
    }

    /**
     * Reorders its arguments to fit the Api method, which takes labelId before mac. The machineid
     * field joins userDeviceId and machineId with a colon, so "d1" and "m2" give "d1:m2". mark is
     * always sent as 0.
     */
    public void registerInstallation(String userDeviceId, String machineId, String appVersion,
                                      int labelId, String isoLang, String langStr, String macId,
                                      int isinstall, final InstallCallback callback) {

        HttpLoggingInterceptor http_interceptor = new HttpLoggingInterceptor();
        // BODY level logs the full request and response bodies, including the device and mac
        // fields.
        http_interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(http_interceptor);
        OkHttpClient client = builder.build();


        // The base URL comes from the vendor.api.ident.url system property, or a fixed default
        // when it is unset. Gson reads the reply as a plain Object, and the code never reads that
        // body.
        Api api = new Retrofit.Builder()
                .baseUrl(System.getProperty("vendor.api.ident.url", "https://api.vendor.example/ident18002/")).client(client).addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
        Call<Object> call = api.registerInstallation(0, userDeviceId + ":" + machineId, appVersion,
                labelId, macId, isinstall, isoLang, langStr);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // An error status fails like a transport failure, so the registration is retried.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                SharedPreferences setting = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = setting.edit();
                editor.putBoolean("is_app_registered", true);
                // commit writes to storage before onInstalled runs, so the callback already sees
                // the new flag.
                editor.commit();
                callback.onInstalled();

            }

            @Override
            public void onFailure(Call<Object> call, Throwable throwable) {
                throwable.printStackTrace();
                SharedPreferences setting = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = setting.edit();
                // A failure sets the flag to false, so an earlier true does not remain.
                editor.putBoolean("is_app_registered", false);
                editor.commit();
                callback.onInstallFailed();

            }
        });

    }

    /**
     * Receives the reply text as is, or null.
     */
    public interface AddressCallback {
        void onAddress(String address);
    }

    /**
     * Posts the fixed label id to the external address endpoint and reads the reply as plain text.
     */
    public void fetchIp(final AddressCallback callback) {


        HttpLoggingInterceptor http_interceptor = new HttpLoggingInterceptor();
        http_interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(http_interceptor);
        OkHttpClient client = builder.build();


        // Uses the general vendor.api.url base, not the ident base, with a scalars converter that
        // returns the body as a String.
        Api api = new Retrofit.Builder()
                .baseUrl(System.getProperty("vendor.api.url", "https://api.vendor.example/")).client(client).addConverterFactory(ScalarsConverterFactory.create()).build()
                .create(Api.class);
        Call<String> call = api.getIP("18002");
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                callback.onAddress(response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // No address, as from an error status.
                callback.onAddress(null);
            }
        });
    }


    /**
     * onError covers transport failures and missing bodies; onKeyMissing covers an empty or
     * "empty" reply; onKeyRestored covers any other text.
     */
    public interface RestoreCallback {
        void onError();

        void onKeyRestored(String code);
        void onKeyMissing();

    }

    public void restoreKey2(String label, String mac, final RestoreCallback callback) {


        HttpLoggingInterceptor http_interceptor = new HttpLoggingInterceptor();
        http_interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(http_interceptor);
        OkHttpClient p = builder.build();


        Api api = new Retrofit.Builder()
                .baseUrl(System.getProperty("vendor.api.ident.url", "https://api.vendor.example/ident18002/")).client(p).addConverterFactory(ScalarsConverterFactory.create()).build()
                .create(Api.class);
        Call<String> call = api.restoreKey(label,mac);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // With the scalars converter an error status leaves the body null, so it ends in
                // onError, not onKeyMissing.
                if (response==null||response.body()==null) {
                    callback.onError();
                    return;
                }
                String result = response.body();
                // Case is ignored, so "EMPTY" also means no key, while a reply such as "AB12" goes
                // to onKeyRestored unchanged.
                if (result==null||result.isEmpty()||result.equalsIgnoreCase("empty")) {
                    callback.onKeyMissing();
                    return;
                }
                callback.onKeyRestored(result);
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                callback.onError();

            }
        });
    }



    /**
     * onCredentials gets the user, password and result fields of the LoginResponse unchanged.
     */
    public interface VpnCallback {
        void onCredentials(String u, String p, int r);

        void onError();


    }

    /**
     * Requests VPN credentials. The Api method expects key before android, so the two arguments
     * are reordered in the call below.
     */
    public void connectVpn(String lable, String mac, final int create, int android,
                           String key, final VpnCallback callback) {


        HttpLoggingInterceptor http_interceptor = new HttpLoggingInterceptor();
        // BASIC level logs only the request and response lines with body sizes, not the form
        // fields.
        http_interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(http_interceptor);
        OkHttpClient p = builder.build();


        Api api = new Retrofit.Builder()
                .baseUrl(System.getProperty("vendor.api.url", "https://api.vendor.example/")).client(p).addConverterFactory(GsonConverterFactory.create()).build()
                .create(Api.class);
        Call<LoginResponse> call = api.vpnUserAndPassword(lable, mac, create, key, android);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable throwable) {
                callback.onError();
            }

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // An error status with no body is reported as an error.
                if (response.body() == null) {
                    callback.onError();
                    return;
                }
                String u = response.body().getUser();
                String p = response.body().getPass();
                int r = response.body().getResult();
                callback.onCredentials(u, p, r);
            }
        });
    }

    /**
     * onVerifyFailed receives the transport or parsing error.
     */
    public interface VerifyCallback {
        void onVerified(LicenseInfo info);

        void onVerifyFailed(Throwable throwable);
    }

    /**
     * On success the screens are refreshed through the MainActivity that AppController holds, so
     * any context may build this client.
     */
    public void registerCode(final String license, String deviceId) {
        HttpLoggingInterceptor http_interceptor = new HttpLoggingInterceptor();
        http_interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        b.addInterceptor(http_interceptor);
        OkHttpClient p = b.build();


        Api api = new Retrofit.Builder()
                .baseUrl(System.getProperty("vendor.api.ident.url", "https://api.vendor.example/ident18002/")).client(p).addConverterFactory(GsonConverterFactory.create()).build()
                .create(Api.class);
        // The license goes in the code field and deviceId in the mac field, with the fixed label
        // id.
        Call<LicenseResponse> call = api.register(license, deviceId, "18002");
        call.enqueue(new Callback<LicenseResponse>() {
            @Override
            public void onResponse(Call<LicenseResponse> call, Response<LicenseResponse> response) {

                // Success needs a parsed body whose error field is null. Any other reply,
                // including an error status, only shows the failure toast.
                if (response.body() != null && response.body().getError() == null) {

                    SharedPreferences settings = context.
                            getSharedPreferences("state_shared_preferences", 0);
                    SharedPreferences.Editor editor = settings.edit();
                    // Marks code activation as the current option and stores the code and the
                    // months the server reports. Mode 0 equals MODE_PRIVATE, so this is the same
                    // private file the other calls use.
                    editor.putInt("current_active_option", ActivationState.OPTION_CODE);
                    editor.putString("active_code", license);

                    if (response.body() != null) {
                        editor.putInt("current_active_months_left",
                                response.body().getLastsMonths());
                    }
                    editor.commit();
                    Toast.makeText(PSApplication.getContext(),
                            R.string.code_activated, Toast.LENGTH_SHORT).show();


                    // Screen updates run on the main thread through AppController's MainActivity,
                    // not through the context held by this client.
                    MainActivity mainActivity = AppController.getInstance().getMainActivity();
                    mainActivity.refreshNavigationDrawer();
                    mainActivity.getAdView().setVisibility(View.GONE);
                    mainActivity.hideTrialView();
                    PSApplication.setTrialExpiredAlarm(false);

                    // Verification runs asynchronously, so finishActivation below runs before its
                    // answer arrives. A failed verification keeps the preferences written above
                    // but saves no ActivationState.
                    verifyCode(license, deviceId, new VerifyCallback() {
                        @Override
                        public void onVerified(LicenseInfo info) {

                            // Copies the verified license fields into a new ActivationState and
                            // saves it through PSApplication.
                            ActivationState state = new ActivationState();
                            state.setRemaining(ActivationState.OPTION_CODE);
                            state.setCode(info.getActivatedAt());
                            state.setLimit(info.getNumLicenses());
                            state.setDuration(info.getLasts());
                            PSApplication.saveActivationState(state);

                        }

                        @Override
                        public void onVerifyFailed(Throwable throwable) {

                        }
                    });
                    AppController.getInstance().finishActivation();
                } else {
                    Toast.makeText(PSApplication.getContext(), R.string.unable_to_register_code, Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onFailure(Call<LicenseResponse> call, Throwable throwable) {

                // A network failure shows the same toast as a rejected code.
                Toast.makeText(PSApplication.getContext(), R.string.unable_to_register_code, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the license and device id with the fixed label id and passes the parsed body straight
     * to onVerified without checking the status. Only transport or parsing errors reach
     * onVerifyFailed.
     */
    public void verifyCode(final String license, String deviceId, final VerifyCallback callback) {

        HttpLoggingInterceptor http_interceptor = new HttpLoggingInterceptor();
        http_interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(http_interceptor);
        OkHttpClient p = builder.build();

        Api api = new Retrofit.Builder()
                .baseUrl(System.getProperty("vendor.api.ident.url", "https://api.vendor.example/ident18002/")).client(p).addConverterFactory(GsonConverterFactory.create()).build()
                .create(Api.class);
        Call<LicenseInfo> call = api.verify(license, deviceId, "18002");
        call.enqueue(new Callback<LicenseInfo>() {
            @Override
            public void onResponse(Call<LicenseInfo> call, Response<LicenseInfo> response) {
                callback.onVerified(response.body());
            }

            @Override
            public void onFailure(Call<LicenseInfo> call, Throwable t) {

                callback.onVerifyFailed(t);

            }
        });
    }


}
