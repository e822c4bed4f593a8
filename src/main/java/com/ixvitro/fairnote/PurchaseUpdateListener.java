/*
 * Stores the first product returned by a billing query on the shared BillingManager, then
 * continues on the main handler, where purchases are queried again and the manager's listener is
 * told that billing is ready. Each instance serves one query, chosen by kind.
 */
package com.ixvitro.fairnote;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;

import java.util.List;

/**
 * Receives the store's product details: kind 1 the lifetime "pro" product, kind 2 the
 * subscription. The screen is told once they are known.
 */
public final class PurchaseUpdateListener implements ProductDetailsResponseListener {
    public final BillingManager manager;
    public final byte kind;

    public PurchaseUpdateListener(BillingManager manager, byte kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void onProductDetailsResponse(BillingResult result, QueryProductDetailsResult details) {
        List<ProductDetails> list = details == null ? null : details.getProductDetailsList();
        // A response code other than 0 (OK) or an empty result leaves the manager unchanged and
        // tells nobody.
        if (result.getResponseCode() != 0 || list == null || list.isEmpty()) {
            return;
        }
        ProductDetails product = list.get(0);
        if (kind == 1) {
            manager.proDetails = product;
        } else {
            manager.productDetails = product;
            ProductDetails.SubscriptionOfferDetails offer = BillingSupport.findSubscriptionOffer(product);
            // With no matching offer the token is set to null, so a token from an earlier query
            // does not remain.
            manager.offerToken = offer == null ? null : offer.getOfferToken();
        }
        manager.mainHandler.post(() -> {
            // Runs on the main thread through mainHandler; offerPro is true only while proState is
            // 0.
            manager.offerPro = manager.proState == 0;
            manager.queryPurchases(0);
            if (manager.listener != null) {
                manager.listener.onBillingReady();
            }
        });
    }
}
