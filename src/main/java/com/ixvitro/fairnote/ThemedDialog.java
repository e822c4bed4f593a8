/*
 * Dialog that forwards content, view lookup, titles, menus and lifecycle calls to a PopupHolder
 * created on first use. A style of 0 is replaced by the context theme's dialogTheme attribute. The
 * result is given to the base dialog and to the delegate, which is then created with a null
 * bundle. Content setters call ensureSubDecor before forwarding.
 */
package com.ixvitro.fairnote;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

public class ThemedDialog extends LifecycleDialog implements Marker8 {
   public PopupHolder delegate;
   public final WindowKeyDispatcher listenerHelper = new WindowKeyDispatcher(this);

   public ThemedDialog(Context context, int styleRes) {
      // The theme must be resolved before super runs, so the static helper repeats the lookup done
      // below.
      super(context, resolveThemeResId(context, styleRes));
      DelegateBase delegate = this.getDelegate();
      if (styleRes == 0) {
         TypedValue outValue = new TypedValue();
         context.getTheme().resolveAttribute(ThemeAttrs.dialogTheme, outValue, true);
         styleRes = outValue.resourceId;
      }

      ((PopupHolder)delegate).themeResId = styleRes;
      delegate.onCreate((Bundle)null);
   }

   private static int resolveThemeResId(Context context, int styleRes) {
      if (styleRes == 0) {
         TypedValue outValue = new TypedValue();
         context.getTheme().resolveAttribute(ThemeAttrs.dialogTheme, outValue, true);
         styleRes = outValue.resourceId;
      }

      return styleRes;
   }

   /**
    * Gives callers the base Dialog key dispatch, bypassing the override below.
    */
   public final boolean superDispatchKeyEvent(KeyEvent event) {
      return super.dispatchKeyEvent(event);
   }

   @Override
   public final void addContentView(View view, ViewGroup.LayoutParams params) {
      this.ensureSubDecor();
      this.getDelegate().addContentView(view, params);
   }

   public final DelegateBase getDelegate() {
      if (this.delegate == null) {
         Api33Impl guard = DelegateBase.executionGuard;
         this.delegate = new PopupHolder(this.getContext(), this.getWindow(), this, this);
      }

      return this.delegate;
   }

   @Override
   public final void dismiss() {
      super.dismiss();
      this.getDelegate().dismiss();
   }

   @Override
   public final boolean dispatchKeyEvent(KeyEvent event) {
      View decor = this.getWindow().getDecorView();
      // Key events go through Prefs.dispatchKeyEvent with the listener helper and decor view.
      return Prefs.dispatchKeyEvent(this.listenerHelper, decor, (Marker8)this, event);
   }

   @Override
   public final View findViewById(int id) {
      return this.getDelegate().findViewById(id);
   }

   @Override
   public final void invalidateOptionsMenu() {
      this.getDelegate().invalidateMenu();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // Content is installed before the base onCreate, and the delegate's onCreate runs last.
      this.getDelegate().installContent();
      super.onCreate(savedInstanceState);
      this.getDelegate().onCreate(savedInstanceState);
   }

   @Override
   public final void onStop() {
      super.onStop();
      this.getDelegate().onStop();
   }

   @Override
   public final void setContentView(int layoutResId) {
      this.ensureSubDecor();
      this.getDelegate().setContentView(layoutResId);
   }

   @Override
   public final void setContentView(View view) {
      this.ensureSubDecor();
      this.getDelegate().setContentView(view);
   }

   @Override
   public final void setContentView(View view, ViewGroup.LayoutParams params) {
      this.ensureSubDecor();
      this.getDelegate().setContentView(view, params);
   }

   @Override
   public final void setTitle(int titleId) {
      super.setTitle(titleId);
      DelegateBase target = this.getDelegate();
      // The resource is resolved to text so the delegate receives the title string.
      String title = this.getContext().getString(titleId);
      target.setTitle(title);
   }

   @Override
   public void setTitle(CharSequence title) {
      super.setTitle(title);
      this.getDelegate().setTitle(title);
   }
}
