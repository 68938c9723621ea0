/* Stand-in for the Facebook SDK's game request dialog (sign-in service): keeps the content it is shown and
   sends the request when somebody is signed in. */
package com.facebook.share.widget;

import android.app.Activity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import java.util.List;

public class GameRequestDialog {
    public static GameRequestContent shown;
    private static int requests = 0;
    private FacebookCallback<Result> callback;

    public static class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    /**
     * The callback answers at once and no dialog appears; in the SDK the result comes later
     * through the registered callback manager.
     */
    public void show(GameRequestContent content) {
        shown = content;
        if (AccessToken.getCurrentAccessToken() == null) {
            callback.onError(new FacebookException("No one is signed in"));
        } else {
            callback.onSuccess(new Result("request." + (++requests), content.getRecipients()));
        }
    }
}
