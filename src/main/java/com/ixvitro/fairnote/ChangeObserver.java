/*
 * ContentObserver that turns each content change into one of two shared signals, chosen once by
 * the mode byte: the ChangeFlag boolean or the ChangeCounter count.
 */
package com.ixvitro.fairnote;

import android.database.ContentObserver;
import android.os.Handler;

public final class ChangeObserver extends ContentObserver {

    // 0 raises the change flag, any other value bumps the change counter
    public final byte mode;

    public ChangeObserver(Handler handler, byte mode) {
        super(handler);
        this.mode = mode;
    }

    @Override
    public void onChange(boolean selfChange) {
        byte b = this.mode;
        if (b != 0) {
            ChangeCounter.counter.incrementAndGet();
        } else {
            ChangeFlag.flag.set(true);
        }
    }
}
