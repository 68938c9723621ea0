/* Stand-in for TalkingData's virtual currency (analytics service): records each call. */
package com.tendcloud.tenddata;

import stubs.SdkCalls;

/**
 * Only records each call in SdkCalls; the real SDK reports it to TalkingData.
 */
public class TDGAVirtualCurrency {
    public static void onChargeRequest(String orderId, String iapId, double amount, String currencyType,
            double virtualAmount, String paymentType) {
        SdkCalls.record("TDGAVirtualCurrency.onChargeRequest", orderId, iapId, amount, currencyType, virtualAmount,
                paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        SdkCalls.record("TDGAVirtualCurrency.onChargeSuccess", orderId);
    }

    public static void onReward(double virtualAmount, String reason) {
        SdkCalls.record("TDGAVirtualCurrency.onReward", virtualAmount, reason);
    }
}
