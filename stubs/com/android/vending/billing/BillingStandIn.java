// Stand-in for Google Play's billing service: the Binder a bind to
// "com.android.vending.billing.InAppBillingService.BIND" is answered with where the app runs here
// (Robolectric). It is not a billing implementation: it answers as for a user who has paid nothing
// (no purchase owned, no buy intent). Only a test's own call to setAnswers gives other answers.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

public class BillingStandIn extends IInAppBillingService.Stub {

    /** BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: no purchase can be started here. */
    public static final int BILLING_UNAVAILABLE = 3;

    private static Bundle purchasesAnswer = null;
    private static Bundle buyIntentAnswer = null;

    /**
     * For tests only: the bundles getPurchases and getBuyIntent return from now on. A null
     * restores that call's unpaid answer.
     */
    public static void setAnswers(Bundle purchases, Bundle buyIntent) {
        purchasesAnswer = purchases;
        buyIntentAnswer = buyIntent;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        if (purchasesAnswer != null)
            return purchasesAnswer;
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        if (buyIntentAnswer != null)
            return buyIntentAnswer;
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
        return bundle;
    }
}
