/*
 * Stand-in for the store's in-app billing helper (billing services are not rebuilt here). It
 * answers unpaid: setup succeeds, the inventory holds only what a paid purchase put there, and a
 * purchase fails unless a test's own call has set paying.
 */
package aked.checkers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * The store's record of this user's purchases.
     */
    static Inventory owned = new Inventory();

    /**
     * Only a test's own call sets this: the store then takes the payment.
     */
    static boolean paying = false;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), owned);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        if (paying) {
            Purchase purchase = new Purchase(sku);
            owned.addPurchase(purchase);
            listener.onIabPurchaseFinished(new IabResult(0, "Success."), purchase);
        } else {
            listener.onIabPurchaseFinished(new IabResult(6, "The payment was not made."), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
