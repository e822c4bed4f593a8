/*
 * A single adapter class that implements many listener and helper interfaces. Each instance holds
 * a kind byte and an untyped target, and the constructors set both. Most interface methods cast
 * target to the one type they need, so a method must only be called on an instance built with a
 * matching target. Some methods (onClick, onMenuItemSelected, onMenuChanged) also branch on kind
 * to pick the target type or behaviour.
 */
package com.ixvitro.fairnote;

import android.content.DialogInterface;
import android.database.Cursor;
import android.util.SparseIntArray;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.viewpager2.widget.ViewPager2;

import com.afollestad.materialdialogs.prefs.MaterialListPreference;
import com.afollestad.materialdialogs.prefs.MaterialMultiSelectListPreference;
import com.google.android.gms.internal.play_billing.zzfv;
import com.google.android.material.navigation.NavigationView;
import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.activity.NoteListWidgetConfigActivity;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ConnectionPool implements FailureListener, DialogListener, CancelListener, AssetListener, Canceller, MenuListener, ClickListener, ConfigurableHelper {
    /**
     * Selects a branch in the methods that switch on it. Constructors taking a typed argument fix
     * it; the others take it from the caller.
     */
    public final byte kind;
    /**
     * Untyped on purpose: each method casts it, so a wrong pairing of method and target fails with
     * ClassCastException.
     */
    public Object target;

    public ConnectionPool(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    public ConnectionPool(ThreadFactoryCompat threadFactory) {
        this.kind = (byte)13;
        // With no core threads, an unbounded maximum and a SynchronousQueue, each task is handed
        // straight to an idle thread or a new one. Threads idle for 60 seconds end, so an unused
        // pool keeps no threads.
        this.target = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<>(), threadFactory);
    }

    public ConnectionPool(byte kind) {
        this.kind = kind;
        // Kind 20 gets a SparseIntArray. Every other kind gets a LinkedHashSet, which keeps
        // insertion order and drops duplicates.
        switch (kind) {
            case 20:
                Object unused = PlayServicesChecker.instance;
                this.target = new SparseIntArray();
                break;
            default:
                this.target = new LinkedHashSet<>();
        }
    }

    /**
     * Leaves target null, so any method that casts or dereferences it fails until it is set.
     */
    public ConnectionPool(byte kind, boolean unusedFlag) {
        this.kind = kind;
    }

    public ConnectionPool(BitUtils bitUtils) {
        this.kind = (byte)23;
        this.target = bitUtils;
        // Links the two objects both ways, so writeMessage can reach the BitUtils through target
        // while BitUtils holds this instance.
        bitUtils.connection = this;
    }

    public ConnectionPool(LayoutRegistry registry) {
        this.kind = (byte)18;
        int unused = AuthPolicy.value;
        this.target = registry;
    }

    private final void dispatchMenuChanged(MenuBuilder menu) {
    }

    @Override
    public void onClick(AppDialog dialog, Sentiment sentiment) {
        switch (this.kind) {
            case 0:
                MaterialListPreference preference = (MaterialListPreference)this.target;
                // Maps the sentiment ordinal to a dialog button: 1 gives neutral, 2 gives
                // negative, and any other ordinal (including 0) gives positive.
                switch (sentiment.ordinal()) {
                    case 1:
                        preference.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        break;
                    case 2:
                        preference.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        break;
                    default:
                        preference.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                break;
            default:
                MaterialMultiSelectListPreference multiSelectListPreference = (MaterialMultiSelectListPreference)this.target;
                switch (sentiment.ordinal()) {
                    case 1:
                        multiSelectListPreference.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        break;
                    case 2:
                        multiSelectListPreference.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        break;
                    default:
                        multiSelectListPreference.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
        }

    }

    public void writeMessage(int fieldNumber, Object value, MessageSchema messageSchema) throws zzfv {
        BitUtils bitUtils = (BitUtils)this.target;
        LiteMessage liteMessage = (LiteMessage)value;
        // Writes the field as tag, then byte length, then body. The length must come from the same
        // schema used to write the body, or the prefix will not match the bytes that follow.
        bitUtils.writeTag(fieldNumber, 2);
        bitUtils.writeLength(liteMessage.getSerializedSize(messageSchema));
        messageSchema.writeTo(liteMessage, this);
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder builder, MenuItem item) {
        byte kind = this.kind;
        boolean result = false;
        // Only kind 3 handles the selection. It returns true only when the navigation view has a
        // listener, and that listener must be a MainActivityHandler or the cast fails.
        switch (kind) {
            case 3:
                BottomNavigationListener listener = ((NavigationView)this.target).listener;
                if (listener != null) {
                    MainActivity activity = ((MainActivityHandler)listener).activity;
                    boolean unused = MainActivity.yandexBackupPending;
                    item.getTitle();
                    activity.closeDrawerAndNavigate(item);
                    result = true;
                }

                return result;
            default:
                return false;
        }
    }

    /**
     * Reads every row of the cached URI's query as key (column 0) and value (column 1).
     */
    public Object readAllPairs() {
        UriValueCache cache = (UriValueCache)this.target;
        Cursor cursor = cache.resolver.query(cache.uri, UriValueCache.projection, null, null, null);
        // A null cursor or zero rows both give the shared immutable empty map, so callers must not
        // modify the result.
        if (cursor == null) {
            return Collections.EMPTY_MAP;
        } else {
            Cursor c = cursor;

            Object pairs;
            try {
                int size = c.getCount();
                // This return still runs the finally block, so the cursor is closed on the empty
                // path too.
                if (size == 0) {
                    pairs = Collections.EMPTY_MAP;
                    return pairs;
                }

                Map map;
                // Up to 256 rows go into an EmptyValue sized to the row count. With more, for
                // example 1000 rows, a HashMap of capacity 1000 and load factor 1.0 holds every
                // row without resizing.
                if (size <= 256) {
                    map = new EmptyValue(size);
                } else {
                    map = new HashMap(size, 1.0F);
                }

                // With the HashMap, a key repeated in later rows keeps the last row's value.
                while (c.moveToNext()) {
                    map.put(c.getString(0), c.getString(1));
                }

                pairs = map;
            } finally {
                c.close();
            }

            return pairs;
        }
    }

    @Override
    public void onResult(int code, Object data) {
        if (code == 6 || code == 7 || code == 8) {
            Throwable error = (Throwable)data;
        }

        ((ProfileInstallReceiver)this.target).setResultCode(code);
    }

    @Override
    public boolean onSelection(AppDialog dialog, int which, CharSequence text) {
        NoteListWidgetConfigActivity target = (NoteListWidgetConfigActivity)this.target;
        // Choices 0 to 4 dismiss the dialog and save opacity 100, 75, 50, 25 or 0; for example,
        // choice 2 saves 50. Any other index leaves the dialog open. The result is true in every
        // case.
        switch (which) {
            case 0:
                dialog.dismiss();
                target.saveOpacity(100);
                break;
            case 1:
                dialog.dismiss();
                target.saveOpacity(75);
                break;
            case 2:
                dialog.dismiss();
                target.saveOpacity(50);
                break;
            case 3:
                dialog.dismiss();
                target.saveOpacity(25);
                break;
            case 4:
                dialog.dismiss();
                target.saveOpacity(0);
            default:
                return true;
        }
        return true;
    }

    @Override
    public ResponseSource getSource() {
        return (RequestQueue)this.target;
    }

    @Override
    public boolean onPreviousPage(View view) {
        ViewPager2 currentPager = (ViewPager2)view;
        BufferPolicy policy = (BufferPolicy)this.target;
        // On the first page the computed page is -1; it is passed on unchanged.
        int page = currentPager.getCurrentItem() - 1;
        ViewPager2 pager = (ViewPager2)policy.pager;
        // Only when the pager's Wwwwwwwwwww flag is set is the page change requested, with true as
        // the second argument. The method returns true in either case.
        if (pager.Wwwwwwwwwww) {
            pager.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(page, true);
        }

        return true;
    }

    @Override
    public TunnelConnection awaitResponse() {
        try {
            RequestQueue queue = (RequestQueue)this.target;
            IOException suppressed = null;

            // Works through connect plans until one yields a connection, a non-retryable failure
            // occurs, or the queue runs out.
            while (!queue.isEmpty()) {
                try {
                    ConnectPlan plan = queue.next();
                    if (!plan.isDone()) {
                        Result result = plan.runNext();
                        // When a step gives neither a follow-up plan nor an error, finishConnect
                        // is called for the final result.
                        if (result.nextConnection == null && result.exceptionToThrow == null) {
                            result = plan.finishConnect();
                        }

                        ConnectPlan nextPlan = result.nextConnection;
                        Throwable e = result.exceptionToThrow;
                        if (e != null) {
                            // An IOException thrown here is caught below and counted as a failed
                            // attempt. Any other throwable leaves the loop and reaches the outer
                            // handler.
                            throw e;
                        }

                        if (nextPlan != null) {
                            // The follow-up plan goes to the front of the pending list, so it is
                            // tried next before older plans.
                            queue.pending.addFirst(nextPlan);
                            continue;
                        }
                    }

                    // Reached when the plan was already done, or when its step ended with neither
                    // error nor follow-up plan.
                    return plan.toConnection();
                } catch (IOException e) {
                    // The first IOException is kept and later ones are attached to it as
                    // suppressed. When canRetry says no, the first one is thrown with all of them.
                    if (suppressed == null) {
                        suppressed = e;
                    } else {
                        DebugUtils.addSuppressed(suppressed, e);
                    }

                    if (!queue.canRetry(null)) {
                        throw suppressed;
                    }
                }
            }

            // An empty queue ends with a "Canceled" runtime error from this helper. The null
            // return is reached only if the helper returns normally.
            SettingsCallbacks.throwRuntimeException("Canceled");
            return null;
        } catch (Throwable thrown) {
            // Rethrows unchecked, so a checked exception such as IOException leaves this method
            // even though it declares none.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onCancel() {
        ((CancelableTask)this.target).cancel();
    }

    @Override
    public void onMenuChanged(MenuBuilder menu) {
        switch (this.kind) {
            case 3:
                break;
            case 14:
                Toolbar toolbar = (Toolbar)this.target;
                androidx.appcompat.widget.ActionMenuPresenter menuView = toolbar.mMenuView.mPresenter;
                if (menuView == null || !menuView.isOverflowMenuShowing()) {
                    // Each registered provider prepares the menu, but only while no overflow menu
                    // is showing. Iterating a CopyOnWriteArrayList walks a snapshot, so providers
                    // may be added or removed during the loop.
                    for (MenuProviderCallbacks callbacks : (CopyOnWriteArrayList<MenuProviderCallbacks>)toolbar.Kkkkkkkkkkkkkkkkkkkk.providers) {
                        callbacks.onPrepareMenu(menu);
                    }
                }

                // Passes the change on to the toolbar's own listener, if one is set, after the
                // providers have run.
                ConnectionPool listener = toolbar.Kkkkkkkkkkkk;
                if (listener != null) {
                    listener.onMenuChanged(menu);
                }
                break;
            default:
                WindowHolder2 holder = (WindowHolder2)this.target;
                boolean overflowShown = holder.toolbar.menuView.isOverflowReserved();
                Window.Callback callback = holder.callback;
                // With the overflow reserved, the window callback is told the panel closed.
                // Otherwise the panel is announced as opened only if onPreparePanel accepts the
                // menu.
                if (overflowShown) {
                    callback.onPanelClosed(108, menu);
                } else if (callback.onPreparePanel(0, null, menu)) {
                    callback.onMenuOpened(108, menu);
                }
        }

    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at runtime and the original throwable
        // propagates unchanged. The RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
