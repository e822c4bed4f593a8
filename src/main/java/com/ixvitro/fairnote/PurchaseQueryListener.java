/*
 * Gathers the answers of several purchase queries that share one success flag, result list and
 * pending counter. Each response adds its purchases, and the response that brings the counter to
 * zero clears queryInFlight, may set pendingStartQuery, then posts a BillingQueryTask with the
 * combined list.
 */
package com.ixvitro.fairnote;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

 public final class PurchaseQueryListener implements PurchasesResponseListener {
   // Selects the flag handed on to BillingQueryTask once all queries have answered.
   public final byte mode;
   public final BillingManager state;
   public final AtomicBoolean success;
   public final List purchases;
   public final AtomicInteger pending;
   public final int restoreFlag;

   public PurchaseQueryListener(BillingManager billingManager, AtomicBoolean success,
     List list, AtomicInteger atomicInteger, int i, byte b) {
     this.mode = b;
     this.state = billingManager;
     this.success = success;
     this.purchases = list;
     this.pending = atomicInteger;
     this.restoreFlag = i;
   }

   @Override
   public final void onQueryPurchasesResponse(BillingResult result,
     List purchaseList) {
     switch (this.mode) {
     case 0:
       BillingResult result2 = result;
       List purchaseList2 = purchaseList;
       BillingManager billingManager = this.state;
       AtomicBoolean success = this.success;
       List list = this.purchases;
       AtomicInteger atomicInteger = this.pending;
       int i = this.restoreFlag;
       // A non-zero response code marks the batch failed, and nothing here sets the flag back to
       // true, so one failure decides the outcome.
       if (result2.getResponseCode() != 0)
         success.set(false);
       if (CollectionUtils.isNotEmpty(purchaseList2))
         list.addAll(purchaseList2);
       // With pending starting at 2, the first response leaves 1 and posts nothing; the second
       // reaches 0 and posts the task once.
       if (atomicInteger.decrementAndGet() == 0) {
         billingManager.queryInFlight.set(false);
         // pendingStartQuery is set before the task is posted, so the task already sees it.
         if (i == 1)
           billingManager.pendingStartQuery.set(true);
         billingManager.mainHandler.post(
           new BillingQueryTask(billingManager, list, success, (byte) 1));
       }
       return;
     // Every mode other than 0 passes flag 0 to BillingQueryTask.
     default:
       result2 = result;
       purchaseList2 = purchaseList;
       billingManager = this.state;
       success = this.success;
       list = this.purchases;
       atomicInteger = this.pending;
       i = this.restoreFlag;
       if (result2.getResponseCode() != 0)
         success.set(false);
       if (CollectionUtils.isNotEmpty(purchaseList2))
         list.addAll(purchaseList2);
       // This branch matches case 0 step for step except for the flag passed on.
       if (atomicInteger.decrementAndGet() == 0) {
         billingManager.queryInFlight.set(false);
         if (i == 1)
           billingManager.pendingStartQuery.set(true);
         billingManager.mainHandler.post(
           new BillingQueryTask(billingManager, list, success, (byte) 0));
       }
       return;
     }
   }

}
