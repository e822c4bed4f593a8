package com.ixvitro.fairnote;

import android.app.Activity;

import com.ixvitro.fairnote.activity.MainActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Pro checks and purchase flows over the app's BillingManager. Pro is known only from purchases
 * Play Billing reports; without a store connection every check answers "not pro".
 */
public abstract class BillingSupport {

    private static BillingManager manager() {
        return LocalApplication.instance == null ? null : LocalApplication.instance.getBillingManager();
    }

    /** Lifetime purchase or active subscription. */
    public static boolean isPro() {
        BillingManager manager = manager();
        return manager != null && manager.proState != 0;
    }

    /** The lifetime product is owned. */
    public static boolean isProPurchased() {
        BillingManager manager = manager();
        return manager != null && manager.proState == 2;
    }

    public static boolean isSubscribed() {
        BillingManager manager = manager();
        return manager != null && manager.subscribed;
    }

    /** The app offers no trial period. */
    public static boolean isTrialActive() {
        return false;
    }

    /** The screen's pro entries (badge, menu items) follow the new state. */
    public static void applyProStatus(Activity activity, boolean isPro) {
        // The main screen's Pro badge and "Go Pro" drawer item follow the new state.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).updateProBadge();
            ((MainActivity) activity).rebuildLabelMenu();
        }
        activity.invalidateOptionsMenu();
    }

    public static ProductDetails.OneTimePurchaseOfferDetails getOneTimePurchaseDetails(ProductDetails details) {
        return details == null ? null : details.getOneTimePurchaseOfferDetails();
    }

    /** The first offer of the subscription, or null when it has none. */
    public static ProductDetails.SubscriptionOfferDetails findSubscriptionOffer(ProductDetails details) {
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        return offers == null || offers.isEmpty() ? null : offers.get(0);
    }

    public static BillingFlowParams createLifetimeBillingParams(ProductDetails details) {
        BillingFlowParams.ProductDetailsParams params = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(details).build();
        return BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(params)).build();
    }

    /**
     * Starts the subscription purchase (the offer is looked up again from the details); without
     * product details it shows the retry error. onDone runs after the flow was started.
     */
    public static void launchPurchaseFlow(BillingClient client, ProductDetails details, Object offerToken, Activity activity, Runnable onDone) {
        new BillingLauncher(new AtomicBoolean(false), details, activity, client, (byte) 0).run();
        if (onDone != null) {
            onDone.run();
        }
    }

    /** The lifetime purchase from the settings screen. */
    public static void launchPurchase(Activity activity) {
        BillingManager manager = manager();
        new BillingLauncher(new AtomicBoolean(false), manager == null ? null : manager.proDetails, activity,
                manager == null ? null : manager.billingClient, (byte) 1).run();
    }

    /** Offers the subscription for a pro feature. */
    public static void showPrompt(Activity activity, Runnable onDone) {
        BillingManager manager = manager();
        launchPurchaseFlow(manager == null ? null : manager.billingClient, manager == null ? null : manager.productDetails,
                manager == null ? null : manager.offerToken, activity, onDone);
    }
}
