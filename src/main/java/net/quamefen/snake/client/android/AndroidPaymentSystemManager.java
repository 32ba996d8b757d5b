/*
 * Connects the game to Google Play Billing for one-time in-app products, from setup through the
 * product purchase to confirmation by the game server. Setup builds one BillingClient, and on a
 * successful connection loads product details into a map and replays purchases the store still
 * reports as owned. beginPurchase launches the store flow, and results arrive through
 * onPurchasesUpdated. Each purchase is sent to Services.portal and, once the server answers,
 * consumed, and the outcome is reported to the PaymentSystemCallback together with the refresh
 * callback stored for that purchase. Billing callbacks are re-posted with Gdx.app.postRunnable, so
 * the map and callbacks are handled on the libGDX application thread.
 */
package net.quamefen.snake.client.android;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.payment.PaymentSystemCallback;
import net.quamefen.snake.client.payment.PaymentSystemManager;
import net.quamefen.snake.client.payment.PaymentType;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.common.Alert;
import net.quamefen.snake.client.util.CallbackUtils;
import net.quamefen.snake.common.PurchaseUtils;
import net.quamefen.snake.config.game.ProductConfig;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.game.command.FPaymentResult;
import net.quamefen.snake.game.service.ClientKnownException;
import net.quamefen.snake.game.service.FServiceError;


public class AndroidPaymentSystemManager implements PaymentSystemManager, PurchasesUpdatedListener {
    static final String TAG = AndroidPaymentSystemManager.class.getSimpleName();

    /**
     * Keyed by the store product id (the PurchaseUtils.toAndroidId form), filled only after a
     * successful details query; beginPurchase and processPurchases treat a missing key as an
     * unknown product.
     */
    private final Map<String, ProductDetails> productDetailsMap = new HashMap<>();
    private BillingClient billingClient;
    private PaymentSystemCallback purchaseHandler;
    /**
     * Callback passed to the handler with the next reported result; after each report it is reset
     * to the default runnable, so a stale one is not reused.
     */
    private Runnable refreshCallback = CallbackUtils.REQUEST_USER_RUNNABLE;

    /**
     * Epoch millis of the last throttled replay of owned purchases; starting at 0 lets the first
     * replay always run.
     */
    private long lastProcessUnfinishedTransactionsOnErrorTime;

