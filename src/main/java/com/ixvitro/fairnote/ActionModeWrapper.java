/*
 * Wraps a context action bar so that callers can drive it through one action-mode object. It
 * forwards title, subtitle and custom-view calls to the controller's context view. It also owns
 * the menu, whose changes and item selections come back here through its callback. The
 * controller's activeMode field gates invalidate and finish, and finish clears that field. The
 * ApiKey callback is cleared at the end, so later menu events do nothing.
 */
package com.ixvitro.fairnote;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class ActionModeWrapper extends ActionModeBase implements DialogListener {

	/**
	 * Set at construction and nulled by finish, and menu events are only handled while it is
	 * non-null.
	 */
	public ApiKey callback;
	public final Context context;
	public final MenuBuilder menu;
	/**
	 * Weak, so a view set here can be collected once the context view drops it.
	 */
	public WeakReference customViewRef;
	public final ActionBarController presenter;

	/**
	 * Registering this object as the menu's callback sends menu changes to onMenuChanged and item
	 * clicks to onMenuItemSelected.
	 */
	public ActionModeWrapper(ActionBarController controller, Context context, ApiKey apiKey) {
		this.presenter = controller;
		this.context = context;
		this.callback = apiKey;

		MenuBuilder localMenuBuilder = new MenuBuilder(context);
		// Set before the menu is handed out, so the menu's items follow this default.
		localMenuBuilder.defaultShowAsAction = true;

		this.menu = localMenuBuilder;
		this.menu.callback = this;
	}

	@Override
	public void onMenuChanged(MenuBuilder menuBuilder) {
		if (this.callback != null) {
			// Reprepares the menu first, so the overflow menu reopens with the updated items.
			invalidate();
			// Reopen the overflow menu of the context bar, if it has one
			androidx.appcompat.widget.ActionMenuPresenter menuPresenter =
				this.presenter.contextView.mActionMenuPresenter;
			if (menuPresenter != null) {
				menuPresenter.showOverflowMenu();
			}
		}
	}

	@Override
	public void setTitleOptionalHint(boolean paramBoolean) {
		this.titleOptionalHint = paramBoolean;
		this.presenter.contextView.setTitleOptional(paramBoolean);
	}

	@Override
	public void setTitle(CharSequence paramCharSequence) {
		this.presenter.contextView.setTitle(paramCharSequence);
	}

	@Override
	public void setTitle(int paramInt) {
		// Looks the string up in the controller's context, not this mode's own context.
		setTitle(this.presenter.context.getResources().getString(paramInt));
	}

	@Override
	public void setSubtitle(CharSequence paramCharSequence) {
		this.presenter.contextView.setSubtitle(paramCharSequence);
	}

	@Override
	public void setSubtitle(int paramInt) {
		setSubtitle(this.presenter.context.getResources().getString(paramInt));
	}

	@Override
	public void setCustomView(View customView) {
		this.presenter.contextView.setCustomView(customView);
		// Kept only weakly, so getCustomView may return null after the view is gone.
		this.customViewRef = new WeakReference<>(customView);
	}

	@Override
	public final boolean isTitleOptional() {
		return this.presenter.contextView.Wwwwwwwwww;
	}

	@Override
	public final boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem paramMenuItem) {
		ApiKey apiKey = this.callback;
		if (apiKey != null) {
			// Click handling is delegated to the host wrapped inside the callback, with this mode
			// passed as the source.
			return ((ActionModeHost) apiKey.wrapped).onActionItemClicked(this, paramMenuItem);
		}
		return false;
	}

	@Override
	public final void invalidate() {
		// Does nothing once another mode is active or after finish has cleared activeMode.
		if (this.presenter.activeMode != this) {
			return;
		}
		MenuBuilder menuBuilder = this.menu;
		// Batches the item changes made by onPrepareActionMode, and the finally block ends the
		// batch even if that call throws.
		menuBuilder.beginUpdate();
		try {
			this.callback.onPrepareActionMode(this, menuBuilder);
		}
		finally {
			menuBuilder.endUpdate();
		}
	}

	@Override
	public final CharSequence getTitle() {
		return this.presenter.contextView.getTitle();
	}

	@Override
	public final CharSequence getSubtitle() {
		return this.presenter.contextView.getSubtitle();
	}

	@Override
	public final MenuInflater getMenuInflater() {
		// Builds a new inflater over this mode's context on every call.
		return new ContextMenuInflater(this.context);
	}

	@Override
	public final MenuBuilder getMenu() {
		return this.menu;
	}

	@Override
	public final View getCustomView() {
		Reference resourceReference = this.customViewRef;
		if (resourceReference != null) {
			// Returns null if the view has been collected, and also when no view was ever set.
			return (View) resourceReference.get();
		}
		return null;
	}

	@Override
	public final void finish() {
		ActionBarController controller = this.presenter;
		if (controller.activeMode != this) {
			return;
		}
		// With deferClose set, the destroy callback is not called here; the mode and callback are
		// stored on the controller as pending instead.
		if (controller.deferClose) {
			controller.pendingMode = this;
			controller.pendingCallback = this.callback;
		}
		else {
			this.callback.onDestroyActionMode(this);
		}
		// Cleared after the destroy step, so no menu event can reach the callback again.
		this.callback = null;
		controller.setContextViewVisible(false);
		ActionBarContextView localActionBarContextView = controller.contextView;
		if (localActionBarContextView.Wwwwwwwwwwwwwwwwww == null) {
			localActionBarContextView.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww();
		}
		controller.overlay.setHideOnContentScrollEnabled(controller.hideOnContentScroll);
		// Cleared last, which makes any further finish or invalidate call on this mode a no-op.
		controller.activeMode = null;
	}
}
