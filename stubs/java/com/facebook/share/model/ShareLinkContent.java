/* Stand-in for the Facebook SDK's shared link (sign-in service). */
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent extends ShareContent {
    private Uri contentUrl;
    private String contentTitle;
    private Uri imageUrl;

    public Uri getContentUrl() {
        return contentUrl;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public Uri getImageUrl() {
        return imageUrl;
    }

    @Override
    public String toString() {
        return "link " + contentUrl + " " + contentTitle + " " + imageUrl;
    }

    public static class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        public Builder setContentUrl(Uri contentUrl) {
            content.contentUrl = contentUrl;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            content.contentTitle = contentTitle;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            content.imageUrl = imageUrl;
            return this;
        }

        /**
         * Unlike the SDK, which builds a new content here, this returns the builder's own object,
         * so later setter calls still alter it.
         */
        public ShareLinkContent build() {
            return content;
        }
    }
}
