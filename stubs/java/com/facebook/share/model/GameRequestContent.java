/* Stand-in for the Facebook SDK's game request (sign-in service). */
package com.facebook.share.model;

import java.util.List;

public class GameRequestContent {
    private String message;
    private List<String> recipients;
    private String data;

    public List<String> getRecipients() {
        return recipients;
    }

    public String getData() {
        return data;
    }

    public static class Builder {
        private final GameRequestContent content = new GameRequestContent();

        public Builder setMessage(String message) {
            content.message = message;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            content.recipients = recipients;
            return this;
        }

        public Builder setData(String data) {
            content.data = data;
            return this;
        }

        /**
         * build returns the builder's one object, so later setters still change it; the SDK builds
         * a new one.
         */
        public GameRequestContent build() {
            return content;
        }
    }
}
