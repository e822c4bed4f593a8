/*
 * Holds one target object and a kind tag that together decide which of many callback roles an
 * instance plays. Each constructor sets the kind and builds or stores the target, and each
 * interface method casts target to the type its role needs. A caller must call only the methods
 * that match how target was set; a mismatched call fails with ClassCastException on the cast.
 * Several methods expect target types that no constructor here produces, so those roles rely on
 * target being assigned directly, which its public, non-final field allows.
 */
package com.ixvitro.fairnote;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.preference.DialogPreference;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.afollestad.materialdialogs.prefs.MaterialEditTextPreference;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingtoolbar.FloatingToolbarLayout;
import com.ixvitro.fairnote.view.ColorChooserPreference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;

/**
 * Library code that R8 merged into TypedHolder (insets, menus, content info, snackbar, FAB sizes,
 * protobuf info factories, content provider client, typeface and confirm-fragment callbacks). It
 * is kept out of the build: the library interfaces and classes it names are not in the project.
 * The app's part (billing connection, accent colour choice) stays in TypedHolder.
 */
public final class TypedHolderLibraryParts implements SubMenuCallback, StateObserver, MenuHoverListener, FabSize, InsetsListener, ValueSupplier2, ContentInfoBuilder, TypefaceCallback, ButtonCallback, CursorSource, ConnectionFailedCallback, FailureListener {

    /**
     * Role tag fixed by the constructor: 2 for the no-argument form, and 14, 23, 26, 5 or 16 for
     * the others. Only onApplyWindowInsets reads it; there 12 and 15 pick their own cases and
     * every other value takes the floating-toolbar case.
     */
    public final byte kind;
    /**
     * The object every method casts and acts on; its runtime type must match the role of the
     * method being called.
     */
    public Object target;
    /**
     * Shared fallback factory, created once when the class loads and used whenever the reflective
     * lookup in the no-argument constructor fails.
     */
    public static final InfoFactoryHolder fallbackInfo = new InfoFactoryHolder((byte) 1);

