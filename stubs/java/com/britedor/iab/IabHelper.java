/* Stand-in for the Google Play billing helper (billing service): setup succeeds; a purchase ends unpaid
   unless a test sets paid; products are known only when a test adds them. */
package com.britedor.iab;

import android.app.Activity;
import android.content.Context;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class IabHelper {
    public static final Map<String, String> products = new LinkedHashMap<>();
    public static final List<String> consumed = new CopyOnWriteArrayList<>();
    public static boolean paid = false;
    private static int orders = 0;
    private boolean setupDone = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * Setup completes at once on the caller's thread; the real helper first binds to the billing
     * service and reports later.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        setupDone = true;
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
            QueryInventoryFinishedListener listener) {
        // Without setup this stub reports failure to the listener, where the real helper throws
        // IllegalStateException.
        if (!setupDone) {
            listener.onQueryInventoryFinished(new IabResult(6, "IAB helper is not set up."), null);
            return;
        }
        Inventory inventory = new Inventory();
        for (String sku : moreItemSkus) {
            if (products.containsKey(sku)) {
                inventory.addSkuDetails(new SkuDetails(sku, products.get(sku)));
            }
        }
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        // The listener is answered at once with no purchase screen; the real helper reports
        // through handleActivityResult.
        Purchase purchase = new Purchase("order." + (++orders), sku, extraData);
        if (paid) {
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
        } else {
            listener.onIabPurchaseFinished(new IabResult(-1005, "User canceled."), purchase);
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        consumed.add(purchase.getSku());
        if (listener != null) {
            listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
        }
    }
}
