// Stand-in for Play Billing's ProductDetails: a one-time product, every one at the same price (0.99 USD).
package com.android.billingclient.api;

public final class ProductDetails {

    private final String productId;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    ProductDetails(String productId) {
        this.productId = productId;
        // Never null here, where Play Billing returns null for products that are not one-time.
        this.oneTimePurchaseOfferDetails = new OneTimePurchaseOfferDetails(productId + ".offer");
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId=" + productId + "}";
    }

    public static final class OneTimePurchaseOfferDetails {

        private final String offerToken;

        OneTimePurchaseOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public long getPriceAmountMicros() {
            return 990_000L;
        }

        public String getPriceCurrencyCode() {
            return "USD";
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}
