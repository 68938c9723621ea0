/* Stand-in for TalkingData's missions (analytics service): records each call. */
package com.tendcloud.tenddata;

import stubs.SdkCalls;

public class TDGAMission {
    public static void onBegin(String missionId) {
        SdkCalls.record("TDGAMission.onBegin", missionId);
    }

    public static void onCompleted(String missionId) {
        SdkCalls.record("TDGAMission.onCompleted", missionId);
    }

    public static void onFailed(String missionId, String cause) {
        SdkCalls.record("TDGAMission.onFailed", missionId, cause);
    }
}
