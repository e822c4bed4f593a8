/*
 * Creates view models, passing a StateHandle to the constructor that findMatchingConstructor
 * finds. When no constructor matches, it falls back to an AndroidModelFactory or a shared Cell.
 * create2 builds the handle from the creation extras when both owner keys are present; otherwise
 * it uses create(Class, String), which builds the handle from the registry's restored state and
 * binds a SavedStateHandleController to the lifecycle. create(Class) uses the class's canonical
 * name as the key, and the registry and lifecycle both come from the owner passed to the
 * constructor.
 */
package com.ixvitro.fairnote;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.LegacySavedStateHandleController$tryToAddRecreator$1;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.SavedStateHandleController;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;

public final class SavedStateViewModelProviderFactory implements ViewModelProviderFactory {
    public final AndroidModelFactory factory;
    public final StateRegistry savedStateRegistry;
    public final LifecycleTracker lifecycle;
    public final Application application;
    public final Bundle defaultArgs;

    public SavedStateViewModelProviderFactory(Application application,
                                              StateRegistryOwner savedStateRegistryOwner, Bundle defaultArgs) {
        this.savedStateRegistry = savedStateRegistryOwner.getSavedStateRegistry();
        this.lifecycle = savedStateRegistryOwner.getLifecycle();
        this.defaultArgs = defaultArgs;
        this.application = application;
        AndroidModelFactory androidFactory;
        // With an application, all factories share one AndroidModelFactory, stored in its static
        // instance field and created on first use. Without an application, each factory gets its
        // own, built with null.
        if (application != null) {
            // shared instance, created on first use
            androidFactory = AndroidModelFactory.instance;
            if (androidFactory == null) {
                androidFactory = new AndroidModelFactory(application);
                AndroidModelFactory.instance = androidFactory;
            }
        } else {
            androidFactory = new AndroidModelFactory(null);
        }
        factory = androidFactory;
    }

    @Override
    public final ViewModelBase create2(Class modelClass,
                                       MutableExtras extras) {
        LinkedHashMap map = extras.map;
        // The key comes from the extras, not from the class name. Without a key, the call goes to
        // throwIllegalState and returns null.
        String key = (String) map.get(ConnectionTracker.VIEW_MODEL_KEY);
        if (key == null) {
            Exceptions.throwIllegalState("VIEW_MODEL_KEY must always "
                    + "be provided by ViewModelProvider");
            return null;
        }

        // Both owner keys must be present to build the handle from the extras. If either is
        // missing, the call falls through to the key-based path below, which needs a lifecycle.
        boolean hasExtras = map.get(AnimationDurations.SAVED_STATE_REGISTRY_OWNER_KEY) != null
                && map.get(AnimationDurations.VIEW_MODEL_STORE_OWNER_KEY) != null;

        if (hasExtras) {
            Application application = (Application) map.get(ConnectionTracker.APPLICATION_KEY);
            boolean isAndroidViewModel = ApplicationViewModel.class.isAssignableFrom(modelClass);
            Constructor constructor;
            // The application signature is used only when the class extends ApplicationViewModel
            // and the extras carry an application. For example, an ApplicationViewModel subclass
            // whose extras hold no application is looked up with NO_ARGS_SIGNATURE.
            if (isAndroidViewModel && application != null) {
                constructor = ViewModelConstructors.findMatchingConstructor(modelClass, ViewModelConstructors.ANDROID_VIEWMODEL_SIGNATURE);
            } else {
                constructor = ViewModelConstructors.findMatchingConstructor(modelClass, ViewModelConstructors.NO_ARGS_SIGNATURE);
            }
            // doesn't need SavedStateHandle
            if (constructor == null) {
                // No constructor matched, so creation is handed to the AndroidModelFactory with
                // the same extras.
                return factory.create2(modelClass, extras);
            }
            if (isAndroidViewModel && application != null) {
                return ViewModelConstructors.newInstance(modelClass, constructor, application,
                        AnimationDurations.createSavedStateHandle(extras));
            }
            return ViewModelConstructors.newInstance(modelClass, constructor,
                    AnimationDurations.createSavedStateHandle(extras));
        }
        // A factory that has a lifecycle can still serve a request without owner keys, using the
        // key read from the extras.
        if (this.lifecycle != null) {
            return create(modelClass, key);
        }

        Exceptions.throwIllegalState("SAVED_STATE_REGISTRY_OWNER_KEY "
                + "andVIEW_MODEL_STORE_OWNER_KEY must be provided in the creation extras to"
                + "successfully create a ViewModel.");
        return null;
    }

