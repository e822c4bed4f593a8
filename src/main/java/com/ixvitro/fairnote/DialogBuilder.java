package com.ixvitro.fairnote;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what a dialog shows and which callbacks its buttons and lists call; AppDialog turns it
 * into a material dialog. The app's files spell the same setting several ways (setPositiveButton,
 * setPositiveRes, positiveText ...; positiveListener, onPositive ...), so each has its aliases here.
 */
public final class DialogBuilder {
    public final Context context;

    public CharSequence title;
    public CharSequence titleText;
    public CharSequence content;
    public CharSequence positiveText;
    public CharSequence negativeText;
    public CharSequence negativeLabel;
    public CharSequence neutralText;
    public Drawable icon;

    /** The inflated custom view; every alias points at the same view. */
    public View customView;
    public View customViewRoot;
    public View contentView;
    public View dialogView;
    public View view;

    public ArrayList<CharSequence> items;
    public int selectedIndex = -1;
    public Integer[] selectedIndices;
    public boolean multiChoice;
    public boolean multiSelect;
    public boolean alwaysCallMultiChoiceCallback;

    public boolean cancelable = true;
    public boolean isCancellable = true;
    public boolean canceledOnTouchOutside = true;
    public boolean cancelOnTouchOutside = true;
    public boolean autoDismiss = true;
    public boolean buttonsStacked;

    /** -2: no determinate bar (a spinner when indeterminateProgress is set); else the bar's value. */
    public int progress = -2;
    public int progressMax;
    public boolean indeterminateProgress;
    public boolean indeterminate;
    public boolean showProgressCount;

    public boolean requireInput;
    public int inputType = -1;
    public CharSequence inputHint;
    public CharSequence inputPrefill;
    public boolean inputAllowEmpty = true;
    public int hintResId;

    public RecyclerView.Adapter<?> adapter;
    public RecyclerView.LayoutManager layoutManager;

    // Button callbacks (DialogButtonListener); listener is the positive one unless items are shown.
    public Object onPositive;
    public Object positiveListener;
    public Object positiveCallback;
    public Object listener;
    public Object dialogCallback;
    public Object onNegative;
    public Object negativeListener;
    public Object onNeutral;
    public Object secondaryListener;
    /** An OnDismissListener, or a button callback for the negative button. */
    public Object dismissListener;
    public Object onCancel;

    // List callbacks: CancelListener (single choice), TextCallback (plain list), ItemsSelectedListener.
    public Object itemsCallback;
    public Object singleChoiceCallback;
    public Object multiChoiceCallback;
    public Object inputCallback;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    private CharSequence text(int resId) {
        return resId == 0 ? null : context.getText(resId);
    }

    public DialogBuilder setTitle(int resId) {
        title = text(resId);
        return this;
    }

    public DialogBuilder title(int resId) {
        return setTitle(resId);
    }

    public DialogBuilder setMessage(int resId) {
        content = text(resId);
        return this;
    }

    public DialogBuilder setMessage(CharSequence text) {
        content = text;
        return this;
    }

    public DialogBuilder setMessageRes(int resId) {
        return setMessage(resId);
    }

    public DialogBuilder content(int resId) {
        return setMessage(resId);
    }

    public DialogBuilder content(CharSequence text) {
        return setMessage(text);
    }

    public DialogBuilder contentRes(int resId) {
        return setMessage(resId);
    }

    public DialogBuilder setContent(CharSequence text) {
        return setMessage(text);
    }

    public DialogBuilder setPositiveButton(int resId) {
        positiveText = text(resId);
        return this;
    }

    public DialogBuilder setPositiveRes(int resId) {
        return setPositiveButton(resId);
    }

    public DialogBuilder setPositiveText(int resId) {
        return setPositiveButton(resId);
    }

    public DialogBuilder positiveText(int resId) {
        return setPositiveButton(resId);
    }

    public DialogBuilder setNegativeButton(int resId) {
        negativeText = text(resId);
        return this;
    }

    public DialogBuilder setNegativeRes(int resId) {
        return setNegativeButton(resId);
    }

    public DialogBuilder setNegativeText(int resId) {
        return setNegativeButton(resId);
    }

    public DialogBuilder negativeText(int resId) {
        return setNegativeButton(resId);
    }

