/*
 * Wraps another ActionMode.Callback and rewrites the PROCESS_TEXT entries of the text-selection
 * menu before it is shown. Every callback forwards to the delegate. onPrepareActionMode first
 * strips existing PROCESS_TEXT items through the hidden removeItemAt method, which it looks up by
 * reflection on first use and caches. It then adds one item per allowed handler activity. Handlers
 * from this app are always kept, while handlers from other apps are kept only if exported and any
 * permission they require is granted.
 */
package com.ixvitro.fairnote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.Editable;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public final class ProcessTextCallback implements ActionMode.Callback {
  public final ActionMode.Callback delegate;
  /**
   * Set by the first onPrepareActionMode call so that the reflective lookup runs only once.
   */
  public boolean initialized;
  /**
   * True when MenuBuilder.removeItemAt was found; the cached Method is then used for menus that
   * are MenuBuilder instances.
   */
  public boolean menuRemovalSupported;
  public Method removeItemAtMethod;
  public Class menuBuilderClass;
  public final TextView textView;
  
  public ProcessTextCallback(final ActionMode.Callback delegate, final TextView textView) {
    this.delegate = delegate;
    this.textView = textView;
    initialized = false;
  }
  
  @Override
  public final boolean onActionItemClicked(final ActionMode actionMode, final MenuItem menuItem) {
    return delegate.onActionItemClicked(actionMode, menuItem);
  }
  
  @Override
  public final boolean onCreateActionMode(final ActionMode actionMode, final Menu menu) {
    return delegate.onCreateActionMode(actionMode, menu);
  }
  
  @Override
  public final void onDestroyActionMode(final ActionMode actionMode) {
    delegate.onDestroyActionMode(actionMode);
  }
  
  @Override
  public final boolean onPrepareActionMode(final ActionMode actionMode, final Menu menu) {
    final TextView textView = this.textView;
    final Context context = textView.getContext();
    final PackageManager packageManager = context.getPackageManager();
    if (!initialized) {
      initialized = true;
      try {
        menuBuilderClass = Class.forName("com.android.internal.view.menu.MenuBuilder");
        removeItemAtMethod = menuBuilderClass.getDeclaredMethod("removeItemAt", Integer.TYPE);
        menuRemovalSupported = true;
      }
      catch (ClassNotFoundException | NoSuchMethodException ex) {
        menuBuilderClass = null;
        removeItemAtMethod = null;
        menuRemovalSupported = false;
      }
    }
    try {
      // For other menu classes, or after a failed lookup, removeItemAt is looked up on the menu's
      // own class on every call.
      final Method method = menuRemovalSupported && menuBuilderClass.isInstance(menu)
          ? removeItemAtMethod : menu.getClass().getDeclaredMethod("removeItemAt", Integer.TYPE);
      // Drop the process-text entries already in the menu; the allowed ones are added again below.
      for (int i = menu.size() - 1; i >= 0; i--) {
        // Walking from the end keeps the indices of unvisited items stable while removals shift
        // later items down.
        final MenuItem item = menu.getItem(i);
        if (item.getIntent() != null && "android.intent.action.PROCESS_TEXT".equals(item.getIntent().getAction())) {
          method.invoke(menu, new Object[] { i });
        }
      }
    }
    catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
      // When items cannot be removed, the menu goes to the delegate without any handlers being
      // added.
      return delegate.onPrepareActionMode(actionMode, menu);
    }
    final ArrayList<ResolveInfo> list = new ArrayList<>();
    // Handlers are queried only for an Activity context; with any other context, no entries are
    // added back.
    if (context instanceof Activity) {
      for (final ResolveInfo resolveInfo : packageManager.queryIntentActivities(new Intent().setAction("android.intent.action.PROCESS_TEXT").setType("text/plain"), 0)) {
        if (!context.getPackageName().equals(resolveInfo.activityInfo.packageName)) {
          if (!resolveInfo.activityInfo.exported) {
            continue;
          }
          // Any result other than 0, which is PackageManager.PERMISSION_GRANTED, skips the
          // handler.
          if (resolveInfo.activityInfo.permission != null && context.checkSelfPermission(resolveInfo.activityInfo.permission) != 0) {
            continue;
          }
        }
        list.add(resolveInfo);
      }
    }
    for (int j = 0; j < list.size(); ++j) {
      final ResolveInfo resolveInfo2 = list.get(j);
      // Order j + 100 places the handlers after items with lower order values and keeps the query
      // order, so the third handler gets order 102.
      final MenuItem add = menu.add(0, 0, j + 100, resolveInfo2.loadLabel(packageManager));
      final Intent intent = new Intent().setAction("android.intent.action.PROCESS_TEXT").setType("text/plain");
      boolean b = true;
      // The handler may edit the text only when the view holds an Editable, acts as a text editor
      // and is enabled; otherwise the READONLY extra is true.
      if (textView.getText() instanceof Editable && textView.onCheckIsTextEditor() && textView.isEnabled()) {
        b = false;
      }
      // setClassName targets that exact activity, and setShowAsAction(1) is
      // SHOW_AS_ACTION_IF_ROOM.
      add.setIntent(intent.putExtra("android.intent.extra.PROCESS_TEXT_READONLY", b).setClassName(resolveInfo2.activityInfo.packageName, resolveInfo2.activityInfo.name)).setShowAsAction(1);
    }
    return delegate.onPrepareActionMode(actionMode, menu);
  }
}
