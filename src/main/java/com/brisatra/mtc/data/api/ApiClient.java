/*
 * Builds one shared Retrofit service on first use and hands it out afterwards. Every call goes
 * through an OkHttp client whose interceptor adds the stored token. Gson turns JSON bodies into
 * objects, and the RxJava 2 adapter lets the service's methods return reactive types.
 */
package com.brisatra.mtc.data.api;

import com.brisatra.mtc.data.prefs.AppPreferences;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one ApiService. The base URL is the setting mtc.api.url, by default the backend on
 * this machine; every request carries the logged-in user's token as Authorization.
 */
public class ApiClient {
    /**
     * Read once, when the class loads. Retrofit rejects a base URL that does not end in "/", so a
     * value passed with -Dmtc.api.url must keep the trailing slash.
     */
    private static final String BASE_URL = System.getProperty("mtc.api.url", "http://127.0.0.1:8080/");
    private static ApiClient instance;
    private final ApiService apiService;

    private ApiClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // Starting from the original request keeps its method, URL and body; only the
                    // header is added.
                    Request.Builder request = chain.request().newBuilder();
                    // The token is read on every request, so a login or logout takes effect
                    // without rebuilding the client.
                    String token = AppPreferences.getInstance().getToken();
                    if (token != null) {
                        request.header("Authorization", token);
                    }
                    return chain.proceed(request.build());
                })
                .build();
        apiService = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * Synchronized so that two threads calling at once still build only one client.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
