/* Stand-in for Alibaba's feedback service: records the info given and each opening of the feedback page. */
package com.alibaba.sdk.android.feedback.impl;

import org.json.JSONObject;
import stubs.SdkCalls;

public class FeedbackAPI {
    private static JSONObject appExtInfo;

    public static void setAppExtInfo(JSONObject info) {
        appExtInfo = info;
        SdkCalls.record("FeedbackAPI.setAppExtInfo", info);
    }

    public static void openFeedbackActivity() {
        SdkCalls.record("FeedbackAPI.openFeedbackActivity", appExtInfo);
    }
}
