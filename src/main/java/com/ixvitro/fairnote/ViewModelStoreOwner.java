package com.ixvitro.fairnote;

/**
 * Implemented by types that supply a ViewModelStore.
 */
public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
