package com.ixvitro.fairnote;

import android.app.Activity;
import android.os.IBinder;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps one ListenerEntry per registered consumer, and several entries may share an activity. The
 * component is called for an activity only when its first entry is added.
 */
public final class ActivityLayoutRegistry implements LayoutRegistry {
    /**
     * Shared instance of {@link ActivityLayoutRegistry}.
     */
    public static volatile ActivityLayoutRegistry instance;

    /**
     * Component that tracks the layout of registered activities, or {@code null} when none is available.
     */
    public final EmptyMarker component;

    /**
     * Helper protecting necessary state.
     */
    public static final ReentrantLock lock = new ReentrantLock();

    /**
     * Listeners for {@link LayoutResult} updates, one entry per registered callback.
     */
    public final CopyOnWriteArrayList<ListenerEntry> listeners;

    public ActivityLayoutRegistry(androidx.window.layout.SidecarCompat component) {
        this.component = component;
        this.listeners = new CopyOnWriteArrayList<>();

        // With no component, the listener list stays empty and each registration gets an empty
        // result at once.
        if (component == null) {
            return;
        }
        component.setExtensionCallback(new ConfigurableHandler(this, (byte) 10));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unregisterConsumer(LayoutConsumer layoutConsumer) {
        // A null consumer throws NullPointerException here, before the lock is taken.
        layoutConsumer.getClass();
        lock.lock();
        try {
            if (component == null) {
                return;
            }
            // Matches are compared by identity. A consumer registered for several activities loses
            // all of its entries.
            ArrayList<ListenerEntry> toRemove = new ArrayList<>();
            for (ListenerEntry listener : listeners) {
                if (listener.consumer == layoutConsumer) {
                    toRemove.add(listener);
                }
            }

            listeners.removeAll(toRemove);

            // This runs after removeAll, so removeListener sees only the entries that are left. An
            // activity is released only when none of its entries remains.
            for (ListenerEntry removed : toRemove) {
                removeListener(removed.activity);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Tells the component to stop tracking the supplied {@link Activity} once no listener is left for it.
     * @param activity The {@link Activity} whose listeners were removed.
     */
    private void removeListener(Activity activity) {
        // Any entry still left for this activity keeps it tracked.
        for (ListenerEntry l : listeners) {
            if (l.activity.equals(activity)) {
                return;
            }
        }

        if (component == null) {
            return;
        }

        ((androidx.window.layout.SidecarCompat) component)
                .onWindowLayoutChangeListenerRemoved(activity);
    }

    /**
     * Registers a consumer for layout updates of the activity provided.
     * <p>
     * Without a component, an empty result is delivered right away. If the activity is already
     * tracked, its last known result is delivered to the new consumer; otherwise the activity's
     * window is registered with the component, now or once it is attached.
     * @param activity an instance of {@link Activity} to connect the callback to
     * @param executor the executor kept with the callback
     * @param consumer the callback used to receive updates
     */
    @Override
    public void registerLayoutListener(Activity activity, DirectExecutor executor,
                                       ResultConsumer consumer) {
        lock.lock();
        try {
            if (component == null) {
                consumer.accept(new LayoutResult(EmptyList.INSTANCE));
                return;
            }

            // This check must come before the new entry is added, because afterwards the scan
            // would always match.
            boolean isActivityRegistered = false;

            for (ListenerEntry listener : listeners) {
                if (listener.activity.equals(activity)) {
                    isActivityRegistered = true;
                    break;
                }
            }

            ListenerEntry entry =
                    new ListenerEntry(activity, executor, consumer);

            listeners.add(entry);

            if (isActivityRegistered) {
                // The activity is already tracked: replay its last known result
                ListenerEntry activityListener = null;

                // The first match is an older entry, because the new entry was added at the end.
                for (ListenerEntry a : listeners) {
                    if (activity.equals(a.activity)) {
                        activityListener = a;
                        break;
                    }
                }

                LayoutResult lastResult = null;

                if (activityListener != null) {
                    lastResult = activityListener.lastResult;
                }

                // If no result has arrived yet, the new consumer gets nothing now and its
                // lastResult stays null.
                if (lastResult != null) {
                    entry.lastResult = lastResult;
                    entry.consumer.accept(lastResult);
                }

                return;
            }

            // Otherwise register the activity's window with the component.
            androidx.window.layout.SidecarCompat layoutComponent =
                    (androidx.window.layout.SidecarCompat) component;

            // The token is null until the window is attached. In that case registration waits for
            // an attach listener on the decor view.
            IBinder windowToken = null;

            Window w = activity.getWindow();

            if (w != null) {
                WindowManager.LayoutParams getAttrsResult = w.getAttributes();

                if (getAttrsResult != null) {
                    windowToken = getAttrsResult.token;
                }
            }

            if (windowToken != null) {
                layoutComponent.register(windowToken, activity);
            } else {
                AttachStateListener attachStateListener =
                        new AttachStateListener(layoutComponent, activity);
                activity.getWindow().getDecorView().addOnAttachStateChangeListener(attachStateListener);
            }
        } finally {
            lock.unlock();
        }
    }
}
