/* Stand-in for TalkingData's game account (analytics service): records each call. */
package com.tendcloud.tenddata;

import stubs.SdkCalls;

public class TDGAAccount {
    public enum AccountType { ANONYMOUS, REGISTERED, THIRD_PARTY }

    public enum Gender { UNKNOWN, MALE, FEMALE }

    public static TDGAAccount setAccount(String accountId) {
        SdkCalls.record("TDGAAccount.setAccount", accountId);
        return new TDGAAccount();
    }

    public void setAccountName(String name) {
        SdkCalls.record("TDGAAccount.setAccountName", name);
    }

    public void setAccountType(AccountType type) {
        SdkCalls.record("TDGAAccount.setAccountType", type);
    }

    public void setLevel(int level) {
        SdkCalls.record("TDGAAccount.setLevel", level);
    }

    public void setGender(Gender gender) {
        SdkCalls.record("TDGAAccount.setGender", gender);
    }

    public void setAge(int age) {
        SdkCalls.record("TDGAAccount.setAge", age);
    }

    public void setGameServer(String server) {
        SdkCalls.record("TDGAAccount.setGameServer", server);
    }
}
