/*
 * Posts the runnable, wrapped in a FrameRunnable, as a frame callback on the calling thread's
 * Choreographer.
 */
package com.ixvitro.fairnote;

import android.view.Choreographer;

public abstract class ChoreographerUtil {

    public static void postOnNextFrame(Runnable runnable) {
        Choreographer.getInstance().postFrameCallback(new FrameRunnable(runnable, (byte) 1));
    }

}
