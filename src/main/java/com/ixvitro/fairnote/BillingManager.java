package com.ixvitro.fairnote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's Play Billing state. Products: "pro" (lifetime, one-time) and "pro_subscription"
 * (monthly). proState is 0 without a purchase, 3 with an active subscription, 2 with the lifetime
 * purchase; it changes only from purchases that Play Billing reports as purchased.
 */
public class BillingManager implements PurchasesUpdatedListener {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final AtomicBoolean connected = new AtomicBoolean(false);
    public final AtomicBoolean queryInFlight = new AtomicBoolean(false);
    public final AtomicBoolean pendingStartQuery = new AtomicBoolean(false);
    public BillingClient billingClient;
    public BillingListener listener;
    /** The lifetime product and the subscription product, once the store has sent them. */
    public ProductDetails proDetails;
    public ProductDetails productDetails;
    public String offerToken;
    public int proState;
    public boolean subscribed;
    public boolean subsAutoRenewing;
    public boolean purchasePending;
    /** Whether the "get pro" entries are shown: products known and nothing bought yet. */
    public boolean offerPro;

    public BillingManager(Context context) {
        billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        billingClient.startConnection(new TypedHolder((Object) this, (byte) 3));
    }

    /** 1 once the store service is connected; queries put off until then run now. */
    public final void setConnectionState(int state) {
        connected.set(state == 1);
        if (state == 1 && pendingStartQuery.getAndSet(false)) {
            queryPurchases(0);
        }
    }

    /** Asks the store for the owned one-time and subscription purchases. */
    public final void queryPurchases(int restoreFlag) {
        if (billingClient == null || !billingClient.isReady()) {
            pendingStartQuery.set(true);
            return;
        }
        if (!queryInFlight.compareAndSet(false, true)) {
            return;
        }
        AtomicBoolean success = new AtomicBoolean(true);
        List purchases = java.util.Collections.synchronizedList(new ArrayList());
        AtomicInteger pending = new AtomicInteger(2);
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchaseQueryListener(this, success, purchases, pending, restoreFlag, (byte) 0));
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                new PurchaseQueryListener(this, success, purchases, pending, restoreFlag, (byte) 1));
    }

    /**
     * Sets the pro state from the complete list of owned purchases. A failed query leaves the
     * state as it was.
     */
    public final void handleAllOwnedPurchases(List purchases, boolean success) {
        if (!success) {
            return;
        }
        int state = 0;
        boolean hasSubscription = false;
        boolean autoRenewing = false;
        boolean pending = false;
        for (Object item : purchases) {
            Purchase purchase = (Purchase) item;
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                pending = true;
                continue;
            }
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            acknowledge(purchase);
            if (purchase.getProducts().contains("pro")) {
                state = 2;
            } else if (purchase.getProducts().contains("pro_subscription")) {
                hasSubscription = true;
                autoRenewing = purchase.isAutoRenewing();
                state = state == 0 ? 3 : state;
            }
        }
        proState = state;
        subscribed = hasSubscription;
        subsAutoRenewing = autoRenewing;
        purchasePending = pending;
        offerPro = state == 0 && (proDetails != null || productDetails != null);
        if (listener != null) {
            listener.onBillingStateChanged(0, state != 0);
        }
    }

    private void acknowledge(Purchase purchase) {
        if (!purchase.isAcknowledged() && billingClient != null) {
            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken()).build(), result -> { });
        }
    }

    /** A purchase flow ended: the owned purchases are read again and the screen is told. */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        boolean wasSubscribed = subscribed;
        boolean pendingOnly = true;
        int productId = 0;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                pendingOnly = false;
            }
            if (purchase.getProducts().contains("pro")) {
                productId = wasSubscribed ? 2 : 1;
            }
        }
        final int id = productId;
        final boolean onlyPending = pendingOnly;
        mainHandler.post(() -> {
            queryPurchases(0);
            if (listener != null) {
                listener.onPurchaseResult(id, onlyPending);
            }
        });
    }
}