    /**
     * Builds a composite info factory from the default factory followed by a descriptor-based one,
     * loaded by reflection when it is available.
     */
    public TypedHolderLibraryParts() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        kind = 2;
        InfoFactory info;
        try {
            // getInstance is looked up and invoked as a static method with no arguments. A missing
            // class, a missing method, a failed call or a result that is not an InfoFactory all
            // land in the catch.
            info = (InfoFactory) Class.forName("com.google.protobuf.DescriptorMessageInfoFactory")
                    .getDeclaredMethod("getInstance", null).invoke(null, null);
        } catch (Exception e) {
            info = fallbackInfo;
        }
        InfoFactory[] newInfos = {InfoFactoryHolder.defaultFactory, info};
        CompositeInfoFactory wrapper = new CompositeInfoFactory(newInfos);
        Charset charset = ProtoInternal.defaultCharset;
        target = wrapper;
    }

    // Used with kind 14
    public TypedHolderLibraryParts(ClipData data, int flag) {
        kind = 14;
        // Builder creation is delegated to ContentInfoHelper. setSource, setUri, setExtras and
        // build later cast target to ContentInfo.Builder, so they belong to this kind.
        target = ContentInfoHelper.newBuilder(data, flag);
    }

    // Used with kind 23
    public TypedHolderLibraryParts(Context context, Uri uri) {
        kind = 23;
        // An unstable client is acquired for the uri. It is null when no provider matches, a case
        // that both close and query allow for. close releases the client, so each instance built
        // this way should be closed once.
        target = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    // Used with kind 26
    public TypedHolderLibraryParts(Uri uri, ClipDescription description, Uri referrer) {
        kind = 26;
        // API 25 and later use the platform-backed holder. Older releases get the holder built
        // with kind 21 and a false last argument.
        if (Build.VERSION.SDK_INT >= 25) {
            target = new PlatformInputContent(uri, description, referrer);
        } else {
            target = new InputContentHolder((byte) 21, uri, description, referrer, false);
        }
    }

    // Used with kind 5
    public TypedHolderLibraryParts(com.google.android.gms.common.internal.BaseGmsClient client) {
        kind = 5;
        // A null client fails here with NullPointerException, before it can be stored for
        // onConnectionFailed.
        Objects.requireNonNull(client);
        target = client;
    }

    // Used with kind 16
    public TypedHolderLibraryParts(RenderSource dialog, RenderOptions eglConfig) {
        kind = 16;
        HostConfig localRenderHost = HostConfig.defaultConfig;
        HostEntry gmaHostConfig = new HostEntry(dialog, eglConfig);
        target = new CompatWrapper(gmaHostConfig, (byte) 17);
    }

    /**
     * The view is hidden only while it still has a parent, but the snackbar host is told with 0
     * either way. target must be a SnackbarHost.
     */
    public void hideView(View view) {
        if (view.getParent() != null) {
            view.setVisibility(View.GONE);
        }
        ((SnackbarHost) this.target).onHidden(0);
    }

    @Override
    public WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper insets) {
        switch (kind) {
            case 12:
                CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) target;
                // Insets are stored only when the layout fits system windows; otherwise null is
                // stored, so toggling that flag alone also triggers a relayout.
                WindowInsetsWrapper systemInsets = toolbarLayout.getFitsSystemWindows() ? insets : null;
                if (!Objects.equals(toolbarLayout.Kkkkkkkkkkkkkkkkkkkkkk, systemInsets)) {
                    toolbarLayout.Kkkkkkkkkkkkkkkkkkkkkk = systemInsets;
                    toolbarLayout.requestLayout();
                }
                // The returned insets have their system part consumed, so later steps of the
                // dispatch do not see it.
                return insets.impl.consumeSystemInsets();
            case 15:
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) target;
                InsetsImpl rootWindowInsets = insets.impl;
                // The work below runs only when the insets differ from the stored ones, so
                // repeated identical dispatches skip the child loop and the relayout.
                if (!Objects.equals(coordinatorLayout.Wwwwwwwwwwwwwww, insets)) {
                    coordinatorLayout.Wwwwwwwwwwwwwww = insets;
                    // With a positive top inset the layout keeps drawing. It skips drawing only
                    // when the top inset is 0 and it has no background. Example: a top inset of 24
                    // with no background gives setWillNotDraw(false).
                    boolean topInsetNonZero = insets.getTopInset() > 0;
                    coordinatorLayout.Wwwwwwwwwwwwww = topInsetNonZero;
                    coordinatorLayout.setWillNotDraw(!topInsetNonZero && coordinatorLayout.getBackground() == null);
                    // Children see the insets only if nothing has consumed them yet.
                    if (!rootWindowInsets.isConsumed()) {
                        int childCount = coordinatorLayout.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View childView = coordinatorLayout.getChildAt(i);
                            WeakHashMap map = FocusHelper.viewMap;
                            // Only children that fit system windows and have a behavior receive
                            // the insets. Each behavior's result is passed to the next child, and
                            // the loop stops at the first result that is consumed.
                            if (childView.getFitsSystemWindows()) {
                                androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams lp = (androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams) childView.getLayoutParams();
                                if (lp.mBehavior != null) {
                                    insets = lp.mBehavior.onApplyWindowInsets(coordinatorLayout, childView, insets);
                                    if (insets.impl.isConsumed()) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    coordinatorLayout.requestLayout();
                }
                // Unlike kind 12, the insets are returned as the child behaviors left them.
                return insets;
            default:
                FloatingToolbarLayout toolbarLayoutF = (FloatingToolbarLayout) this.target;
                // Insets are recorded only when at least one of the four flags is set. With all
                // four false the toolbar keeps its old values and the insets pass through
                // unchanged.
                if (toolbarLayoutF.Wwwwwwwwwwwwwwwwwwwwwwwwwwww
                        || toolbarLayoutF.Wwwwwwwwwwwwwwwwwwwwwwwwww
                        || toolbarLayoutF.Wwwwwwwwwwwwwwwwwwwwwwwwwww
                        || toolbarLayoutF.Wwwwwwwwwwwwwwwwwwwwwwwww) {
                    // The four edges of the insets for type mask 143 are copied into the toolbar's
                    // fields before the toolbar is told to update.
                    InsetValues navBarInsets = insets.impl.getInsets(143);
                    toolbarLayoutF.Wwwwwwwwwwwwwwwwwwwwwww = navBarInsets.left;
                    toolbarLayoutF.Wwwwwwwwwwwwwwwwwwwwww = navBarInsets.right;
                    toolbarLayoutF.Wwwwwwwwwwwwwwwwwwww = navBarInsets.top;
                    toolbarLayoutF.Wwwwwwwwwwwwwwwwwwwww = navBarInsets.bottom;
                    toolbarLayoutF.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww();
                }
                return insets;
        }
    }

    @Override
    public void onStateChanged(Object object) {
        // The state arrives boxed; an object that is not an Integer throws ClassCastException when
        // it is unboxed.
        int newState = (int) object;
        ConfirmFragment confirmFragment = (ConfirmFragment) this.target;
        Handler handler = confirmFragment.handler;
        StateResetTask resetTask = confirmFragment.resetTask;
        // Any pending reset is cancelled here and posted again at the end, so the reset runs 2000
        // ms after the latest state change rather than after an earlier one.
        handler.removeCallbacks(resetTask);
        if (confirmFragment.iconView != null) {
            int previousState = confirmFragment.viewModel.iconState;
            Context context = confirmFragment.getContext();
            Drawable icon = null;
            if (context != null) {
                // The icon depends on the transition. 0 to 1, 2 to 1 and 1 to 3 show the
                // fingerprint icon, and 1 to 2 shows the error icon. Any other pair, such as 0 to
                // 2, gives no icon.
                if (previousState == 0 && newState == 1) {
                    icon = context.getDrawable(DrawableIds.fingerprint_dialog_fp_icon);
                } else if (previousState == 1 && newState == 2) {
                    icon = context.getDrawable(DrawableIds.fingerprint_dialog_error);
                } else if (previousState == 2 && newState == 1) {
                    icon = context.getDrawable(DrawableIds.fingerprint_dialog_fp_icon);
                } else if (previousState == 1 && newState == 3) {
                    icon = context.getDrawable(DrawableIds.fingerprint_dialog_fp_icon);
                }
            }
            // The stored state advances only when an icon was chosen. An unmatched transition
            // therefore leaves the old state, which the next call compares against. Example:
            // stored 0 and new 2 keeps 0.
            if (icon != null) {
                confirmFragment.iconView.setImageDrawable(icon);
                // Only the two transitions between states 1 and 2 animate.
                if ((previousState == 1 && newState == 2) || (previousState == 2 && newState == 1)) {
                    AnimationHelper.startAnimation(icon);
                }
                confirmFragment.viewModel.iconState = newState;
            }
        }
        TextView textView = confirmFragment.statusText;
        if (textView != null) {
            // State 2 colours the status text with the error colour; every other state uses the
            // normal colour.
            textView.setTextColor(newState == 2 ? confirmFragment.errorColor : confirmFragment.normalColor);
        }
        handler.postDelayed(resetTask, 2000L);
    }

    @Override
    public void close() {
        // The checks run in order: AutoCloseable first, then ExecutorService, then release. A null
        // target does nothing. ContentProviderClient is AutoCloseable from API 24, so release is
        // reached only on older releases.
        try {
            ContentProviderClient provider = (ContentProviderClient) this.target;
            if (provider != null) {
                if (provider instanceof AutoCloseable) {
                    ((AutoCloseable) provider).close();
                    return;
                }
                if (provider instanceof ExecutorService) {
                    DragCompat.shutdownAndWait((ExecutorService) provider);
                    return;
                }
                provider.release();
            }
        } catch (Throwable thrown) {
            // Any throwable, checked ones included, is rethrown unchanged. sneakyThrow never
            // returns, so the throw keyword here only ends the flow.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onTypefaceApplied(Typeface typeface) {
        TypefaceTarget fragment = (TypefaceTarget) this.target;
        // The text is refreshed, with false, only when applyTypeface reports true.
        if (fragment.applyTypeface(typeface)) {
            fragment.refreshText(false);
        }
    }

    @Override
    public Object get() {
        // target must be a no-argument Constructor. An exception thrown by the constructor body is
        // reported and null is returned, while instantiation and access failures throw.
        Constructor constructor = (Constructor) this.target;
        try {
            return constructor.newInstance(null);
        } catch (InstantiationException instException) {
            throw new RuntimeException("Failed to invoke " + constructor + " with no args", instException);
        } catch (InvocationTargetException targetException) {
            TransportContextLoader.reportFailure(
                    "Failed to invoke " + constructor + " with no args",
                    targetException.getTargetException()
            );
            return null;
        } catch (IllegalAccessException accessException) {
            throw new AssertionError(accessException);
        }
    }

    @Override
    public ViewGroup.LayoutParams createLayoutParams() {
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, used for both width and height.
        return new ViewGroup.LayoutParams(-2, -2);
    }

    @Override
    public int getButtonWidth() {
        ExtendedFloatingActionButton fab = (ExtendedFloatingActionButton) this.target;
        // Content width is the measured width minus start and end padding, plus the two stored
        // widths. Example: measured 200, padding 16 and 16, stored 24 and 56 gives 248.
        return fab.getMeasuredWidth() - fab.getPaddingStart() - fab.getPaddingEnd()
                + fab.Kkkkkkkkk + fab.Kkkkkkkk;
    }

    public String getText() {
        ExportState state = (ExportState) this.target;
        // Only a text export state yields a string, built from its output buffer, which must be a
        // StringBuilder. Any other state, or null, gives null.
        if (state instanceof TextExportState) {
            return ((StringBuilder) ((TextExportState) state).output.buffer).toString();
        }
        return null;
    }

    @Override
    public void setSource(int index) {
        ContentInfoHelper.setFlags((ContentInfo.Builder) this.target, index);
    }

    @Override
    public void onButtonClick(ButtonDialog dialog, DialogButton which) {
        DialogPreference preference = (MaterialEditTextPreference) this.target;
        // Ordinal 1 maps to -3 (DialogInterface.BUTTON_NEUTRAL), ordinal 2 to -2
        // (BUTTON_NEGATIVE), and every other ordinal to -1 (BUTTON_POSITIVE).
        int ordinal = which.ordinal();
        if (ordinal != 1) {
            if (ordinal != 2) {
                preference.onClick(dialog, -1);
                return;
            }
            preference.onClick(dialog, -2);
            return;
        }
        preference.onClick(dialog, -3);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // On success the client is called with null and its stored field. On failure the result
        // goes to the listener of the client's stored handler, if one is set, and that listener
        // must be a ConnectionFailureHandler.
        if (result.isSuccess()) {
            com.google.android.gms.common.internal.BaseGmsClient client = (com.google.android.gms.common.internal.BaseGmsClient) this.target;
            client.Wwwwwwwwwwwwwwwwwwwwwwww(null, client.Wwwwwwwwwwww);
        } else {
            WebDavClient fileDialog = ((com.google.android.gms.common.internal.BaseGmsClient) this.target).Wwwwwwwwwwwwwwwwwwww;
            if (fileDialog != null) {
                ((ConnectionFailureHandler) fileDialog.listener).onConnectionFailed(result);
            }
        }
    }

    @Override
    public void setUri(Uri uri) {
        ContentInfoHelper.setLinkUri((ContentInfo.Builder) this.target, uri);
    }

    @Override
    public boolean onMenuItemSelected(MenuModel menu) {
        androidx.appcompat.widget.ActionMenuPresenter menuHolder =
                (androidx.appcompat.widget.ActionMenuPresenter) this.target;
        // A selection in the presenter's own menu returns false at once. For a submenu, its item
        // id is recorded as the open submenu before the callback decides; with no callback the
        // result is false.
        if (menu != menuHolder.mMenu) {
            menuHolder.mOpenSubMenuId = ((SubMenuModel) menu).item.itemId;
            SubMenuCallback callback = menuHolder.mCallback;
            if (callback != null) {
                return callback.onMenuItemSelected(menu);
            }
        }
        return false;
    }

    @Override
    public int getExpandedWidth() {
        return ((ExtendedFloatingActionButton) this.target).Kkkkkkkk;
    }

    /**
     * Drops every pending message tied to this menu token, the same token that scheduleShow posts
     * with.
     */
    @Override
    public void cancelPending(MenuModel menu, MenuItem item) {
        ((CascadingPopup) this.target).handler.removeCallbacksAndMessages(menu);
    }

    @Override
    public int getFabHeight() {
        return ((ExtendedFloatingActionButton) this.target).getMeasuredHeight();
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String[] whereArgs) {
        ContentProviderClient client = (ContentProviderClient) this.target;
        // A null client gives null, and so does a RemoteException from the provider, so callers
        // cannot tell the two apart. The selection is fixed to "query = ?" and filled from
        // whereArgs.
        if (client == null) return null;

        Cursor cursor = null;
        try {
            cursor = client.query(uri, columns, "query = ?", whereArgs, null, null);
        } catch (RemoteException ignored) {
        }
        return cursor;
    }

    @Override
    public ContentInfoPayload build() {
        // Builds the platform ContentInfo and wraps it twice: first in a compat wrapper, then in a
        // payload.
        ContentInfo info = ((ContentInfo.Builder) this.target).build();
        return new ContentInfoPayload(new CompatWrapper(info));
    }

    @Override
    public void setExtras(Bundle bundle) {
        ContentInfoHelper.setExtras((ContentInfo.Builder) this.target, bundle);
    }

    @Override
    public void onItemSelectedChanged(MenuModel menu, boolean selected) {
        // A submenu closes its whole root menu, with false, before the callback hears of the
        // change.
        if (menu instanceof SubMenuModel) {
            ((SubMenuModel) menu).parentMenu.getRootMenu().close(false);
        }
        SubMenuCallback callback = ((androidx.appcompat.widget.ActionMenuPresenter) this.target).mCallback;
        if (callback != null) {
            callback.onItemSelectedChanged(menu, selected);
        }
    }

    @Override
    public void scheduleShow(MenuModel parent, MenuItemData item) {
        CascadingPopup menuState = (CascadingPopup) this.target;
        // Clearing every message first cancels any show that is still waiting.
        menuState.handler.removeCallbacksAndMessages(null);

        ArrayList menuItems = menuState.showingMenus;
        int sizeF = menuItems.size();
        int index = -1;
        // Finds the position of parent among the menus on screen. If parent is not showing,
        // nothing is scheduled.
        for (int i = 0; i < sizeF; i++) {
            if (parent == ((MenuItemHolder) menuItems.get(i)).menu) {
                index = i;
                break;
            }
        }

        if (index == -1) return;

        MenuItemHolder nextItem = null;
        // The menu after parent, if any, is handed to the runnable. When parent is the last menu
        // this is null.
        if (index + 1 < menuItems.size()) {
            nextItem = (MenuItemHolder) menuItems.get(index + 1);
        }
        // The runnable runs 200 ms from now on the uptime clock. It is posted with parent as its
        // token, so cancelPending for the same menu can remove it.
        menuState.handler.postAtTime(
                new ExportNotesRunnable(this, nextItem, item, parent),
                parent,
                SystemClock.uptimeMillis() + 200L
        );
    }

    @Override
    public int getCollapsedWidth() {
        // getCollapsedWidth and getExpandedWidth each return one of the two stored widths that
        // getButtonWidth adds.
        return ((ExtendedFloatingActionButton) this.target).Kkkkkkkkk;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked throwable leave a method that does not declare
        // it. This line always throws, so no RuntimeException is ever returned.
        throw (T) thrown;
    }
}
