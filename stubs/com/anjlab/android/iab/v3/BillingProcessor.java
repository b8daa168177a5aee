/*
 * Stand-in for the Google Play billing library com.anjlab.android.iab.v3 (anjlab
 * android-inapp-billing-v3), whose billing service can't be had here: a plain replacement with the
 * members this app calls. It answers unpaid: nothing is owned and no purchase goes through,
 * unless a test's own call says otherwise.
 */
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the products of products.json beside this class. Owned are only the products that a
 * test's own call to {@link #recordPurchaseForTest(String)} recorded; purchase() fails unless a
 * test's own call to {@link #letNextPurchaseGoThroughForTest()} came first.
 */
public class BillingProcessor {

    /** The error code that billing reports when the service is unavailable. */
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final Set<String> owned = new LinkedHashSet<>();

    private static boolean nextPurchaseGoesThrough;

    private final IBillingHandler handler;

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    /**
     * The license key is ignored and no billing service is bound. onBillingInitialized only comes
     * once the main looper runs.
     */
    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
        new Handler(Looper.getMainLooper()).post(handler::onBillingInitialized);
    }

    /** For tests only: records that the user owns this product. */
    public static synchronized void recordPurchaseForTest(String productId) {
        owned.add(productId);
    }

    /** For tests only: the next purchase() goes through, as a paid one does. */
    public static synchronized void letNextPurchaseGoThroughForTest() {
        nextPurchaseGoesThrough = true;
    }

    /** A purchase that goes through is owned, and the handler hears of it on the main thread. */
    public boolean purchase(Activity activity, String productId) {
        synchronized (BillingProcessor.class) {
            if (nextPurchaseGoesThrough) {
                nextPurchaseGoesThrough = false;
                owned.add(productId);
                new Handler(Looper.getMainLooper()).post(() -> handler.onProductPurchased(productId, new TransactionDetails()));
                return true;
            }
        }
        handler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null);
        return false;
    }

    /**
     * Always false here. The library's version handles the result of its own purchase request.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean consumePurchase(String productId) {
        synchronized (BillingProcessor.class) {
            return owned.remove(productId);
        }
    }

    public List<String> listOwnedProducts() {
        synchronized (BillingProcessor.class) {
            return new ArrayList<>(owned);
        }
    }

    public List<SkuDetails> getPurchaseListingDetails(ArrayList<String> productIdList) {
        List<SkuDetails> result = new ArrayList<>();
        try (InputStream in = BillingProcessor.class.getResourceAsStream("products.json")) {
            for (JsonElement element : new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject product = element.getAsJsonObject();
                if (productIdList.contains(product.get("productId").getAsString())) {
                    result.add(new SkuDetails(product));
                }
            }
        } catch (IOException e) {
            return null;
        }
        return result;
    }

    public void release() {
    }
}
