/* Stand-in for the Facebook SDK's shared content (sign-in service). */
package com.facebook.share.model;

public abstract class ShareContent {
}
