/*
 * Holds three untyped slots, context, array and cache, whose contents depend on the constructor
 * used and are recorded in kind. The slots can hold a Context and TypedArray for styled attributes
 * (kind 1), a ViewModelStore, factory and creation extras for view model lookup (kind 5), a lock
 * and a weak per-activity map over a ConnectionPool (kind 0), a Context and LocationManager (kind
 * 4), or a named linked list that toString prints (kinds 7 and 8). Methods cast the slots without
 * checking kind, so each must be called on an instance built for it, or a ClassCastException
 * follows. get() reads the slots as three providers, which are filled through the four-argument
 * constructor.
 */
package com.ixvitro.fairnote;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class ModelProvider implements ViewModelFactory {

    public static ModelProvider sharedInstance;

    // selects which role this instance plays and how its three slots are used
    public byte kind;

    public Object context;
    public Object array;
    public Object cache;

    /**
     * An empty node with kind 6; it serves as the list head and as each node that link appends.
     */
    public ModelProvider() {
        this.kind = 6;
    }

    /**
     * Starts a named list whose head is a sentinel: a Node2 for kind 8, a plain node otherwise.
     * array keeps the head and cache the tail, so both point at the sentinel until link appends.
     */
    public ModelProvider(String s, byte kind) {
        this.kind = kind;

        switch (kind) {
            case 8:
                cache = array = new Node2((byte) 2);
                break;

            default:
                cache = array = new ModelProvider();
                break;
        }
        context = s;
    }

    public ModelProvider(Object context, Object array, Object cache, byte kind) {
        this.kind = kind;
        this.context = context;
        this.array = array;
        this.cache = cache;
    }

    /**
     * Wraps attributes resolved from the set against iArr; the caller must call recycle when done,
     * since a TypedArray must be recycled after use.
     */
    public static ModelProvider obtain(Context context, AttributeSet attributeSet, int[] iArr) {
        return new ModelProvider(context,
                context.obtainStyledAttributes(attributeSet, iArr));
    }

    public ModelProvider(Context context, TypedArray typedArray) {
        this.kind = 1;
        this.context = context;
        array = typedArray;
    }

    /**
     * Like the other obtain, but the default style attribute and resource supply values that the
     * set leaves out.
     */
    public static ModelProvider obtain(int defStyleAttr, int defStyleRes, Context context,
                                AttributeSet attributeSet, int[] attrs) {
        return new ModelProvider(context,
                context.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, defStyleRes));
    }

    /**
     * Uses the activity's own store, default factory and default creation extras.
     */
    public ModelProvider(FragmentActivity fragmentActivity) {
        this(fragmentActivity.getViewModelStore(),
                fragmentActivity.getDefaultViewModelProviderFactory(),
                fragmentActivity.getDefaultViewModelCreationExtras());
    }

    public ModelProvider(Context context, LocationManager locationManager) {
        this.kind = 4;
        cache = new CacheEntryState();
        this.context = context;
        array = locationManager;
    }

    /**
     * The weak map lets an activity's stored result go once the activity is no longer referenced;
     * the lock guards that map in updateActivityState.
     */
    public ModelProvider(ConnectionPool connectionPool) {
        this.kind = 0;
        context = connectionPool;
        array = new ReentrantLock();
        cache = new WeakHashMap<>();
    }

    /**
     * Supplies the shared default extras when none are given.
     */
    public ModelProvider(ViewModelStore viewModelStore, Factory factory) {
        this(viewModelStore, factory, DefaultExtras.INSTANCE);
    }

    public ModelProvider(ViewModelStore viewModelStore,
                         Factory factory, CreationExtras creationExtras) {
        this.kind = 5;
        // These getClass calls only force a NullPointerException on null arguments.
        viewModelStore.getClass();
        factory.getClass();
        creationExtras.getClass();
        context = viewModelStore;
        array = factory;
        cache = creationExtras;
    }

    /**
     * Appends a node holding obj under name s at the tail. The old tail's cache is pointed at the
     * new node before cache moves to it, and reversing those two steps would drop the link. It
     * needs cache to be a ModelProvider, so a kind 8 list, whose nodes are Node2, cannot use it.
     * With a null s, toString prints the value without a name.
     */
    public void link(Object obj, String s) {
        ModelProvider node = new ModelProvider();

        ((ModelProvider) cache).cache = node;
        cache = node;
        node.array = obj;
        node.context = s;
    }

    /**
     * Recycles the wrapped typed array.
     */
    public void recycle() {
        ((TypedArray) array).recycle();
    }

    /**
     * Records layoutResult for activity and, only when it differs from the stored one, hands it to
     * each listener registered for that same activity.
     */
    public void updateActivityState(Activity activity, LayoutResult layoutResult) {
        WeakHashMap<Activity, LayoutResult> weakHashMap = (WeakHashMap<Activity, LayoutResult>) cache;

        activity.getClass();
        ReentrantLock lock = (ReentrantLock) array;
        lock.lock();
        try {
            LayoutResult stashedLayoutResult = weakHashMap.get(activity);
            // An equal repeat returns here, so listeners are not called twice with the same
            // result; a null layoutResult throws here.
            if (layoutResult.equals(stashedLayoutResult)) {
                return;
            }

            weakHashMap.put(activity, layoutResult);
        } finally {
            lock.unlock();
        }

        // Listeners run after the lock is released, so callbacks never hold it. The copy-on-write
        // list iterates a snapshot, so listeners can be added or removed during dispatch.
        ActivityLayoutRegistry registry = (ActivityLayoutRegistry) ((ConnectionPool) context).target;
        for (ListenerEntry listenerEntry : (CopyOnWriteArrayList<ListenerEntry>) registry.listeners) {
            if (!listenerEntry.activity.equals(activity)) {
                continue;
            }

            // lastResult is set before accept, so the entry already shows the value the consumer
            // is receiving.
            listenerEntry.lastResult = layoutResult;
            listenerEntry.consumer.accept(layoutResult);
        }
    }

    /**
     * Gets the Typeface for the specified attribute index
     *
     * @param index The index of the attribute to retrieve.
     * @param style The desired font style.
     * @param fontCallback A callback passed on to the font loader.
     * @return An instance of {@link Typeface}, or null if the attribute has no resource id
     *         or the context is restricted.
     */
    public Typeface getFont(int index,  int style, Callback2 fontCallback) {
        TypedArray typedArray = (TypedArray) array;
        final int id = typedArray.getResourceId(index, 0);
        if (id == 0) {
            return null;
        }

        // The TypedValue is made once and reused from cache on later calls; it is created even
        // when the context then proves restricted.
        TypedValue value = (TypedValue) cache;
        if (value == null) {
            value = new TypedValue();
            cache = value;
        }

        if (((Context) context).isRestricted()) {
            return null;
        }

        return ResourceFonts.getFont((Context) context,
                id, value, style, fontCallback, true, false);
    }

    /**
     * Loads a drawable only for a resource reference; a missing attribute or ID_NULL gives null,
     * with no fallback to an inline value.
     */
    public Drawable getDrawable(int index) {
        TypedArray typedArray = (TypedArray) array;
        if (typedArray.hasValue(index)) {
            final int id = typedArray.getResourceId(index, 0);
            if (id != Resources.ID_NULL) {
                DrawableCache drawableCache = DrawableCache.getInstance();
                Drawable drawable;
                // Loading holds the shared cache's monitor, so concurrent callers load one at a
                // time.
                synchronized (drawableCache) {
                    drawable = drawableCache.resourceManager.loadDrawable((Context) context, id, true);
                }
                return drawable;
            }
        }
        return null;
    }

    /**
     * Unlike getDrawable, an attribute with no resource id, such as an inline color, still
     * resolves through the TypedArray itself.
     */
    public Drawable getDrawableFallback(int index) {
        TypedArray typedArray = (TypedArray) array;
        if (typedArray.hasValue(index)) {
            final int id = typedArray.getResourceId(index, 0);
            if (id != Resources.ID_NULL) {
                return Prefs.getDrawable((Context) context, id);
            }
        }

        return typedArray.getDrawable(index);
    }

    /**
     * The resource lookup is tried first. When the attribute is not a reference, or that lookup
     * returns null, the TypedArray's own conversion is used.
     */
    public ColorStateList getColorStateList(int index) {
        TypedArray typedArray = (TypedArray) array;

        if (typedArray.hasValue(index) &&
                typedArray.getResourceId(index, 0) != Resources.ID_NULL) {
            ColorStateList colorStateList =
                    ByteProcessor.getColorStateList((Context) context,
                    typedArray.getResourceId(index, 0));
            if (colorStateList != null) {
                return colorStateList;
            }
        }

        return typedArray.getColorStateList(index);
    }

    /**
     * Returns the view model stored under key if it is an instance of modelClass; otherwise it
     * creates one with the factory and stores it under key.
     */
    public ViewModel getOrCreate(Class modelClass, String key) {
        Factory factory = (Factory) array;

        ViewModelStore viewModelStore = (ViewModelStore) context;
        viewModelStore.getClass();
        LinkedHashMap<String, ViewModel> viewModelMap = viewModelStore.map;

        ViewModel viewModel = viewModelMap.get(key);
        if (modelClass.isInstance(viewModel)) {
            SavedStateViewModelProviderFactory savedStateFactory =
                    factory instanceof SavedStateViewModelProviderFactory ?
                            (SavedStateViewModelProviderFactory) factory : null;

            // A reused model is attached again to the saved-state registry and lifecycle when the
            // factory carries them.
            if (savedStateFactory != null) {
                viewModel.getClass();
                SavedState savedState = savedStateFactory.savedStateRegistry;
                if (savedState != null) {
                    LifecycleOwner lifecycle = savedStateFactory.lifecycle;
                    lifecycle.getClass();
                    AnimatorUtils.attachSavedState(viewModel, lifecycle, savedState);
                }
            }
            viewModel.getClass();

            return viewModel;
        }
        // The factory receives the key under VIEW_MODEL_KEY, in a MutableExtras built on the
        // stored extras.
        MutableExtras creationExtras = new MutableExtras((CreationExtras) cache);
        ConnectionTracker key1 = ConnectionTracker.VIEW_MODEL_KEY;
        creationExtras.map.put(key1, key);

        try {
            viewModel = factory.create(modelClass, creationExtras);
        } catch (AbstractMethodError e) {
            viewModel = factory.create(modelClass);
        }
        viewModel.getClass();

        // A model of another class stored under the same key is replaced and cleared.
        ViewModel oldViewModel = viewModelMap.put(key, viewModel);
        if (oldViewModel != null) {
            oldViewModel.onCleared();
        }

        return viewModel;
    }

    /**
     * Keys by canonical class name, so class Foo in package a.b maps to
     * androidx.lifecycle.ViewModelProvider.DefaultKey:a.b.Foo, and repeated calls for one class
     * share one instance.
     */
    public ViewModel getOrCreateDefault(Class modelClass) {
        String canonicalName = modelClass.getCanonicalName();
        if (canonicalName != null) {
            return getOrCreate(modelClass,
                    "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName);
        }
        // Local and anonymous classes have no canonical name; the null return is reached only if
        // this call returns normally.
        Checks.throwIllegalArgument(
                "Local and anonymous classes can not be ViewModels");
        return null;
    }

    @Override
    public Object get() {
        // Each call builds a fresh bundle from two new cells and whatever the three stored
        // providers return at that moment.
        Cell cell = new Cell((byte) 12);
        Cell cell2 = new Cell((byte) 8);
        ViewModelComponent viewModelComponent = (ViewModelComponent) ((ComponentProvider) context).get();
        return new ViewModelBundle(cell, cell2, viewModelComponent,
                (DeleteRequest) ((RequestProvider) array).get(),
                (EncryptTask) ((EncryptTask) cache).get());
    }

    @Override
    public String toString() {
        byte b = kind;
        String str = "";
        // Kinds 7 and 8 print name{v1, v2}; every other kind uses Object's form.
        switch (b) {
            default:
                return super.toString();

            case 8:
                StringBuilder stringBuilder = new StringBuilder(32);
                stringBuilder.append((String) context);
                stringBuilder.append('{');
                // Printing starts at the node after the head and follows next links until null.
                Node2 node = (Node2) ((Node2) array).next;
                while (node != null) {
                    final Object o = node.value;

                    stringBuilder.append(str);
                    if (o != null && o.getClass().isArray()) {
                        // Wrapping the value lets deepToString print primitive and nested arrays.
                        // Trimming the outer brackets turns the result for int[]{1, 2}, "[[1,
                        // 2]]", into "[1, 2]".
                        final String s = Arrays.deepToString(new Object[]{o});

                        stringBuilder.append(s, 1, s.length() - 1);
                    } else {
                        stringBuilder.append(o);
                    }
                    node = (Node2) node.next;
                    // The separator is set only after the first item, so no comma comes before it.
                    str = ", ";
                }

                stringBuilder.append('}');
                return stringBuilder.toString();

            case 7:
                StringBuilder stringBuilder1 = new StringBuilder(32);

                stringBuilder1.append((String) context);
                stringBuilder1.append('{');
                // Starts after the sentinel head and adds name= for each named node; a list named
                // Note holding ("id", 5) and (null, int[]{1, 2}) prints Note{id=5, [1, 2]}.
                ModelProvider modelProvider = (ModelProvider) ((ModelProvider) array).cache;
                while (modelProvider != null) {
                    final Object o = modelProvider.array;

                    stringBuilder1.append(str);
                    if (modelProvider.context != null) {
                        stringBuilder1.append((String) modelProvider.context);
                        stringBuilder1.append('=');
                    }
                    if (o != null && o.getClass().isArray()) {
                        final String s = Arrays.deepToString(new Object[]{o});

                        stringBuilder1.append(s, 1, s.length() - 1);
                    } else {
                        stringBuilder1.append(o);
                    }
                    modelProvider = (ModelProvider) modelProvider.cache;
                    str = ", ";
                }

                stringBuilder1.append('}');
                return stringBuilder1.toString();
        }
    }
}
