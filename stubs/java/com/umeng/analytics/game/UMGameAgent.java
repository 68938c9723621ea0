/* Stand-in for Umeng game analytics (analytics service): records each call. */
package com.umeng.analytics.game;

import stubs.SdkCalls;

/**
 * Records each call in SdkCalls instead of reporting to Umeng like the real SDK; pay and bonus
 * overloads share one name.
 */
public class UMGameAgent {
    public static void setPlayerLevel(String level) {
        SdkCalls.record("UMGameAgent.setPlayerLevel", level);
    }

    public static void startLevel(String level) {
        SdkCalls.record("UMGameAgent.startLevel", level);
    }

    public static void finishLevel(String level) {
        SdkCalls.record("UMGameAgent.finishLevel", level);
    }

    public static void failLevel(String level) {
        SdkCalls.record("UMGameAgent.failLevel", level);
    }

    public static void pay(double money, double coin, int source) {
        SdkCalls.record("UMGameAgent.pay", money, coin, source);
    }

    public static void pay(double money, String item, int number, double price, int source) {
        SdkCalls.record("UMGameAgent.pay", money, item, number, price, source);
    }

    public static void buy(String item, int number, double price) {
        SdkCalls.record("UMGameAgent.buy", item, number, price);
    }

    public static void use(String item, int number, double price) {
        SdkCalls.record("UMGameAgent.use", item, number, price);
    }

    public static void bonus(double coin, int trigger) {
        SdkCalls.record("UMGameAgent.bonus", coin, trigger);
    }

    public static void bonus(String item, int number, double price, int trigger) {
        SdkCalls.record("UMGameAgent.bonus", item, number, price, trigger);
    }
}
