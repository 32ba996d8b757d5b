// Stand-in for Play Billing's Purchase: the purchase's JSON, unsigned (the stand-in store signs nothing).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class Purchase {

    private final JSONObject json;

    Purchase(Map<String, Object> fields) {
        this.json = new JSONObject(fields);
    }

    public String getOriginalJson() {
        return json.toString();
    }

    /**
     * Always empty here; Play Billing returns a signature of the purchase data.
     */
    public String getSignature() {
        return "";
    }

    public List<String> getProducts() {
        return Collections.singletonList(json.optString("productId"));
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    @Override
    public String toString() {
        return "Purchase{" + getOriginalJson() + "}";
    }
}
