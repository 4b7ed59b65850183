/*
 * Wraps an IabHelper for one Activity. The constructor creates the helper and starts its
 * asynchronous setup, and once setup succeeds it queries the inventory with the listener it was
 * given. The purchase, subscription and consume methods forward to the same helper. They turn its
 * outcomes into IOnPurchaseProductListener calls or swallow its exceptions. dispose sets mHelper
 * to null, and the pending setup and purchase callbacks check for that and stop reporting.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.soldeno.lysn.AppLog;

import java.util.List;

public class InAppBillingHelper {
    public static final String TAG = "InAppBillingHelper";
    /**
     * Handed to IabHelper as its second constructor argument; nothing else in this class reads it.
     */
    private static final String BASE64_ENCODED_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApv91csob+7Cr9IHrxp1EmrrWq+eqhwXuNE/Dnoy+rpRtQlyhNnwvoeWSF1RJEtamqXqr3qCpecNEd4s2Jk9e+/jI0ddJ+Ci6nV8vLGGRSz/yjlTKf0Ih2GUm6T0CM51lZa2BDTIuBDf9A9tSswAagTYtBGSLJwo/u7vljmJg4fSbeJx1d0c7S6EK5r87AQT89dDthYg8HZz4SvMxPtLXgJzlpZmQQS6EWZ5lUJV/UyEk9elx/Nl5d4mVdxTn8W0O694vWdPQVzGQ0KN9TV+To7zu3hvgi4dU+nc0Beuj3VEIyoAROWampEoG1GOPRptmi4caxRUDLm2nqU/3g5djhwIDAQAB";

    /**
     * Null when the constructor received a null Activity, or after a dispose that completed; the
     * launch methods and the setup callback return early on null.
     */
    private IabHelper mHelper;
    private Activity mActivity;

    /**
     * With a null activity nothing is created, mHelper stays null and no listener is ever called.
     * Otherwise setup runs asynchronously, and the inventory query starts only from the setup
     * callback, after setup has finished. A failed setup ends silently, so
     * queryInventoryFinishedListener is not called in that case.
     */
    public InAppBillingHelper(Activity activity, final IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener) {
        if (activity == null)
            return;
        mActivity = activity;
        AppLog.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(mActivity, BASE64_ENCODED_PUBLIC_KEY);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(false);

        AppLog.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                AppLog.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                AppLog.d(TAG, "Setup successful. Querying inventory.");
                // Goes through the wrapper below, so an IabAsyncInProgressException from an
                // operation already running is caught and this first query is simply dropped.
                queryInventoryAsync(queryInventoryFinishedListener);
            }
        });
    }

    /**
     * Results arrive on the given listener; when the helper refuses because another async
     * operation is running, the catch ends the call with nothing reported.
     */
    public void queryInventoryAsync(IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener) {
        try {
            mHelper.queryInventoryAsync(queryInventoryFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            return;
        }
    }

    /**
     * Consumes several purchases in one asynchronous call; a concurrent operation makes the helper
     * throw and the catch ends the call quietly.
     */
    public void consumeAsync(List<Purchase> purchases, IabHelper.OnConsumeMultiFinishedListener listener) {
        try {
            mHelper.consumeAsync(purchases, listener);
        } catch (IabHelper.IabAsyncInProgressException e) {
        }
    }

    /**
     * Single-purchase overload with the same exception handling as the list version.
     */
    public void consumeAsync(Purchase purchase, IabHelper.OnConsumeFinishedListener listener) {
        try {
            mHelper.consumeAsync(purchase, listener);
        } catch (IabHelper.IabAsyncInProgressException e) {
        }
    }

    /**
     * Returns the helper's answer on whether this activity result was its own; any exception,
     * including one from a null mHelper, gives false.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            return mHelper.handleActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Starts an in-app purchase with the given payload and request code rc. A failed result, a
     * purchase missing its SKU or payload, or a payload mismatch calls onFailure with the
     * IabResult. A SKU other than inAppProductID, or an exception while launching, calls
     * onFailure(null). Only a matching SKU calls onSuccess. Every callback call is skipped when
     * callback is null.
     */
    public void launchPurchaseFlow(final String inAppProductID, final String payload, int rc, final IOnPurchaseProductListener callback) {
        if (mHelper == null) return;
        try {
            mHelper.launchPurchaseFlow(mActivity, inAppProductID, rc, new IabHelper.OnIabPurchaseFinishedListener() {
                public void onIabPurchaseFinished(IabResult result, Purchase info) {
                    // if we were disposed of in the meantime, quit.
                    if (mHelper == null) return;

                    // isFailure is tested first, so info is only read once the result succeeded.
                    if (result.isFailure() || info.getSku() == null || info.getDeveloperPayload() == null) {
                        if (callback != null)
                            callback.onFailure(result);
                        return;
                    }
                    // Reached only with a non-null token, so a null payload passes this check.
                    if (!verifyDeveloperPayload(info, payload)) {
                        if (callback != null)
                            callback.onFailure(result);
                        return;
                    }

                    AppLog.d(TAG, "Purchase successful.");
                    // Example: buying "a" but receiving a purchase with SKU "b" ends in
                    // onFailure(null) even though the store reported success.
                    if (info.getSku().equals(inAppProductID)) {
                        if (callback != null)
                            callback.onSuccess(info);
                    } else {
                        if (callback != null)
                            callback.onFailure(null);
                    }
                }
            }, payload);
        } catch (Exception e) {
            if (callback != null)
                callback.onFailure(null);
        }
    }

    /**
     * Same flow and outcome mapping as launchPurchaseFlow, started through the helper's
     * subscription purchase call instead.
     */
    public void launchSubscriptionPurchaseFlow(final String inAppProductID, final String payload, int rc, final IOnPurchaseProductListener callback) {
        if (mHelper == null) return;
        try {
            mHelper.launchSubscriptionPurchaseFlow(mActivity, inAppProductID, rc, new IabHelper.OnIabPurchaseFinishedListener() {
                public void onIabPurchaseFinished(IabResult result, Purchase info) {
                    // if we were disposed of in the meantime, quit.
                    if (mHelper == null) return;

                    if (result.isFailure() || info.getSku() == null || info.getDeveloperPayload() == null) {
                        if (callback != null)
                            callback.onFailure(result);
                        return;
                    }
                    if (!verifyDeveloperPayload(info, payload)) {
                        if (callback != null)
                            callback.onFailure(result);
                        return;
                    }

                    AppLog.d(TAG, "Purchase successful.");

                    if (info.getSku().equals(inAppProductID)) {
                        if (callback != null)
                            callback.onSuccess(info);
                    } else {
                        if (callback != null)
                            callback.onFailure(null);
                    }
                }
            }, payload);
        } catch (Exception e) {
            if (callback != null)
                callback.onFailure(null);
        }
    }


    /**
     * Verifies the developer payload of a purchase.
     */
    private boolean verifyDeveloperPayload(Purchase p, String payload) {
        // With a non-null expected payload the stored token must equal it; with a null payload any
        // non-null token is accepted.
        String payloadToken = p.getDeveloperPayload();

        if (payload != null) {
            return payloadToken.equals(payload);
        } else {
            return payloadToken != null;
        }
    }

    /**
     * mHelper is cleared only when the helper's dispose returns normally; if it throws because an
     * operation is running, the helper is kept and dispose can be called again.
     */
    public void dispose() {
        if (mHelper != null) {
            try {
                mHelper.dispose();
                mHelper = null;
            } catch (IabHelper.IabAsyncInProgressException e) {
            }
        }
    }

    /**
     * False both when the helper reports no subscription support and when the call throws, for
     * example with a null mHelper.
     */
    public boolean subscriptionsSupported() {
        try {
            return mHelper.subscriptionsSupported();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * onFailure may receive a null IabResult when the failure was not reported by the store, such
     * as a SKU mismatch or a launch exception.
     */
    public interface IOnPurchaseProductListener {
        void onSuccess(Purchase purchase);

        void onFailure(IabResult result);
    }
}
