// Stand-in for the OpenIAB billing helper. No app store is reached here: setup succeeds, the
// inventory holds no purchase and every purchase flow fails, so the user stays unpaid. Only a
// test's own call may put a purchase in, through the owned field.
package org.onepf.oms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;

import java.util.Map;

public class OpenIabHelper {

    /** What the stand-in store holds as bought: nothing, unless a test sets it. */
    public static Inventory owned = new Inventory();

    public OpenIabHelper(Context context, Options options) {
    }

    public void startSetup(IabHelper.OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful"));
    }

    /**
     * Calls back at once on the caller's thread, before returning. OpenIAB runs the query in the
     * background and reports later.
     */
    public void queryInventoryAsync(IabHelper.QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "Inventory refreshed"), owned);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            IabHelper.OnIabPurchaseFinishedListener listener, String payload) {
        listener.onIabPurchaseFinished(new IabResult(IabResult.BILLING_UNAVAILABLE, "No store to buy " + sku + " from"), null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }

    public static class Options {

        public static class Builder {

            public Builder setStoreSearchStrategy(int strategy) {
                return this;
            }

            public Builder setVerifyMode(int verifyMode) {
                return this;
            }

            public Builder addStoreKeys(Map<String, String> storeKeys) {
                return this;
            }

            public Options build() {
                return new Options();
            }
        }
    }
}
