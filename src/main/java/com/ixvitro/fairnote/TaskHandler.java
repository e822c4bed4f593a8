/*
 * Looper-bound handler whose behaviour depends on a mode byte. In mode 0 it finishes task results:
 * for a message with what 1 it takes the TaskState and first argument from a TaskMessage, updates
 * the owning TaskQueue, may deliver the value to its LiveData, and always releases the state's
 * latch. Any other mode falls back to the base Handler.
 */
package com.ixvitro.fairnote;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.CountDownLatch;

public class TaskHandler extends Handler {
    public final byte mode;

    public TaskHandler(Looper looper, byte mode) {
        super(looper);
        this.mode = mode;
        Looper.getMainLooper();
    }

    public TaskHandler(Looper looper, byte mode, boolean flag) {
        super(looper);
        this.mode = mode;
    }

    public TaskHandler(Looper looper, Handler.Callback callback, byte mode) {
        super(looper, callback);
        this.mode = mode;
    }

    @Override
    public void handleMessage(Message message) {
        // only mode 0 handles task results itself
        switch (mode) {
            case 0:
                // In mode 0 every message must carry a TaskMessage, since the cast happens before
                // the what code is checked.
                TaskMessage taskMessage = (TaskMessage) message.obj;
                int i = message.what;
                    switch (i) {
                        case 1:
                            TaskState taskState = taskMessage.state;
                            // The first argument is the result value that may be delivered to the
                            // LiveData.
                            Object obj = taskMessage.args[0];
                            // A cancelled task is never delivered; if it is still the queue's
                            // current task, it is cleared and dispatch is called to move the queue
                            // on.
                            if (taskState.cancelled.get()) {
                                CountDownLatch latch = taskState.latch;
                                try {
                                    TaskQueue taskQueueVar = taskState.queue;
                                    if (taskQueueVar.current == taskState) {
                                        SystemClock.uptimeMillis();
                                        taskQueueVar.current = null;
                                        taskQueueVar.dispatch();
                                    }
                                } finally {
                                    // Counting down in finally releases any thread waiting on the
                                    // latch even if dispatch throws.
                                    latch.countDown();
                                }
                            } else {
                                try {
                                    TaskQueue taskQueueVar = taskState.queue;
                                    // A task that is no longer the scheduled one gets the same
                                    // current-task cleanup as a cancelled one and delivers
                                    // nothing.
                                    if (taskQueueVar.scheduled != taskState) {
                                        if (taskQueueVar.current == taskState) {
                                            SystemClock.uptimeMillis();
                                            taskQueueVar.current = null;
                                            taskQueueVar.dispatch();
                                        }
                                    } else if (!taskQueueVar.paused) {
                                        SystemClock.uptimeMillis();
                                        taskQueueVar.scheduled = null;
                                        MutableLiveData liveData = taskQueueVar.owner;
                                        if (liveData != null) {
                                            // LiveData.setValue may only be called on the main
                                            // thread, so other threads use postValue, which hands
                                            // the value to the main thread.
                                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                                liveData.setValue(obj);
                                            } else {
                                                liveData.postValue(obj);
                                            }
                                        }
                                    }
                                } finally {
                                    taskState.latch.countDown();
                                }
                            }
                            // Status 3 is set after either branch, but only if no exception
                            // escapes first.
                            taskState.status = 3;
                            return;
                        // A what 2 message only reads the state and changes nothing.
                        case 2:
                            TaskState taskStateVar = taskMessage.state;
                            return;
                    }

                // Any other what code is ignored in mode 0.
                return;
            default:
                super.handleMessage(message);
                return;
        }
    }
}
