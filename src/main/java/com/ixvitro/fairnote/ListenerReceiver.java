/*
 * BroadcastReceiver that ignores the context and intent and forwards every broadcast it receives
 * to listener.handleAction, so each registered filter triggers the same single action.
 */
package com.ixvitro.fairnote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ListenerReceiver extends BroadcastReceiver {
    public final ReceiverListener listener;

    public ListenerReceiver(ReceiverListener receiverListener) {
        this.listener = receiverListener;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        this.listener.handleAction();
    }
}
