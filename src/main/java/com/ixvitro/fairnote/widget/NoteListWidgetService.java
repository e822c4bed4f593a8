/*
 * Supplies the widget's note list below API 35, giving each bound intent a NoteListWidgetFactory
 * built on the application context.
 */
package com.ixvitro.fairnote.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.ixvitro.fairnote.NoteListWidgetFactory;

public class NoteListWidgetService extends RemoteViewsService {
   @Override
   public final RemoteViewsFactory onGetViewFactory(Intent intent) {
      return new NoteListWidgetFactory(this.getApplicationContext(), intent);
   }
}
