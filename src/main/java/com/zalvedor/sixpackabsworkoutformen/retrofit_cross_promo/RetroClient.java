package com.zalvedor.sixpackabsworkoutformen.retrofit_cross_promo;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the client of the cross-promotion server. Answers are handed to the main thread, since
 * the callers update views.
 */
public class RetroClient {

    /** Where the cross-promotion server answers: the stand-in of stubs/ on this machine. */
    public static final String BASE_URL = "http://localhost:8765/";

    public static ApiService getApiService() {
        Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread::post)
                .build()
                .create(ApiService.class);
    }
}
