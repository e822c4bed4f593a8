/*
 * Binds HomeFragment's views from an inflated layout and attaches the add-note button's click
 * handler. The constructor looks up each required view by id, casts it to its expected type and
 * stores it on the target fragment. When HomeFragment.addNoteBlocked is not set, a tap on the
 * button starts NoteActivity with an optional label id and a signal for the list kind being shown,
 * then finishes the hosting activity. unbind does nothing, so the fragment keeps every bound view.
 */
package com.ixvitro.fairnote.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixvitro.fairnote.R;
import com.ixvitro.fairnote.activity.NoteActivity;
import com.ixvitro.fairnote.ClickHandler;
import com.ixvitro.fairnote.ViewBindingUtils;

public class HomeFragment_ViewBinding implements Unbinder {
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    target.notesRecyclerView = ViewBindingUtils.castView(ViewBindingUtils.findRequiredView(source, R.id.notesRecyclerView, "field 'notesRecyclerView'"), R.id.notesRecyclerView, "field 'notesRecyclerView'", RecyclerView.class);
    View fabView;
    // One lookup serves both the field assignment and the click listener below.
    fabView = ViewBindingUtils.findRequiredView(source, R.id.fab_add_note, "field 'fab' and method 'fab'");
    target.fab = ViewBindingUtils.castView(fabView, R.id.fab_add_note, "field 'fab'", FloatingActionButton.class);
    fabView.setOnClickListener(new ClickHandler() {
      @Override
      public void doClick(View clicked) {
        // The flag is read on each tap, so setting it later still blocks new taps.
        if (!HomeFragment.addNoteBlocked) {
          Intent intent = new Intent(target.getActivity(), NoteActivity.class);
          long labelId = target.labelId;
          // The label id is sent only when it is positive; 0 or a negative value adds no label
          // extra.
          if (labelId > 0L) {
            intent.putExtra("LABEL_ID", labelId);
          }
          // Tell the new note which kind of list is currently shown
          String signal;
          // Only the first true flag, in the order checklists, favorites, encrypted, reminders,
          // picks the signal. For example, if both checklistsShown and favoritesShown are true,
          // only SIG_ADD_NEW_CHECKLIST is sent. When no flag is set, no signal is added. The key
          // and the value are the same string.
          if (target.checklistsShown) {
            signal = "SIG_ADD_NEW_CHECKLIST";
            intent.putExtra(signal, signal);
          } else if (target.favoritesShown) {
            signal = "SIG_ADD_NEW_FAVORITE";
            intent.putExtra(signal, signal);
          } else if (target.encryptedShown) {
            signal = "SIG_ADD_NEW_ENCRYPTED";
            intent.putExtra(signal, signal);
          } else if (target.remindersShown) {
            signal = "SIG_ADD_NEW_REMINDER";
            intent.putExtra(signal, signal);
          }
          target.startActivity(intent);
          // The hosting activity closes after NoteActivity is launched.
          target.getActivity().finish();
        }
      }
    });
    target.noticeHolder = ViewBindingUtils.castView(ViewBindingUtils.findRequiredView(source, R.id.noticeHolder, "field 'noticeHolder'"), R.id.noticeHolder, "field 'noticeHolder'", RelativeLayout.class);
    target.noNotesMsg = ViewBindingUtils.castView(ViewBindingUtils.findRequiredView(source, R.id.noNotesMsg, "field 'noNotesMsg'"), R.id.noNotesMsg, "field 'noNotesMsg'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
