/*
 * Supplies the default factory and creation extras used to build this owner's view models.
 */
package com.ixvitro.fairnote;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public interface ViewModelOwner {


    ViewModelProvider.Factory getDefaultViewModelProviderFactory();

    CreationExtras getDefaultViewModelCreationExtras();
}
