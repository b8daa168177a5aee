/*
 * Stand-in for the Google Play billing library com.anjlab.android.iab.v3 (anjlab
 * android-inapp-billing-v3), whose billing service can't be had here: a plain replacement with the
 * members this app calls. It answers unpaid: nothing is owned and no purchase goes through.
 */
package com.anjlab.android.iab.v3;

import com.google.gson.JsonObject;

/**
 * The library's class also has priceValue and currency.
 */
public class SkuDetails {

    public final String productId;
    public final String title;
    public final String description;
    public final String priceText;

    public SkuDetails(JsonObject source) {
        productId = source.get("productId").getAsString();
        title = source.get("title").getAsString();
        description = source.get("description").getAsString();
        priceText = source.get("priceText").getAsString();
    }
}
