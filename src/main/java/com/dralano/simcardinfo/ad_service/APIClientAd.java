/*
 * Builds a fresh Gson-backed Retrofit client on each call, so a change to BASE_URL affects only
 * later clients.
 */
package com.dralano.simcardinfo.ad_service;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The client of the ad configuration server. BASE_URL is a setting; its default points at this
 * machine.
 */
public class APIClientAd {
    /**
     * Retrofit rejects a base URL that lacks the trailing slash.
     */
    public static String BASE_URL = "http://localhost:8080/";

    public static Retrofit getClient() {
        return new Retrofit.Builder().baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()).build();
    }
}
