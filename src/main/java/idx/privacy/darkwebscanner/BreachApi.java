package idx.privacy.darkwebscanner;

import idx.privacy.retrofit.Api;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Api for the breach look-ups (checkEmail, checkPassword, getAllBreaches), a client per
 * request as ApiClient does. The range reply is a plain string, the others are JSON.
 */
public class BreachApi {

    public static Api create() {
        OkHttpClient client = new OkHttpClient.Builder().build();
        // Scalars comes before Gson: Retrofit uses the first converter that takes a type, so
        // String replies stay raw. The base URL must end in "/".
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("vendor.api.url", "https://api.vendor.example/")).client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
    }
}
