package com.ixvitro.fairnote;

/**
 * Source of a default view model provider factory and default creation extras.
 */
public interface ViewModelOwner {


    ViewModelProviderFactory getDefaultViewModelProviderFactory();

    CreationExtras getDefaultViewModelCreationExtras();
}
