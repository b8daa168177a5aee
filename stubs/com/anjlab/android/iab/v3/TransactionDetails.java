/*
 * Stand-in for the Google Play billing library com.anjlab.android.iab.v3 (anjlab
 * android-inapp-billing-v3), whose billing service can't be had here: a plain replacement with the
 * members this app calls. It answers unpaid: nothing is owned and no purchase goes through.
 */
package com.anjlab.android.iab.v3;

/** Details of a purchase; the stand-in makes none, as no purchase goes through. */
public class TransactionDetails {
}
