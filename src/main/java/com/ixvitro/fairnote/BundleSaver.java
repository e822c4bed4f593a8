/*
 * Produces a saved-state Bundle for BundleProvider in one of four ways, chosen by the type byte
 * fixed at construction. source is cast to the class that type expects, so a mismatched pair fails
 * with ClassCastException when the state is saved.
 */
package com.ixvitro.fairnote;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;

public final class BundleSaver implements BundleProvider {

    public final byte type;
    public final Object source;

    public BundleSaver(Object source, byte type) {
        this.type = type;
        this.source = source;
    }
    @Override
    public final Bundle saveInstanceState() {
        // Type 0 reads a ComponentActivity, 1 a FragmentActivity and 2 a FragmentManager; any
        // other value uses FragmentStateSupplier.
        switch (this.type) {
            case 0:
                ComponentActivity componentActivity = (ComponentActivity) this.source;
                return componentActivity.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww();
            case 1:
                FragmentActivity fragmentActivity = (FragmentActivity) this.source;
                // repeat until the call reports that nothing changed any more
                while (FragmentActivity.Wwwwwwwwwwwwwwwwwwwwwwwwwww(fragmentActivity.Wwwwwwwwwwwwwwwwwwwwwwwwwwww())) {}
                // After the loop, the lifecycle receives ON_STOP and an empty Bundle is returned,
                // so this branch puts no state into the result.
                fragmentActivity.Wwwwwwwwwwwwwwwwwwwwwwwwww.handleLifecycleEvent(LifecycleEvent.ON_STOP);
                return new Bundle();
            case 2:
                androidx.fragment.app.FragmentManager manager = (androidx.fragment.app.FragmentManager) this.source;
                return manager.saveAllStateInternal();
            default:
                return FragmentStateSupplier.saveState((FragmentStateSupplier) this.source);
        }
    }
}