    public DialogBuilder setNeutralButton(int resId) {
        neutralText = text(resId);
        return this;
    }

    public DialogBuilder neutralText(int resId) {
        return setNeutralButton(resId);
    }

    public DialogBuilder setIcon(int resId) {
        icon = ContextCompat.getDrawable(context, resId);
        return this;
    }

    /** Inflates the layout at once, so callers can reach its views before the dialog is built. */
    public DialogBuilder setCustomView(int layoutResId) {
        View inflated = LayoutInflater.from(context).inflate(layoutResId, null);
        customView = customViewRoot = contentView = dialogView = view = inflated;
        return this;
    }

    public DialogBuilder setView(View custom, boolean wrapInScroll) {
        customView = customViewRoot = contentView = dialogView = view = custom;
        return this;
    }

    public DialogBuilder customView(int layoutResId) {
        return setCustomView(layoutResId);
    }

    /** max is the bar's maximum; an indeterminate one shows a spinner instead. */
    public DialogBuilder setProgress(int max, boolean isIndeterminate) {
        if (isIndeterminate) {
            indeterminateProgress = true;
            progress = -2;
        } else {
            indeterminateProgress = false;
            progress = -1;
            progressMax = max;
        }
        return this;
    }

    public DialogBuilder progress(int max, boolean isIndeterminate) {
        return setProgress(max, isIndeterminate);
    }

    public DialogBuilder setFlag(int max, boolean isIndeterminate) {
        return setProgress(max, isIndeterminate);
    }

    public DialogBuilder setItems(List<?> list) {
        items = new ArrayList<>();
        for (Object item : list) {
            items.add(item instanceof com.ixvitro.fairnote.model.Label
                    ? ((com.ixvitro.fairnote.model.Label) item).getName() : String.valueOf(item));
        }
        return this;
    }

    public DialogBuilder setItems(CharSequence[] array) {
        items = new ArrayList<>();
        for (CharSequence item : array) {
            items.add(item);
        }
        return this;
    }

    public DialogBuilder items(List<?> list) {
        return setItems(list);
    }

    public DialogBuilder setItems(int arrayResId) {
        return setItemsRes(arrayResId);
    }

    public DialogBuilder setItemsRes(int arrayResId) {
        return setItems(context.getResources().getTextArray(arrayResId));
    }

    public DialogBuilder setSingleChoiceItems(int selected, Object callback) {
        selectedIndex = selected;
        singleChoiceCallback = callback;
        return this;
    }

    public DialogBuilder setItemsWithCallback(int selected, Object callback) {
        return setSingleChoiceItems(selected, callback);
    }

    public DialogBuilder setMultiChoiceListener(Integer[] selected, Object callback) {
        selectedIndices = selected;
        multiChoiceCallback = callback;
        multiChoice = true;
        return this;
    }

    public DialogBuilder itemsMultiChoice(Integer[] selected, Object callback) {
        return setMultiChoiceListener(selected, callback);
    }

    public DialogBuilder setMultiChoiceItems(Integer[] selected, Object callback) {
        return setMultiChoiceListener(selected, callback);
    }

    public DialogBuilder setInput(CharSequence hint, CharSequence prefill, boolean allowEmpty, Object callback) {
        inputHint = hint;
        inputPrefill = prefill;
        inputAllowEmpty = allowEmpty;
        inputCallback = callback;
        return this;
    }

    public DialogBuilder input(CharSequence hint, CharSequence prefill, boolean allowEmpty, Object callback) {
        return setInput(hint, prefill, allowEmpty, callback);
    }

    public DialogBuilder setInput(int hintRes, int prefillRes, Object callback) {
        return setInputRes(hintRes, prefillRes, callback);
    }

    public DialogBuilder setInputRes(int hintRes, int prefillRes, Object callback) {
        return setInput(text(hintRes), text(prefillRes), !requireInput, callback);
    }

    public DialogBuilder inputRes(int hintRes, int prefillRes, Object callback) {
        return setInputRes(hintRes, prefillRes, callback);
    }

    /** Builds the dialog and shows it. */
    public AppDialog show() {
        AppDialog dialog = new AppDialog(this);
        dialog.show();
        return dialog;
    }

    public AppDialog build() {
        return show();
    }

    public AppDialog create() {
        return show();
    }
}