    @Override
    public void initPaymentSystem(PaymentSystemCallback purchaseHandler) {
        Log.d(TAG, "initPaymentSystem()");

        this.purchaseHandler = purchaseHandler;
        // The client is built only once; later calls only replace the handler.
        if (billingClient != null) {
            Log.d(TAG, "Skip init payment system");
            return;
        }
        Context context = (Context) Gdx.app;
        BillingClient.Builder builder = BillingClient.newBuilder(context);
        builder.setListener(this);
        builder.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build());
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        BillingClient client = builder.build();
        billingClient = client;
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "onBillingSetupFinished(), billingResult: " + billingResultLog(billingResult));
                // Setup results arrive on a billing thread, so handling is moved to the
                // application thread.
                Gdx.app.postRunnable(() -> handleBillingSetupResult(billingResult));
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected()");
            }
        });
    }

    private void handleBillingSetupResult(BillingResult billingResult) {
        // The BillingClient is ready. You can query purchases here.
        if (billingResult.getResponseCode() == 0) {
            queryProductDetails();
            // Purchases left unconsumed, for instance after a crash or lost connection, are still
            // returned as owned, and reprocessing them sends them to the server again.
            processUnfinishedPurchases();
        } else {
            onTransactionError("error", "Initialization error, response code: " + billingResult.getResponseCode());
        }
    }

    final void queryProductDetails() {
        Log.d(TAG, "queryProductDetails()");

        List<QueryProductDetailsParams.Product> inAppProducts = new ArrayList<>();
        for (Map.Entry<String, ProductConfig> productEntry : SharedConfig.get().products.entrySet()) {
            QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder().setProductType(BillingClient.ProductType.INAPP);
            // Config keys are mapped to store ids here and mapped back with fromAndroidId when
            // success is reported; a key without a store id throws.
            if (PurchaseUtils.toAndroidId(productEntry.getKey()) == null) {
                throw new IllegalArgumentException("Product id must be provided.");
            }
            inAppProducts.add(productBuilder.setProductId(PurchaseUtils.toAndroidId(productEntry.getKey())).build());
        }

        Log.d(TAG, "queryProductDetails(), inAppProducts: " + inAppProducts.size());

        QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
        if (inAppProducts.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        // every queried product is an in-app product
        HashSet<String> productTypes = new HashSet<>();
        for (QueryProductDetailsParams.Product product : inAppProducts) {
            productTypes.add("inapp");
        }
        if (productTypes.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }
        QueryProductDetailsParams queryProductDetailsParams = paramsBuilder.setProductList(inAppProducts).build();

        // The query's result is saved by handleProductDetailsResult; until it has run, every
        // purchase attempt fails as an unknown product.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsResult) -> {
            Log.d(TAG, "queryProductDetailsAsync() response: " + billingResultLog(billingResult));
            Gdx.app.postRunnable(() -> handleProductDetailsResult(billingResult, productDetailsResult));
        });
    }

    private void handleProductDetailsResult(BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {
        if (billingResult.getResponseCode() == 0) {
            Log.d(TAG, "productDetails count: " + productDetailsResult.getProductDetailsList().size());
            for (ProductDetails productDetails : productDetailsResult.getProductDetailsList()) {
                // A product the store did not return simply stays absent from the map.
                productDetailsMap.put(productDetails.getProductId(), productDetails);
            }
        } else {
            Log.e(TAG, "queryProductDetailsAsync() error: " + billingResultLog(billingResult));
            onTransactionError("error", "Failed to get product details, response code: " + billingResult.getResponseCode());
        }
    }

    final void processUnfinishedPurchases() {
        Log.d(TAG, "processUnfinishedPurchases()");
        // Purchases are processed whatever the result code of the query.
        PurchasesResponseListener listener = (billingResult, purchases) ->
                Gdx.app.postRunnable(() -> processPurchases(purchases));
        // query owned purchases; report an error result if the request could not be started
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), listener);
    }


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.d(TAG, "onPurchasesUpdated(), billingResult: " + billingResultLog(billingResult));
        Gdx.app.postRunnable(() -> processPurchasesUpdate(billingResult, purchases));
    }

    @Override
    public void beginPurchase(String purchaseId, PaymentType paymentType, Runnable refreshCallback) {
        Log.d(TAG, "beginPurchase(), productId: " + purchaseId);

        // Fails through the handler, not by throwing, when setup has not finished or the
        // connection is not ready.
        if (billingClient == null || !billingClient.isReady()) {
            onTransactionError("error", "Billing not initialized");
            return;
        }

        purchaseId = PurchaseUtils.toAndroidId(purchaseId);
        Log.d(TAG, "beginPurchase(), productId: " + purchaseId);

        ProductDetails productDetails = productDetailsMap.get(purchaseId);
        if (productDetails == null) {
            onTransactionError("error", "Unknown product: " + purchaseId);
            return;
        }

        // Stored only after validation, so an early failure is reported with the previous
        // callback.
        this.refreshCallback = refreshCallback;

        BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
        productDetailsParamsBuilder.setProductDetails(productDetails);
        // The offer token is set only when one-time offer details and a token exist.
        if (productDetails.getOneTimePurchaseOfferDetails() != null) {
            String offerToken = productDetails.getOneTimePurchaseOfferDetails().getOfferToken();
            if (offerToken != null) {
                productDetailsParamsBuilder.setOfferToken(offerToken);
            }
        }
        List<BillingFlowParams.ProductDetailsParams> singleParams =
                Collections.singletonList(productDetailsParamsBuilder.build());
        ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>(singleParams);

        String userId = ClientAuth.getUserProfile().userId;
        boolean empty = productDetailsParamsList.isEmpty();
        if (empty) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        for (BillingFlowParams.ProductDetailsParams productDetailsParams : productDetailsParamsList) {
            if (productDetailsParams == null) {
                throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
            }
        }

        BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.newBuilder();
        // The current user's id goes into the flow as the account id, so the purchase can be
        // matched to the account.
        billingFlowParamsBuilder.setObfuscatedAccountId(userId);
        boolean hasOldPurchase = !TextUtils.isEmpty(null) || !TextUtils.isEmpty(null);
        boolean noExternalTransactionId = TextUtils.isEmpty(null);
        if (hasOldPurchase && !noExternalTransactionId) {
            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
        }
        BillingFlowParams billingFlowParams = billingFlowParamsBuilder.setProductDetailsParamsList(productDetailsParamsList).build();

        // Launch the billing flow
        BillingResult billingResult = billingClient.launchBillingFlow((Activity) Gdx.app, billingFlowParams);

        Log.d(TAG, "beginPurchase(), billingResult: " + billingResultLog(billingResult));
        if (billingResult.getResponseCode() != 0) {
            handleWrongResponseCode(billingResult);
        }
    }

    private void handleWrongResponseCode(BillingResult billingResult) {
        Log.d(TAG, "handleWrongResponseCode(), billingResult: " + billingResultLog(billingResult));

        // Codes follow BillingResponseCode: 1 is USER_CANCELED, reported as "back" with empty
        // details, 7 is ITEM_ALREADY_OWNED.
        switch (billingResult.getResponseCode()) {
            case 1:
                onTransactionError("back", "");
                break;
            case 7:
                long currentTime = System.currentTimeMillis();

                // avoid streams of processUnfinishedPurchases(), run it at most once per 30 seconds
                if (currentTime - lastProcessUnfinishedTransactionsOnErrorTime > 30 * 1000) {
                    lastProcessUnfinishedTransactionsOnErrorTime = currentTime;
                    // An owned item has been bought but not consumed, so replaying owned purchases
                    // lets it be applied and consumed.
                    processUnfinishedPurchases();
                }
                onTransactionError("error", "Response code: " + billingResult.getResponseCode());
                break;
            default:
                onTransactionError("error", "Response code: " + billingResult.getResponseCode());
                break;
        }
    }

    @Override
    public void dispose() {
        Log.d(TAG, "dispose()");

        // The connection is ended only when ready; the handler is cleared, so later results reach
        // no one.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
        purchaseHandler = null;
        refreshCallback = CallbackUtils.REQUEST_USER_RUNNABLE;
    }

    private void processPurchasesUpdate(BillingResult billingResult, List<Purchase> purchases) {
        // An OK update with a null list reports nothing.
        if (billingResult.getResponseCode() == 0) {
            if (purchases != null) {
                processPurchases(purchases);
            }
        } else {
            handleWrongResponseCode(billingResult);
        }
    }

    final void onTransactionError(String result, String details) {
        Log.d(TAG, "onTransactionError(), type: " + result + ", value: " + details);
        if (purchaseHandler != null) {
            // The handler receives the result type ("error" or "back"), the details and the stored
            // refresh callback.
            purchaseHandler.consume(result, details, refreshCallback);
        }
        refreshCallback = CallbackUtils.REQUEST_USER_RUNNABLE;
    }

    private void onTransactionSuccess(Purchase purchase, ProductDetails productDetails) {
        ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
        // Without one-time offer details there is no price to send, so the purchase is left
        // unprocessed and unconsumed.
        if (offerDetails == null) {
            Log.e(TAG, "OneTimePurchaseOfferDetails is null");
            return;
        }

        Log.d(TAG, "onTransactionSuccess(), purchase: " + purchase + ", productDetails: " + productDetails);

        // The server receives the store's original purchase JSON, its signature, and the price in
        // micros with its currency code; consumption happens only after it answers with a payment
        // result.
        Services.portal.applyAndroidTransaction(
                purchase.getOriginalJson(),
                purchase.getSignature(),
                offerDetails.getPriceAmountMicros(),
                offerDetails.getPriceCurrencyCode()
        ).handle(paymentResult -> consumePurchase(purchase, productDetails, paymentResult),
                AndroidPaymentSystemManager::handleApplyTransactionError);
    }

    /**
     * Shows a no-connection alert and returns TRUE for a missing internet connection, FALSE for
     * any other error.
     */
    private static Boolean handleApplyTransactionError(FServiceError error) {
        if (error.isKnown(ClientKnownException.Cause.NO_INTERNET_CONNECTION)) {
            Alert.showOk(I18.get("MARKET_PENDING_TRANSACTION_NO_INTERNET_CONNECTION"));
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    private void processPurchases(List<Purchase> purchases) {
        Log.d(TAG, "processPurchases() purchases: " + purchases.size());

        for (Purchase purchase : purchases) {
            // Only the first product of each purchase is looked up.
            ProductDetails productDetails = productDetailsMap.get(purchase.getProducts().get(0));
            if (productDetails != null) {
                onTransactionSuccess(purchase, productDetails);
            } else {
                onTransactionError("error", "Unknown product: " + purchase.getProducts().get(0));
            }
        }
    }

    /**
     * Consuming removes ownership in the store, so the product can be bought again; it runs only
     * after the server has returned a payment result.
     */
    void consumePurchase(Purchase purchase, ProductDetails productDetails, FPaymentResult paymentResult) {
        String purchaseTokenString = purchase.getPurchaseToken();
        if (purchaseTokenString == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }

        ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
        consumeParams.setPurchaseToken(purchaseTokenString);

        billingClient.consumeAsync(consumeParams.build(), (billingResult, str) ->
                Gdx.app.postRunnable(() -> handleConsumeResult(billingResult, paymentResult, productDetails)));
    }

    private void handleConsumeResult(BillingResult billingResult, FPaymentResult paymentResult, ProductDetails productDetails) {
        if (billingResult.getResponseCode() == 0) {
            // A consumed purchase that the server did not apply reports nothing and keeps the
            // stored callback.
            if (paymentResult.applied) {
                // The store id is mapped back to the config key before it is reported as
                // "success".
                String productId = PurchaseUtils.fromAndroidId(productDetails.getProductId());
                if (purchaseHandler != null) {
                    purchaseHandler.consume("success", productId, refreshCallback);
                }
                refreshCallback = CallbackUtils.REQUEST_USER_RUNNABLE;
            }
        } else {
            Log.e(TAG, "consumeAsync() error: " + billingResultLog(billingResult));
            onTransactionError("error", "Failed to consume product, response code: " + billingResult.getResponseCode());
        }
    }

    static String billingResultLog(BillingResult billingResult) {
        // Formats a result as code and debug message, e.g. "7 " followed by the message.
        return billingResult.getResponseCode() + " " + billingResult.getDebugMessage();
    }
}
