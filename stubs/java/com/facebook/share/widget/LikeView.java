/* Stand-in for the Facebook SDK's like button (sign-in service): a plain button with the word "Like". */
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

public class LikeView extends Button {
    public enum ObjectType { UNKNOWN, OPEN_GRAPH, PAGE }

    private String objectId;
    private ObjectType objectType;

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Like");
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        this.objectId = objectId;
        this.objectType = objectType;
        Log.i("LikeView", "Like button for " + objectType + " " + objectId);
    }
}
