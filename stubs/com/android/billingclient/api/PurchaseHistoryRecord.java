// Stand-in for Google Play Billing, which no registry here serves: only the members this app calls.
package com.android.billingclient.api;

/**
 * A past purchase. The app names the type only (a setter nobody calls), so it has no members.
 */
public final class PurchaseHistoryRecord {
    private PurchaseHistoryRecord() {
    }
}
