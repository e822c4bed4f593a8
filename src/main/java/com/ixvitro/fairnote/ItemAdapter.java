package com.ixvitro.fairnote;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvitro.fairnote.model.Note;

import java.util.ArrayList;

/**
 * The list of notes to pick from when a note widget is configured: one line per note, its title
 * or else the first line of its content.
 */
public final class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.LineHolder> {
    public ArrayList items = new ArrayList();

    public static final class LineHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public LineHolder(View view) {
            super(view);
            text = (TextView) view.findViewById(android.R.id.text1);
        }
    }

    @Override
    public LineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.note_widget_config_listitem, parent, false);
        return new LineHolder(view);
    }

    @Override
    public void onBindViewHolder(LineHolder holder, int position) {
        Note note = (Note) items.get(position);
        String text = note.getTitle();
        if (!CollectionUtils.hasText(text)) {
            text = note.getContent() == null ? "" : note.getContent().split("\n", 2)[0];
        }
        holder.text.setText(text);
        // The tap handler (ActionHandler2) reads the note from the row's container tag.
        holder.itemView.findViewById(ViewIds.note_widget_config_item_container).setTag(note);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
