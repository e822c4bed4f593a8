/*
 * Binds the note editor screen's views from a root view and wires its save button. The constructor
 * looks up each view by id, casts it to the expected widget class and stores it in a field of the
 * activity. The save click handler reads and updates activity state (draft, note, editFragment,
 * scrollView, scrollPosition). It refuses empty notes, saves, then either ends draft editing or
 * reports the save and swaps in a new EditNoteFragment.
 */
package com.ixvitro.fairnote.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixvitro.fairnote.AppSettings;
import com.ixvitro.fairnote.ClickHandler;
import com.ixvitro.fairnote.FragmentManagerCompat;
import com.ixvitro.fairnote.FragmentTransactionCompat;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.LogUtils;
import com.ixvitro.fairnote.NoteUtils;
import com.ixvitro.fairnote.R;
import com.ixvitro.fairnote.ViewBindingUtils;
import com.ixvitro.fairnote.fragment.EditNoteFragment;

import org.apmem.tools.layouts.FlowLayout;

public class NoteActivity_ViewBinding implements Unbinder {

    public NoteActivity_ViewBinding(final NoteActivity activity, View source) {
        // Each lookup passes the id and a text naming the target field along with the expected
        // class, so a failed lookup or cast can be reported against that field.
        activity.viewTime = ViewBindingUtils.castView(ViewBindingUtils.findRequiredView(source,
                R.id.time, "field 'viewTime'"), R.id.time, "field 'viewTime'", TextView.class);
        activity.viewLabels = ViewBindingUtils.castView(ViewBindingUtils.findRequiredView(source,
                R.id.assign_labels, "field 'viewLabels'"), R.id.assign_labels, "field 'viewLabels'",
                FlowLayout.class);
        // The button view is kept in a local because it serves both as the fab field and as the
        // target of the click listener.
        View fabView = ViewBindingUtils.findRequiredView(source, R.id.fab_save_note, "field 'fab' and method 'fab'");
        activity.fab = ViewBindingUtils.castView(fabView,
                R.id.fab_save_note, "field 'fab'", FloatingActionButton.class);
        fabView.setOnClickListener(new ClickHandler() {
                    @Override
                    public void doClick(View view) {
                        // An empty note is never saved; only the note_is_empty toast is shown and
                        // nothing else changes.
                        if (activity.isNoteEmpty()) {
                            LogUtils.showToast(activity, R.string.note_is_empty, LocalApplication.instance, 0);
                        } else {
                            // Saving comes before the draft check, so the draft's contents are
                            // saved before the draft reference is cleared.
                            activity.saveNote();
                            // On the draft path editing is finished, the draft is set to null and
                            // the container gets a fresh EditNoteFragment; no "saved" toast is
                            // shown and the scroll offset is not recorded.
                            if (activity.draft != null) {
                                NoteUtils.finishEditing(activity);
                                activity.draft = null;
                                FragmentManagerCompat fm = activity.getSupportFragmentManager();
                                FragmentTransactionCompat ft = new FragmentTransactionCompat(fm);
                                activity.editFragment = new EditNoteFragment();
                                ft.replace(R.id.fragment_container, activity.editFragment);
                                ft.commit();
                            } else {
                                LogUtils.showToast(activity, R.string.saved, LocalApplication.instance, 0);
                                // With autoSave on and a note whose modified flag is false,
                                // confirmDiscard runs and the return skips the fragment swap; the
                                // "saved" toast has already been shown by then.
                                if (AppSettings.autoSave && activity.note != null && activity.note.modified == false) {
                                    activity.confirmDiscard();
                                    return;
                                }
                                // Any exception from building or committing the transaction goes
                                // to NoteUtils.handleError instead of leaving the click handler.
                                try {
                                    FragmentManagerCompat fm = activity.getSupportFragmentManager();
                                    FragmentTransactionCompat ft = new FragmentTransactionCompat(fm);
                                    activity.editFragment = new EditNoteFragment();
                                    // The current vertical offset is stored before the fragment is
                                    // replaced; when scrollView is null, scrollPosition keeps its
                                    // earlier value.
                                    if (activity.scrollView != null) {
                                        activity.scrollPosition = activity.scrollView.getScrollY();
                                    }
                                    ft.replace(R.id.fragment_container, activity.editFragment);
                                    ft.commit();
                                } catch (Exception ex) {
                                    NoteUtils.handleError(ex);
                                }
                            }
                        }
                    }
                });
        // The listener reads activity fields only when clicked, so binding metaHolder after
        // attaching it is safe.
        activity.metaHolder = ViewBindingUtils.castView(ViewBindingUtils.findRequiredView(source,
                R.id.meta_holder, "field 'metaHolder'"), R.id.meta_holder, "field 'metaHolder'",
                LinearLayout.class);
    }

    @Override
    public void unbind() {
    }
}
