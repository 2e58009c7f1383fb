/*
 * Retrofit service with one GET of ads.json under the base URL, read as AdsData.
 */
package com.dralano.simcardinfo.ad_service;

import retrofit2.Call;
import retrofit2.http.GET;

public interface APIInterfaceNew {
    @GET("ads.json")
    Call<AdsData> getAdTemplates();
}
