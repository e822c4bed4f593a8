/*
 * Starts a Google Play Billing purchase flow when run, either for a subscription offer or for a
 * one-time lifetime product, chosen by productType. The AtomicBoolean is flipped with
 * compareAndSet before any other work, so only the first run across all launchers sharing that
 * flag proceeds, and later runs do nothing. A missing product, a missing offer or a non-OK launch
 * result each end in the same retry toast, and launch response codes are logged asynchronously.
 */
package com.ixvitro.fairnote;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BillingLauncher implements Runnable {

    /**
     * May be null; run() then shows only the retry toast and launches nothing.
     */
    public final ProductDetails productDetails;
    public final Activity activity;
    /** Ensures the purchase flow is launched at most once per launcher. */
    public final AtomicBoolean launchGuard;
    /** 0 launches the monthly subscription flow, anything else the lifetime purchase flow. */
    public final byte productType;
    /**
     * run() calls launchBillingFlow on it directly, without checking whether the client is
     * connected.
     */
    public final BillingClient billingClient;

    /**
     * Stores the arguments as given and leaves the guard untouched, so a launcher built with an
     * already-set flag never launches.
     */
    public BillingLauncher(AtomicBoolean launchGuard, ProductDetails productDetails, Activity activity,
            BillingClient billingClient, byte productType) {
        this.productType = productType;        this.launchGuard = launchGuard;
        this.productDetails = productDetails;
        this.activity = activity;
        this.billingClient = billingClient;
    }

    @Override
    public final void run() {
        BillingClient billingClient = this.billingClient;
        Activity activity = this.activity;
        ProductDetails productDetails = this.productDetails;
        AtomicBoolean launchGuard = this.launchGuard;
        // Example: productType 0 takes the subscription branch; 1, -1 or any other value takes the
        // lifetime branch.
        switch (productType) {
            case 0 -> {
                // The guard is set before validation, so a null product, a missing offer or a
                // failed launch still uses up the single attempt.
                if (launchGuard.compareAndSet(false, true)) {
                    if (productDetails == null) {
                        StringUtils.showToast(activity, StringResources.processing_error_try_again,
                                LocalApplication.instance, 0);
                    } else {
                        // The subscription flow needs an offer token, so one offer is picked from
                        // the product's offers first.
                        ProductDetails.SubscriptionOfferDetails offerDetails =
                                BillingSupport.findSubscriptionOffer(productDetails);
                        BillingFlowParams params;
                        if (offerDetails == null) {
                            CollectionUtils.logAsync("launchSubscriptionPurchaseFlow",
                                    "no subscription offers available");
                            // A null params marks the no-offer case so the shared error path below
                            // handles it.
                            params = null;
                        } else {
                            BillingFlowParams.ProductDetailsParams productDetailsParams =
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(productDetails)
                                            .setOfferToken(offerDetails.getOfferToken()).build();
                            params = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(Collections.singletonList(productDetailsParams))
                                    .build();
                        }
                        if (params == null) {
                            StringUtils.showToast(activity,
                                    StringResources.processing_error_try_again,
                                    LocalApplication.instance, 0);
                            CollectionUtils.logAsync("CHECK 2384250", "launchBillingFlow monthly");
                        } else {
                            // launchBillingFlow only reports whether the purchase screen opened;
                            // the purchase itself is delivered to the client's purchases listener,
                            // not here.
                            BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
                            CollectionUtils.logAsync("CHECK 2384233", "launchBillingFlow monthly, response: " + billingResult.getResponseCode());
                            // Any code other than OK means the flow did not open, so the user is
                            // told to retry.
                            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                StringUtils.showToast(activity, StringResources.processing_error_try_again,
                                        LocalApplication.instance, 0);
                            }
                        }
                    }
                }
            }
            default -> {
                if (launchGuard.compareAndSet(false, true)) {
                    if (productDetails == null) {
                        StringUtils.showToast(activity, StringResources.processing_error_try_again,
                                LocalApplication.instance, 0);
                    } else {
                        // The lifetime branch needs no offer lookup; the helper receives only the
                        // product details.
                        BillingResult billingResult = billingClient.launchBillingFlow(activity,
                                BillingSupport.createLifetimeBillingParams(productDetails));
                        CollectionUtils.logAsync("CHECK 2384235", "launchBillingFlow lifetime, response: " + billingResult.getResponseCode());
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            StringUtils.showToast(activity, StringResources.processing_error_try_again,
                                    LocalApplication.instance, 0);
                        }
                    }
                }
            }
        }
    }

}
