/*
 * Checks that analytics jobs reach the right SDK calls, as recorded in SdkCalls, with their fields
 * converted and reordered as each SDK expects. It also checks that malformed input is survived
 * without any call being made.
 */
package com.josline.slots;

import static org.junit.Assert.assertEquals;

import com.britedor.NativeInterface;
import org.junit.Test;
import stubs.SdkCalls;

public class AnalyticsTest extends GameTest {
    /**
     * Comparing joined lists checks order and count at once and gives a readable diff on failure.
     */
    private void assertCalls(String... calls) {
        assertEquals(String.join("\n", calls), String.join("\n", SdkCalls.calls));
    }

    @Test
    public void talkingData() throws Exception {
        invoke("setAccountID", "u1");
        invoke("setAccountType", "1");
        invoke("setGender", "2");
        invoke("onFailedMission", "m1###boss");
        invoke("onChargeRequest", "o1###iap1###6.0###CNY###600###GooglePlay");
        invoke("onPurchase", "sword###2###9.5");
        // Shows the conversions: account type "1" becomes REGISTERED, gender "2" becomes FEMALE,
        // and the charge amount "600" becomes the double 600.0.
        assertCalls("TDGAAccount.setAccount[u1]", "TDGAAccount.setAccountType[REGISTERED]", "TDGAAccount.setGender[FEMALE]",
                "TDGAMission.onFailed[m1, boss]", "TDGAVirtualCurrency.onChargeRequest[o1, iap1, 6.0, CNY, 600.0, GooglePlay]",
                "TDGAItem.onPurchase[sword, 2, 9.5]");
    }

    @Test
    public void talkingDataAppCpa() throws Exception {
        invoke("TDATOnRegister", "u1");
        invoke("TDATOnPay", "u1###o1###600###CNY###GooglePlay");
        assertCalls("TalkingDataAppCpa.onRegister[u1]", "TalkingDataAppCpa.onPay[u1, o1, 600, CNY, GooglePlay]");
    }

    @Test
    public void umeng() throws Exception {
        invoke("umEventTrack", "spin###bet");
        invoke("umChargeItem", "6.0###1###gem###10###0.6");
        invoke("umBonusItem", "gem###3###0.6###2");
        invoke("umSignInWithUid", "u1###facebook");
        // The umChargeItem fields are reordered, with the second field moved last, and
        // umSignInWithUid passes the provider before the user ID.
        assertCalls("MobclickAgent.onEvent[spin, bet]", "UMGameAgent.pay[6.0, gem, 10, 0.6, 1]",
                "UMGameAgent.bonus[gem, 3, 0.6, 2]", "MobclickAgent.onProfileSignIn[facebook, u1]");
    }

    @Test
    public void feedbackOpensWithTheUser() throws Exception {
        invoke("setupBCFeedback", "u1###ios");
        invoke("showBCFeedback", "");
        invoke("showUMFeedbacks", "");
        // Both show jobs must open the same feedback call, and it must carry the user and platform
        // given to setupBCFeedback.
        String opened = SdkCalls.calls.get(2);
        assertEquals(opened, SdkCalls.calls.get(1));
        assertEquals(true, opened.contains("\"userid\":\"u1\"") && opened.contains("\"platform\":\"ios\""));
    }

    @Test
    public void malformedCallIsSurvived() throws Exception {
        NativeInterface.pTDGAAccount = null;
        // An "" answer means NativeInvoke returned normally despite too few fields and no account
        // object, and no SDK call may be recorded.
        assertEquals("", invoke("onChargeRequest", "o1###iap1"));
        assertEquals("", invoke("setAccountName", "before any account"));
        assertCalls();
    }
}
