/*
 * Builds a MaterialDialog from the app's DialogBuilder by turning each field that is set into the
 * matching MaterialDialog.Builder call. Listener objects are wrapped so that they receive this
 * AppDialog and a Sentiment instead of the library's types. Callbacks are held as Object and
 * dispatched through instanceof checks, so a listener of any other type is skipped without error.
 * toMaterial runs inside the super constructor call, so it reads only the builder and no instance
 * state. Button callbacks may deliver a pending single-choice selection before the button's own
 * listener runs.
 */
package com.ixvitro.fairnote;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.afollestad.materialdialogs.internal.MDButton;

/**
 * The app's dialog: a material dialog built from a DialogBuilder. Its callbacks get this dialog
 * and the app's Sentiment for the button that was pressed.
 */
public class AppDialog extends MaterialDialog {
    /** The builder it was made from. */
    public final DialogBuilder builder;

    public final MDButton positiveButton;
    public final ProgressBar progressBar;

    public AppDialog(DialogBuilder builder) {
        super(toMaterial(builder));
        this.builder = builder;
        // These lookups run after super() has built the dialog, so they return the views that
        // MaterialDialog created from the translated builder.
        positiveButton = getActionButton(DialogAction.POSITIVE);
        progressBar = getProgressBar();
    }

    /**
     * Maps by ordinal, so Sentiment and DialogAction must declare their constants in the same
     * order; a Sentiment with an ordinal past the end of DialogAction would throw
     * ArrayIndexOutOfBoundsException.
     */
    public final MDButton getActionButton(Sentiment which) {
        return getActionButton(DialogAction.values()[which.ordinal()]);
    }

    /**
     * The reverse of the ordinal mapping above, and bound by the same ordering rule.
     */
    private static Sentiment sentiment(DialogAction action) {
        return Sentiment.values()[action.ordinal()];
    }

    /**
     * Earlier arguments take priority; for example, first(onPositive, listener) picks onPositive
     * whenever it is non-null, and the method returns null when every argument is null.
     */
    private static Object first(Object... callbacks) {
        for (Object callback : callbacks) {
            if (callback != null) {
                return callback;
            }
        }
        return null;
    }

    /**
     * The button's callback; with choice set, the list's checked item is reported to it first, so
     * a choice made before pressing the button is applied before the button acts.
     */
    private static MaterialDialog.SingleButtonCallback button(final Object callback, final Object choice) {
        final boolean reportChoice = choice instanceof CancelListener;
        // When there is neither a button listener nor a choice to report, null is returned and
        // MaterialDialog gets no callback for that button.
        if (!(callback instanceof DialogButtonListener) && !reportChoice) {
            return null;
        }
        return (dialog, action) -> {
            int selected = dialog.getSelectedIndex();
            // The choice is reported only for an index inside the item list; with 3 items, a
            // selection of -1 or 3 is skipped, and the button listener still runs.
            if (reportChoice && selected >= 0 && dialog.getItems() != null && selected < dialog.getItems().size()) {
                ((CancelListener) choice).onSelection((AppDialog) dialog, selected, dialog.getItems().get(selected));
            }
            if (callback instanceof DialogButtonListener) {
                ((DialogButtonListener) callback).onClick((AppDialog) dialog, sentiment(action));
            }
        };
    }

