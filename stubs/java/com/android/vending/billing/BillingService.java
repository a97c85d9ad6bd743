// Stand-in for the app store's billing service, which can't be had here: it never takes a
// payment, so every purchase answers unpaid unless a test itself sets it to paid.
package com.android.vending.billing;

import android.content.Context;

public class BillingService {
    private static boolean paid = false;

    /** Asks the store to buy the product; true only when it was paid for. */
    public static boolean purchase(Context context, String productId) {
        return paid;
    }

    /** For tests only: makes the store answer paid (true) or unpaid (false). */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }
}
