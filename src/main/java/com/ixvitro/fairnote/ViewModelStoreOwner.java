/*
 * Contract for any object that can hand out an androidx ViewModelStore on request.
 */
package com.ixvitro.fairnote;

import androidx.lifecycle.ViewModelStore;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