    private static MaterialDialog.Builder toMaterial(DialogBuilder b) {
        MaterialDialog.Builder m = new MaterialDialog.Builder(b.context);
        if (b.title != null) {
            m.title(b.title);
        }
        if (b.content != null) {
            m.content(b.content);
        }
        if (b.icon != null) {
            m.icon(b.icon);
        }
        if (b.positiveText != null) {
            m.positiveText(b.positiveText);
        }
        if (b.negativeText != null) {
            m.negativeText(b.negativeText);
        }
        if (b.neutralText != null) {
            m.neutralText(b.neutralText);
        }
        if (b.customView != null) {
            m.customView(b.customView, false);
        }
        if (b.buttonsStacked) {
            m.stackingBehavior(StackingBehavior.ALWAYS);
        }
        m.cancelable(b.cancelable);
        m.canceledOnTouchOutside(b.canceledOnTouchOutside);
        m.autoDismiss(b.autoDismiss);
        // Any progress value from -1 up selects a determinate bar, which takes priority over
        // indeterminateProgress; -2 or lower leaves the choice to that flag.
        if (b.progress > -2) {
            m.progress(false, b.progressMax, b.showProgressCount);
        } else if (b.indeterminateProgress) {
            m.progress(true, 0);
        }
        if (b.adapter != null) {
            m.adapter(b.adapter, b.layoutManager);
        }

        boolean hasItems = b.items != null && !b.items.isEmpty();
        // The generic listener becomes the positive fallback unless items exist without
        // itemsCallback, because in that case it handles item taps through plain below.
        Object positive = first(b.onPositive,
                hasItems && b.itemsCallback == null ? null : b.listener);
        // A single-choice list with buttons reports its choice when a button that has work to do
        // (or the positive one) is pressed; without a positive button a tap reports it at once.
        boolean choiceOnButtons = b.items != null && !b.items.isEmpty() && b.singleChoiceCallback != null
                && b.positiveText != null;
        Object choice = choiceOnButtons ? b.singleChoiceCallback : null;
        m.onPositive(button(positive, choice));
        // The negative button reports the choice only when it has its own listener; the neutral
        // button never reports it.
        m.onNegative(button(b.onNegative, b.onNegative == null ? null : choice));
        m.onNeutral(button(b.onNeutral, null));
        if (b.dismissListener != null || b.onCancel != null) {
            // Both run when the dialog closes (a cancel closes it too), after a button's choice
            // has been delivered.
            final Object dismiss = b.dismissListener;
            final Object cancel = b.onCancel;
            // A DialogButtonListener used as the dismiss listener receives a null Sentiment,
            // because no button is involved.
            m.dismissListener(dialog -> {
                if (dismiss instanceof DialogInterface.OnDismissListener) {
                    ((DialogInterface.OnDismissListener) dismiss).onDismiss(dialog);
                } else if (dismiss instanceof DialogButtonListener) {
                    ((DialogButtonListener) dismiss).onClick((AppDialog) dialog, null);
                }
                if (cancel instanceof DialogInterface.OnCancelListener) {
                    ((DialogInterface.OnCancelListener) cancel).onCancel(dialog);
                }
            });
        }

        if (hasItems) {
            m.items(b.items);
            final Object multi = b.multiChoiceCallback;
            final Object single = b.singleChoiceCallback;
            final Object plain = first(b.itemsCallback, b.listener);
            // Multi-choice applies when multiChoice is set without multiSelect, or whenever a
            // multi callback exists; returning true keeps every selection change.
            if (b.multiChoice && !b.multiSelect || multi != null) {
                m.itemsCallbackMultiChoice(b.selectedIndices, (dialog, which, text) -> {
                    if (multi instanceof ItemsSelectedListener) {
                        ((ItemsSelectedListener) multi).onItemsSelected((AppDialog) dialog, which);
                    }
                    return true;
                });
                if (b.alwaysCallMultiChoiceCallback) {
                    m.alwaysCallMultiChoiceCallback();
                }
            } else if (single != null) {
                // When buttons deliver the choice, or single is not a CancelListener, the tap is
                // accepted with true; otherwise onSelection's result decides whether the tap is
                // accepted.
                m.itemsCallbackSingleChoice(b.selectedIndex, (dialog, itemView, which, text) ->
                        choiceOnButtons || !(single instanceof CancelListener)
                                || ((CancelListener) single).onSelection((AppDialog) dialog, which, text));
                if (choiceOnButtons) {
                    // The choice goes to the list's callback from the button callbacks above.
                    m.alwaysCallSingleChoiceCallback();
                }
            } else {
                // A CancelListener receives the dialog, index and text, while a TextCallback
                // receives only the index and text.
                m.itemsCallback((dialog, itemView, which, text) -> {
                    if (plain instanceof CancelListener) {
                        ((CancelListener) plain).onSelection((AppDialog) dialog, which, text);
                    } else if (plain instanceof TextCallback) {
                        ((TextCallback) plain).onValueChanged(which, text);
                    }
                });
            }
        }

        if (b.inputCallback != null || b.requireInput) {
            if (b.inputType != -1) {
                m.inputType(b.inputType);
            }
            final Object input = b.inputCallback;
            // Empty input is allowed only when inputAllowEmpty is set and requireInput is not, so
            // requireInput always demands non-empty text.
            m.input(b.inputHint, b.inputPrefill, b.inputAllowEmpty && !b.requireInput, (dialog, text) -> {
                if (input instanceof MenuActionListener) {
                    // Text that is not already Editable is copied into a SpannableStringBuilder,
                    // so the listener always receives an Editable.
                    Editable editable = text instanceof Editable ? (Editable) text : new SpannableStringBuilder(text);
                    ((MenuActionListener) input).onInput((AppDialog) dialog, editable);
                }
            });
        }
        return m;
    }
}
