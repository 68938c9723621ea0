/* Stand-in for the cocos2d-x engine's GL view: a black view; with no GL thread, queued events run at once. */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
    private static Cocos2dxGLSurfaceView sInstance;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        sInstance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }

    /**
     * Runs the event at once on the caller's thread, unlike cocos2d-x, which queues it for the GL
     * thread.
     */
    public void queueEvent(Runnable event) {
        event.run();
    }
}
