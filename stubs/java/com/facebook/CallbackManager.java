/* Stand-in for the Facebook SDK's callback manager (sign-in service): the stand-ins answer their callbacks directly. */
package com.facebook;

public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
