/* Stand-in for the Facebook SDK's share dialog (sign-in service): keeps and logs the content it is shown. */
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    public static ShareContent shown;

    public ShareDialog(Activity activity) {
    }

    public void show(ShareContent content) {
        shown = content;
        Log.i("ShareDialog", "shows " + content);
    }
}
