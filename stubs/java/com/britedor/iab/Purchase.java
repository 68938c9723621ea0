/* Part of the billing helper's stand-in: a purchase, with its JSON as the store would send it and no signature. */
package com.britedor.iab;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String sku;
    private final String originalJson;

    Purchase(String orderId, String sku, String developerPayload) {
        this.sku = sku;
        try {
            originalJson = new JSONObject().put("orderId", orderId).put("productId", sku)
                    .put("developerPayload", developerPayload).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return "";
    }
}
