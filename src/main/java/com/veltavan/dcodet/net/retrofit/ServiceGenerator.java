/*
 * Builds and caches two Retrofit clients against the same base URL. Each client uses 60-second
 * read and connect timeouts and Gson conversion, and each hands out one ApiService. Requests from
 * getApiService go out as-is. The client behind getAuthApiService runs an interceptor that stamps
 * every request with an x-access-token header read from ProfileDataHolder. Each piece is created
 * on its first use and then reused through static fields, so every caller shares the same
 * instances for the life of the process.
 */
package com.veltavan.dcodet.net.retrofit;

import android.content.Context;

import com.veltavan.dcodet.net.retrofit.service.ApiService;
import com.veltavan.dcodet.util.ProfileDataHolder;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/*
 * This class is responsible for generating an OkHttpClient && Retrofit Object and then returning the implementation
 * of the Service, who's methods can be then used to make Api Calls
 */

public class ServiceGenerator {

    // Cache both Api Service implementations
    private static ApiService cachedApiService = null;
    private static ApiService authApiService = null;

    // Cache Both retrofits
    private static Retrofit retrofit = null;
    private static Retrofit authRetrofit = null;

    // Cache the http client
    private static OkHttpClient httpClient = null;

    // Backend base URL; the system property points the app at another server (e.g. a local stand-in)
    private static final String BASE_URL = System.getProperty("dcodet.backend.url", "https://backend.example");

    /**
     * Creates the client, then the Retrofit, then the service, each only while it is still null,
     * so every call after the first returns the same ApiService. The client built here has no
     * interceptor, so these requests carry no token header.
     */
    public static ApiService getApiService() {

        // If Object is not cached, initialize it
        if (httpClient == null) {
            httpClient = new OkHttpClient();
            httpClient.setReadTimeout(60L, TimeUnit.SECONDS);
            httpClient.setConnectTimeout(60L, TimeUnit.SECONDS);
        }

        if (retrofit == null) {

            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient)
                    .build();
        }

        if (cachedApiService == null) {
            cachedApiService = retrofit.create(ApiService.class);
        }

        return cachedApiService;
    }


    /**
     * The interceptor captures the context passed on the first call and uses it for every later
     * token lookup. Contexts passed on later calls are ignored because authRetrofit is already
     * set. The token is read when each request is sent, not here, so a login that happens after
     * this service exists still reaches the header.
     */
    public static ApiService getAuthApiService(final Context context) {

        /*
         *Send the OkHttpClient with Interceptor that attaches the logged in User's token to request header
         */

        if (authRetrofit == null) {
            // This client is separate from httpClient, so the interceptor added below never
            // touches unauthenticated requests.
            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.setReadTimeout(60L, TimeUnit.SECONDS);
            okHttpClient.setConnectTimeout(60L, TimeUnit.SECONDS);
            //adding interceptor to add a header to every request
            okHttpClient.interceptors().add(
                    new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request originalRequest = chain.request();

                            //providing token in header
                            String token = ProfileDataHolder.getToken(context) != null ? ProfileDataHolder.getToken(context) : "";

                            // header() replaces any x-access-token already on the request. When no
                            // token is stored, the header is still sent with an empty value. The
                            // method and body are copied unchanged.
                            Request authenticatedRequest = originalRequest.newBuilder().header("x-access-token", token).method(originalRequest.method(), originalRequest.body()).build();
                            return chain.proceed(authenticatedRequest);

                        }
                    }
            );

            // This block runs only while authRetrofit is null, so the interceptor is installed on
            // exactly one client.
            authRetrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    //set the http client accordingly
                    .client(okHttpClient)
                    .build();
        }


        /*
         *Finally Return the ApiService that can be used to make api calls
         * This API service is always the same, if not cached, then only do we need to
         * call retrofit.create()
         */

        if (authApiService == null) {
            authApiService = authRetrofit.create(ApiService.class);
        }

        return authApiService;
    }
}
