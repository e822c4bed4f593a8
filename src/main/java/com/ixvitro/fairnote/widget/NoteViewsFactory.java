/*
 * Feeds the rows of a home-screen collection widget. It loads the unencrypted notes from the note
 * service and sorts them by the sort settings in the key-value store. Each note becomes a
 * RemoteViews row. loadNotes refills the shared notes list on onCreate and on each
 * onDataSetChanged, and getCount and getViewAt read that list by position.
 */
package com.ixvitro.fairnote.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.ixvitro.fairnote.Dependencies;
import com.ixvitro.fairnote.R;
import com.ixvitro.fairnote.misc.Sort;
import com.ixvitro.fairnote.misc.SortMethod;
import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Like an adapter for the Widget list view
 */
public class NoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

	public Context context;
	public List<Note> notes = new ArrayList<Note>();
	public int appWidgetId;

	public NoteViewsFactory(Context context, Intent intent) {
		this.context = context;
		// Falls back to INVALID_APPWIDGET_ID when the launching intent has no widget id; the value
		// is passed on in each row's click intent.
		appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	}


	public final void loadNotes() {
		notes.clear();

		notes = Dependencies.INSTANCE.getNoteService().loadAllUnEncrypted();
		// A null result becomes a one-item list holding a placeholder note titled no_notes_here;
		// an empty list is kept and sorted as is.
		if (null == notes) {
			notes = new ArrayList<Note>();
			Note note = new Note();
			note.setTitle(context.getString(R.string.no_notes_here));
			notes.add(note);
		} else {
			SortMethod mySort = new SortMethod();
			boolean asc = false;
			int pos = 0;

			String sort = Dependencies.INSTANCE.getKeyValueStoreService().get("SM");
			try {
				// A missing or non-numeric SA or SI lands here with defaults descending and index
				// 0; if SA parses but SI fails, the direction is kept and pos stays 0.
				asc = Integer.parseInt(Dependencies.INSTANCE.getKeyValueStoreService().get("SA")) == 1;
				pos = Integer.parseInt(Dependencies.INSTANCE.getKeyValueStoreService().get("SI"));
			} catch (Exception ignored) {
			}
			// Sort kind and index are applied only when SM is set; otherwise only the direction
			// changes on a default SortMethod.
			if (Util.isNotBlank(sort)) {
				mySort.setSort(Sort.valueOf(sort));
				mySort.setSelectedSortIndex(pos);
			}
			mySort.setAscending(asc);

			Util.sort(notes, mySort, false);
		}
	}


	@Override
	public int getCount() {
		return notes.size();
	}


	@Override
	public long getItemId(int position) {
		// Ids are row positions, which is why hasStableIds reports false.
		return position;
	}


	@Override
	public RemoteViews getLoadingView() {
		return null;
	}


	@Override
	public RemoteViews getViewAt(int position) {
		final RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.note_list_widget_item);

		Note note = notes.get(position);

		// Visualized content
		String text;
		// A checklist without a title shows its formatted content; any other note shows its title,
		// or its raw content when the title is null.
		if (note.getChecklist() && note.getTitle() == null) {
			text = Util.getFormattedContent(note);
		} else {
			text = note.getTitle() == null ? note.getContent() : note.getTitle();
		}
		rv.setTextViewText(R.id.wi_title, text);

		// Color tagging
		int color = note.getColor() != null ?
			Color.parseColor(note.getColor()) :
			Color.TRANSPARENT;

		// A note's own color wins; without one the default_note_color preference is used, and with
		// neither the strip stays transparent.
		if (note.getColor() == null) {
			String colorsPref = PreferenceManager.getDefaultSharedPreferences(context).getString("default_note_color", null);
			if (colorsPref != null) {
				color = Color.parseColor(colorsPref);
			}
		}

		rv.setInt(R.id.wi_color, "setBackgroundColor", color);

		rv.setInt(R.id.wi_title, "setTextColor", Color.WHITE);

		// Intent for note clicking
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		intent.putExtra("NOTE_ID", note.getId());
		// The fill-in intent is merged into the list's pending intent template, so each tapped row
		// carries its own note id.
		rv.setOnClickFillInIntent(R.id.wi_item, intent);

		return rv;
	}


	@Override
	public int getViewTypeCount() {
		return 1;
	}


	@Override
	public boolean hasStableIds() {
		return false;
	}


	@Override
	public void onCreate() {
		loadNotes();
	}


	@Override
	public void onDataSetChanged() {
		loadNotes();
	}


	@Override
	public void onDestroy() {
	}
}
