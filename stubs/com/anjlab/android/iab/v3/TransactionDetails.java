/*
 * Stand-in for the Google Play billing library com.anjlab.android.iab.v3 (anjlab
 * android-inapp-billing-v3), whose billing service can't be had here: a plain replacement with the
 * members this app calls. It answers unpaid: nothing is owned and no purchase goes through,
 * unless a test's own call says otherwise.
 */
package com.anjlab.android.iab.v3;

/** Details of a purchase; the stand-in makes them only for a purchase that a test let go through. */
public class TransactionDetails {
}
