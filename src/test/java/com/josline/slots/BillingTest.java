/*
 * Checks the Google Play jobs using IabHelper's test switches: products supplies prices, paid
 * decides whether a purchase succeeds, and consumed records consumed SKUs.
 */
package com.josline.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.britedor.iab.IabHelper;
import org.json.JSONObject;
import org.junit.Test;

public class BillingTest extends GameTest {
    @Test
    public void pricesOfKnownProducts() throws Exception {
        // The billing setup started by onCreate has succeeded by the time the test runs.
        assertTrue(AppActivity.iap_is_ok);
        IabHelper.products.put("coins_1", "$0.99");
        // coins_x has no price, so only coins_1 appears in the answer.
        invoke("googlePayQuestProducts", "coins_1###coins_x");
        assertEquals("performJSCommand onGoogleProductsEnd#1###coins_1###$0.99", game().get(0));
    }

    @Test
    public void purchaseIsUnpaidByDefault() throws Exception {
        invoke("googlePurchaseItem", "coins_1###p1");
        assertEquals("performJSCommand onGooglePurchaseEnd#0###coins_1###User canceled.", game().get(0));
        assertTrue(IabHelper.consumed.isEmpty());
    }

    @Test
    public void paidPurchaseIsSentAndConsumed() throws Exception {
        IabHelper.paid = true;
        invoke("googlePurchaseItem", "coins_1###p1");
        String[] answer = game().get(0).split("###");
        assertEquals("performJSCommand onGooglePurchaseEnd#1", answer[0]);
        assertEquals("coins_1", answer[1]);
        // The second field of googlePurchaseItem reaches the purchase JSON as developerPayload.
        assertEquals("p1", new JSONObject(answer[2]).getString("developerPayload"));
        assertEquals("[coins_1]", IabHelper.consumed.toString());
    }

    @Test
    public void nothingIsLaunchedWhenBillingIsNotSetUp() throws Exception {
        AppActivity.iap_is_ok = false;
        invoke("googlePurchaseItem", "coins_1###p1");
        // With billing not set up, nothing is launched and the game gets no answer at all.
        assertTrue(game().isEmpty());
    }
}
