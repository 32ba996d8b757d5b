// Stand-in for Play Billing's BillingClient: connects at once, lists the products asked for at one price, and answers unpaid (a purchase ends as cancelled by the user) unless a test calls approveNextPurchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    private static boolean approveNextPurchase;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    /** Bought and not consumed yet. */
    private final List<Purchase> ownedPurchases = new ArrayList<>();
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests: the next purchase flow ends as paid, not as cancelled by the user.
     */
    public static void approveNextPurchase() {
        approveNextPurchase = true;
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        runOnMainThread(() -> listener.onBillingSetupFinished(ok()));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Answers even when startConnection was never called or endConnection came after it, where
     * Play Billing answers SERVICE_DISCONNECTED while not ready.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> productDetailsList = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            productDetailsList.add(new ProductDetails(product.productId));
        }
        runOnMainThread(() -> listener.onProductDetailsResponse(ok(), new QueryProductDetailsResult(productDetailsList)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>(ownedPurchases);
        runOnMainThread(() -> listener.onQueryPurchasesResponse(ok(), purchases));
    }

    /**
     * The flow starts (OK), and its end comes to the PurchasesUpdatedListener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (approveNextPurchase) {
            approveNextPurchase = false;
            Map<String, Object> json = new HashMap<>();
            json.put("productId", params.productDetailsParamsList.get(0).productDetails.getProductId());
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("obfuscatedAccountId", params.obfuscatedAccountId);
            Purchase purchase = new Purchase(json);
            ownedPurchases.add(purchase);
            runOnMainThread(() -> purchasesUpdatedListener.onPurchasesUpdated(ok(), Collections.singletonList(purchase)));
        } else {
            runOnMainThread(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null));
        }
        return ok();
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean owned = ownedPurchases.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
        BillingResult result = owned ? ok() : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        runOnMainThread(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static void runOnMainThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        /**
         * Accepts a null listener, where Play Billing's build throws IllegalArgumentException when
         * no purchases listener was set.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
