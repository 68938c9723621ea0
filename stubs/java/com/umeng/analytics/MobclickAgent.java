/* Stand-in for Umeng analytics (analytics service): records each call. */
package com.umeng.analytics;

import android.content.Context;
import stubs.SdkCalls;

/**
 * Records each call in SdkCalls instead of reporting it to Umeng as the real SDK does.
 */
public class MobclickAgent {
    public static void onPageStart(String page) {
        SdkCalls.record("MobclickAgent.onPageStart", page);
    }

    public static void onPageEnd(String page) {
        SdkCalls.record("MobclickAgent.onPageEnd", page);
    }

    public static void onEvent(Context context, String eventId, String label) {
        SdkCalls.record("MobclickAgent.onEvent", eventId, label);
    }

    public static void onEventBegin(Context context, String eventId) {
        SdkCalls.record("MobclickAgent.onEventBegin", eventId);
    }

    public static void onEventEnd(Context context, String eventId) {
        SdkCalls.record("MobclickAgent.onEventEnd", eventId);
    }

    public static void onProfileSignIn(String provider, String uid) {
        SdkCalls.record("MobclickAgent.onProfileSignIn", provider, uid);
    }
}
