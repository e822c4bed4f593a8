/*
 * Fills EditNoteFragment's content editor, title editor and content scroll view from the inflated
 * layout. Each field is looked up by id with findRequiredView and cast to its declared type with
 * castView, and the string passed along names the field for error messages. unbind does nothing,
 * so the fields keep their views after it is called.
 */
package com.ixvitro.fairnote.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import butterknife.Unbinder;

import com.ixvitro.fairnote.R;
import com.ixvitro.fairnote.ViewBindingUtils;

public class EditNoteFragment_ViewBinding implements Unbinder {
  public EditNoteFragment_ViewBinding(EditNoteFragment target, View source) {
    target.viewContent =
        ViewBindingUtils.castView(
            ViewBindingUtils.findRequiredView(source, R.id.content_edit, "field 'viewContent'"),
            R.id.content_edit,
            "field 'viewContent'",
            EditText.class);

    target.viewTitle =
        ViewBindingUtils.castView(
            ViewBindingUtils.findRequiredView(source, R.id.title_edit, "field 'viewTitle'"),
            R.id.title_edit,
            "field 'viewTitle'",
            EditText.class);

    target.contentScrollView =
        ViewBindingUtils.castView(
            ViewBindingUtils.findRequiredView(
                source, R.id.content_scrollView, "field 'contentScrollView'"),
            R.id.content_scrollView,
            "field 'contentScrollView'",
            ScrollView.class);
  }

  @Override
  public void unbind() {}
}
