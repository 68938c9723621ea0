/* Stand-in for TalkingData's items (analytics service): records each call. */
package com.tendcloud.tenddata;

import stubs.SdkCalls;

public class TDGAItem {
    public static void onPurchase(String item, int number, double price) {
        SdkCalls.record("TDGAItem.onPurchase", item, number, price);
    }

    public static void onUse(String item, int number) {
        SdkCalls.record("TDGAItem.onUse", item, number);
    }
}
