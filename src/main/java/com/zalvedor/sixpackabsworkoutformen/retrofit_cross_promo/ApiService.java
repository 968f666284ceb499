/*
 * Retrofit interface that RetroClient turns into calls fetching version.json and apps.json, which
 * Gson parses into VersionList and CrossPromotionList.
 */
package com.zalvedor.sixpackabsworkoutformen.retrofit_cross_promo;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The cross-promotion server's two calls.
 */
public interface ApiService {

    @GET("version.json")
    Call<VersionList> getVersion();

    @GET("apps.json")
    Call<CrossPromotionList> getMyJSON();
}