    @Override
    public final ViewModelBase create(Class modelClass) {
        String canonicalName = modelClass.getCanonicalName();
        // getCanonicalName returns null for local and anonymous classes, so no key can be made for
        // them.
        if (canonicalName == null) {
            Exceptions.throwIllegalArgument("Local and anonymous classes "
                    + "can not be ViewModels");
            return null;
        }

        return create(modelClass, canonicalName);
    }

    public final ViewModelBase create(Class modelClass, String key) {
        LifecycleTracker lifecycle = this.lifecycle;
        // This path needs the lifecycle and registry taken from the owner, so without a lifecycle
        // it throws through throwUnsupportedOperation.
        if (lifecycle == null) {
            Exceptions.throwUnsupportedOperation("SavedStateViewModelFactory "
                    + "constructed with empty constructor supports only calls to "
                    + "create(modelClass: Class<T>, extras: CreationExtras).");
            return null;
        }
        boolean isAndroidViewModel = ApplicationViewModel.class.isAssignableFrom(modelClass);
        Constructor constructor;
        if (isAndroidViewModel && application != null) {
            constructor = ViewModelConstructors.findMatchingConstructor(modelClass, ViewModelConstructors.ANDROID_VIEWMODEL_SIGNATURE);
        } else {
            constructor = ViewModelConstructors.findMatchingConstructor(modelClass, ViewModelConstructors.NO_ARGS_SIGNATURE);
        }
        // doesn't need SavedStateHandle
        if (constructor == null) {
            // When no constructor matched, a factory with an application uses the shared
            // AndroidModelFactory. Otherwise a shared Cell, created on first use with the byte 11,
            // builds the model.
            if (application != null) {
                return factory.create(modelClass);
            }
            Cell cell = Cell.instance;
            if (cell == null) {
                cell = new Cell((byte) 11);
                Cell.instance = cell;
            }
            return cell.create(modelClass);
        }

        StateRegistry registry = savedStateRegistry;
        // The state restored under this key and defaultArgs are combined into one handle, which
        // the controller and the model then share.
        Bundle restoredState = registry.consumeRestoredState(key);
        Class[] acceptableClasses = StateHandle.ACCEPTABLE_CLASSES;
        StateHandle handle = Prefs.createHandle(restoredState, defaultArgs);
        SavedStateHandleController controller = new SavedStateHandleController(key, handle);
        Object tag = controller;
        // The controller is linked to the lifecycle and registry before the recreation check below
        // and before the model is built.
        controller.Wwwwwwwwwwwwwwwwwwwwwwwwwww(lifecycle, registry);
        LifecycleState state = ((LifecycleRegistry) lifecycle).Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww;
        // wait for the owner to start before scheduling recreation
        if (state != LifecycleState.INITIALIZED && state.compareTo(LifecycleState.STARTED) < 0) {
            lifecycle.addObserver(new LegacySavedStateHandleController$tryToAddRecreator$1(lifecycle, registry));
        } else {
            registry.runOnNextRecreation();
        }

        ViewModelBase viewmodel;
        // The same rule picks the constructor arguments as in the lookup above: the application is
        // passed only for ApplicationViewModel subclasses when an application exists.
        if (isAndroidViewModel && application != null) {
            viewmodel = ViewModelConstructors.newInstance(modelClass, constructor, application, handle);
        } else {
            viewmodel = ViewModelConstructors.newInstance(modelClass, constructor, handle);
        }
        Object existing;
        // The tags map is locked so that a tag stored at the same time is not overwritten. If a
        // tag is already present, it stays and the new controller is not stored.
        synchronized (viewmodel.tags) {
            existing = viewmodel.tags.get("androidx.lifecycle.savedstate.vm.tag");
            if (existing == null) {
                viewmodel.tags.put("androidx.lifecycle.savedstate.vm.tag", tag);
            }
        }
        if (existing != null) {
            tag = existing;
        }
        // a model that is already cleared closes its tag right away
        if (viewmodel.cleared) {
            // The tag closed here is the stored one, which may be an earlier tag rather than this
            // controller.
            ViewModelBase.closeTag(tag);
        }
        return viewmodel;
    }
}
