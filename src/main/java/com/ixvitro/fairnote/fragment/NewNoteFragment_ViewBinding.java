/*
 * Binds NewNoteFragment's content and title fields by looking up each id in the inflated view,
 * casting it to EditText and storing it on the fragment. unbind does nothing, so the fragment
 * keeps both views.
 */
package com.ixvitro.fairnote.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.ixvitro.fairnote.R;
import com.ixvitro.fairnote.ViewBindingUtils;

public class NewNoteFragment_ViewBinding implements Unbinder {

  public NewNoteFragment_ViewBinding(NewNoteFragment target, View source) {
    target.viewContent = ViewBindingUtils.castView(ViewBindingUtils.findRequiredView(source, R.id.content_new, "field 'viewContent'"), R.id.content_new, "field 'viewContent'", EditText.class);
    target.viewTitle = ViewBindingUtils.castView(ViewBindingUtils.findRequiredView(source, R.id.title_new, "field 'viewTitle'"), R.id.title_new, "field 'viewTitle'", EditText.class);
  }

  @Override
  public void unbind() {
  }
}
