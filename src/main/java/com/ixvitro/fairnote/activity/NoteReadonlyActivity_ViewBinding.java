/*
 * Binds the read-only note screen's views from a root view: title and content text, the scroll
 * containers around each, the meta text and an edit button. Each view is found by id, cast to its
 * expected widget class and stored in a field of the activity. A click on the edit button calls
 * the activity's edit method, which makes that method the only behaviour wired here.
 */
package com.ixvitro.fairnote.activity;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixvitro.fairnote.ClickHandler;
import com.ixvitro.fairnote.R;
import com.ixvitro.fairnote.ViewBindingUtils;

public class NoteReadonlyActivity_ViewBinding implements Unbinder {

    public NoteReadonlyActivity_ViewBinding(final NoteReadonlyActivity activity, View source) {
        // Each lookup carries the id and a text naming the target field, so a failed lookup or
        // cast can be reported against that field.
        activity.title = ViewBindingUtils.castView(ViewBindingUtils.findRequiredView(source,
                R.id.title_readonly, "field 'title'"), R.id.title_readonly, "field 'title'",
                TextView.class);
        activity.titleWrapper = ViewBindingUtils.castView(ViewBindingUtils.findRequiredView(source,
                R.id.title_readonly_wrapper, "field 'titleWrapper'"), R.id.title_readonly_wrapper,
                "field 'titleWrapper'", ScrollView.class);
        activity.content = ViewBindingUtils.castView(ViewBindingUtils.findRequiredView(source,
                R.id.content_readonly, "field 'content'"), R.id.content_readonly, "field 'content'",
                TextView.class);
        // The content wrapper is bound as a NestedScrollView, while the title wrapper above uses a
        // plain ScrollView, so the layout must use those exact classes for the casts to succeed.
        activity.contentWrapper = ViewBindingUtils.castView(ViewBindingUtils.findRequiredView(source,
                R.id.content_readonly_wrapper, "field 'contentWrapper'"), R.id.content_readonly_wrapper,
                "field 'contentWrapper'", NestedScrollView.class);
        activity.meta = ViewBindingUtils.castView(ViewBindingUtils.findRequiredView(source,
                R.id.meta_readonly, "field 'meta'"), R.id.meta_readonly, "field 'meta'",
                TextView.class);
        // The button view is kept in a local because it is stored in the fab field and also
        // receives the click listener.
        View fabView = ViewBindingUtils.findRequiredView(source, R.id.fab_edit_note_readonly,
                "field 'fab' and method 'edit'");
        activity.fab = ViewBindingUtils.castView(fabView,
                R.id.fab_edit_note_readonly, "field 'fab'", FloatingActionButton.class);
        fabView.setOnClickListener(new ClickHandler() {
                    @Override
                    public void doClick(View view) {
                        // Clicks do no checks here; all handling is left to the activity's edit
                        // method.
                        activity.edit();
                    }
                });
    }

    @Override
    public void unbind() {
    }
}
