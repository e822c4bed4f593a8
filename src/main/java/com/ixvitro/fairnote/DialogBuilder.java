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
 * into a material dialog.
 */
public final class DialogBuilder {
    public final Context context;

    public CharSequence title;
    public CharSequence content;
    public CharSequence positiveText;
    public CharSequence negativeText;
    public CharSequence neutralText;
    public Drawable icon;

    /** The inflated custom view. */
    public View customView;

    public ArrayList<CharSequence> items;
    public int selectedIndex = -1;
    public Integer[] selectedIndices;
    public boolean multiChoice;
    public boolean multiSelect;
    public boolean alwaysCallMultiChoiceCallback;

    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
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

    public RecyclerView.Adapter<?> adapter;
    public RecyclerView.LayoutManager layoutManager;

    // Button callbacks (DialogButtonListener); listener is the positive one unless items are shown.
    public Object onPositive;
    public Object listener;
    public Object onNegative;
    public Object onNeutral;
    /** An OnDismissListener or a button callback; it and onCancel run when the dialog closes. */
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

    public DialogBuilder setMessage(int resId) {
        content = text(resId);
        return this;
    }

    public DialogBuilder setMessage(CharSequence text) {
        content = text;
        return this;
    }

    public DialogBuilder setPositiveButton(int resId) {
        positiveText = text(resId);
        return this;
    }

    public DialogBuilder setNegativeButton(int resId) {
        negativeText = text(resId);
        return this;
    }

    public DialogBuilder setNeutralButton(int resId) {
        neutralText = text(resId);
        return this;
    }

    public DialogBuilder setIcon(int resId) {
        icon = ContextCompat.getDrawable(context, resId);
        return this;
    }

    /** Inflates the layout at once, so callers can reach its views before the dialog is built. */
    public DialogBuilder setCustomView(int layoutResId) {
        customView = LayoutInflater.from(context).inflate(layoutResId, null);
        return this;
    }

    public DialogBuilder setView(View custom, boolean wrapInScroll) {
        customView = custom;
        return this;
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

    public DialogBuilder setItems(int arrayResId) {
        return setItems(context.getResources().getTextArray(arrayResId));
    }

    public DialogBuilder setSingleChoiceItems(int selected, Object callback) {
        selectedIndex = selected;
        singleChoiceCallback = callback;
        return this;
    }

    public DialogBuilder setMultiChoiceListener(Integer[] selected, Object callback) {
        selectedIndices = selected;
        multiChoiceCallback = callback;
        multiChoice = true;
        return this;
    }

    public DialogBuilder setInput(CharSequence hint, CharSequence prefill, boolean allowEmpty, Object callback) {
        inputHint = hint;
        inputPrefill = prefill;
        inputAllowEmpty = allowEmpty;
        inputCallback = callback;
        return this;
    }

    public DialogBuilder setInput(int hintRes, int prefillRes, Object callback) {
        return setInput(text(hintRes), text(prefillRes), !requireInput, callback);
    }

    /** Builds the dialog and shows it. */
    public AppDialog show() {
        AppDialog dialog = new AppDialog(this);
        dialog.show();
        return dialog;
    }
}
