/* Stand-in for the Facebook SDK's shared photos (sign-in service). */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos = new ArrayList<>();

    public List<SharePhoto> getPhotos() {
        return photos;
    }

    @Override
    public String toString() {
        return photos.size() + " photo(s) " + photos.get(0).getCaption();
    }

    public static class Builder {
        private final SharePhotoContent content = new SharePhotoContent();

        public Builder addPhoto(SharePhoto photo) {
            content.photos.add(photo);
            return this;
        }

        /**
         * Hands back the builder's object itself, so later addPhoto calls still change it; the SDK
         * copies.
         */
        public SharePhotoContent build() {
            return content;
        }
    }
}
