/* Stand-in for TalkingData AppCpa (analytics service): records each call. */
package com.tendcloud.appcpa;

import stubs.SdkCalls;

public class TalkingDataAppCpa {
    public static void onRegister(String accountId) {
        SdkCalls.record("TalkingDataAppCpa.onRegister", accountId);
    }

    public static void onLogin(String accountId) {
        SdkCalls.record("TalkingDataAppCpa.onLogin", accountId);
    }

    public static void onCreateRole(String roleName) {
        SdkCalls.record("TalkingDataAppCpa.onCreateRole", roleName);
    }

    public static void onPay(String accountId, String orderId, int amount, String currencyType, String payType) {
        SdkCalls.record("TalkingDataAppCpa.onPay", accountId, orderId, amount, currencyType, payType);
    }
}
