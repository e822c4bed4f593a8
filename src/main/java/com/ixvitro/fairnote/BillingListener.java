package com.ixvitro.fairnote;

/**
 * A screen that BillingManager tells about billing: the pro state changed, the store's products
 * are known, a purchase went through. Each screen overrides what it shows.
 */
public interface BillingListener {

    default void onBillingStateChanged(int widgetId, boolean isPro) {
    }

    default void onBillingReady() {
    }

    default void onPurchaseResult(int productId, boolean isPendingOnly) {
    }

    default void refreshContent() {
    }
}
