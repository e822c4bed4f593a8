/*
 * Renders a list of notes as RecyclerView rows, styling each row from global UserPref settings and
 * the HomeFragment batch-selection state. onCreateViewHolder picks a card or list layout and saves
 * the parent's context, which onBindViewHolder then uses for strings, colors and drawables.
 * Binding fills in the date line, the pinned and reminder line, the color strip and background,
 * the star and selection icons, the title and content, and a row of label chips. Holders are
 * recycled, so most binding steps set both the shown and the hidden state of a view.
 * setLabelToHighLight chooses one label id to draw in bold.
 */
package com.ixvitro.fairnote.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvitro.fairnote.Constants;
import com.ixvitro.fairnote.R;
import com.ixvitro.fairnote.fragment.HomeFragment;
import com.ixvitro.fairnote.misc.UserPref;
import com.ixvitro.fairnote.model.Label;
import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.util.Util;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.NoteViewHolder> {

    public List<Note> notes;
    /**
     * Set in onCreateViewHolder and read by onBindViewHolder for resources and colors, so it is
     * null until the first holder is created.
     */
    public Context context;
    /**
     * Id of the label to draw in bold in each row. The default 0, or any non-positive value,
     * highlights nothing because binding checks for a value above zero.
     */
    public long labelIdToHighlight;


    /**
     * The list is kept by reference, not copied, so the caller's later changes to it appear once
     * the adapter is notified.
     */
    public NotesAdapter(List<Note> notes) {
        this.notes = notes;
    }

    @Override
    public int getItemCount() {
        return this.notes.size();
    }

    /**
     * Binds one note. The holder may have shown a different note before, so each section below
     * overwrites the view state it owns.
     */
    @Override
    public void onBindViewHolder(NoteViewHolder holder, int position) {

        Note note = notes.get(position);

        // Typeface and size are read from global preferences at bind time, so a preference change
        // shows only on rows bound afterwards.
        Typeface typeface = Constants.FONTS.get(UserPref.TYPEFACE);

        holder.titleView.setTypeface(typeface, Typeface.BOLD);
        holder.contentView.setTypeface(typeface);
        holder.dateCreatedModifiedView.setTypeface(typeface);

        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, UserPref.FONT_SIZE);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, UserPref.FONT_SIZE);

        // With both flags on, the text reads like "Created: X | Modified: Y", and the modified
        // part is dropped when the note has no modified time. With only the created flag it shows
        // the bare created time.
        if (UserPref.SHOW_CREATED_DATE || UserPref.SHOW_MODIFIED_DATE) {

            if (UserPref.SHOW_CREATED_DATE && UserPref.SHOW_MODIFIED_DATE) {

                String dateText = context.getResources().getString(R.string.created) + ": " + Util.prettyTime(note.getCreatedOn());

                if (note.getModifiedOn() != null) {
                    dateText = dateText + " | " + context.getResources().getString(R.string.modified) + ": " + Util.prettyTime(note.getModifiedOn());
                }

                holder.dateCreatedModifiedView.setText(dateText);

            } else {
                if (UserPref.SHOW_CREATED_DATE) {
                    holder.dateCreatedModifiedView.setText(Util.prettyTime(note.getCreatedOn()));
                } else {
                    // With only the modified flag set, a note that was never modified shows its
                    // creation time rather than an empty label.
                    Date existingDate = ((note.getModifiedOn() != null) ? note.getModifiedOn() :
                            note.getCreatedOn());
                    holder.dateCreatedModifiedView.setText(Util.prettyTime(existingDate));
                }
            }
        } else {
            holder.dateCreatedModifiedView.setVisibility(View.GONE);
        }

        // A reminder counts only when its id is non-null and positive. The line starts with the
        // reminder label, then the pinned text, then " | " only when both parts are present, then
        // Util.reminderText.
        if (note.getPinned() || (note.getReminderId() != null && note.getReminderId() > 0)) {
            String dateText = context.getResources().getString(R.string.reminder) + ": ";

            if (note.getPinned()) {
                dateText += context.getResources().getString(R.string.pinned);
            }

            if (note.getReminderId() != null && note.getReminderId() > 0) {

                if (note.getPinned()) {
                    dateText += " | ";
                }

                dateText += Util.reminderText(note, context);
            }

            holder.dateView.setText(dateText);
            holder.dateView.setVisibility(View.VISIBLE);
            holder.dateView.setTypeface(typeface);
        } else {
            holder.dateView.setVisibility(View.GONE);
        }

        // A note's own color takes priority over the default color. The light background from
        // PRIMARY_TO_LIGHT is used only when NOTE_BG_COLOR is on and no dark theme is active,
        // while the strip always takes the exact color. Color.parseColor throws
        // IllegalArgumentException for a string it cannot read.
        if (note.getColor() != null) {

            if (UserPref.NOTE_BG_COLOR && !UserPref.DARK_THEME && !UserPref.DARK_THEME_OLED) {
                holder.containerView.setBackgroundColor(Color.parseColor(Constants.PRIMARY_TO_LIGHT.get(note.getColor())));
            }

            holder.colorView.setBackgroundColor(Color.parseColor(note.getColor()));
        } else {
            // Both views are reset to transparent first, so a recycled row keeps no earlier color
            // when there is neither a note color nor a default.
            holder.containerView.setBackgroundColor(Color.TRANSPARENT);
            holder.colorView.setBackgroundColor(Color.TRANSPARENT);

            if (UserPref.DEFAULT_NOTE_COLOR != null) {

                if (UserPref.NOTE_BG_COLOR && !UserPref.DARK_THEME && !UserPref.DARK_THEME_OLED) {
                    holder.containerView.setBackgroundColor(Color.parseColor(Constants.PRIMARY_TO_LIGHT.get(UserPref.DEFAULT_NOTE_COLOR)));
                }

                holder.colorView.setBackgroundColor(Color.parseColor(UserPref.DEFAULT_NOTE_COLOR));
            }
        }

        // Runs after the color steps so that, with the OLED theme and cards, it replaces any
        // background chosen above with black and adds a border drawable.
        if (UserPref.DARK_THEME_OLED && UserPref.CARD_VIEW) {
            holder.containerView.setBackgroundColor(ContextCompat.getColor(context, R.color.black100));

            // View.setBackground needs API 16, hence the version check.
            if (Build.VERSION.SDK_INT >= 16) {
                holder.innerContainerView.setBackground(ContextCompat.getDrawable(context, R.drawable.border));
            }
        }

        // The icon and tint are reset to the unselected state on every bind. Only batch mode shows
        // the icon, and it becomes a check for notes whose id is in BATCH_ITEMS.
        holder.selectIcon.setImageResource(R.drawable.ic_checkbox_blank_circle_white_24dp);
        holder.selectIcon.setColorFilter(Util.resolveColor(context, R.attr.select_note_tint), PorterDuff.Mode.MULTIPLY);

        holder.selectIcon.setVisibility(View.GONE);

        if (HomeFragment.BATCH_MODE) {

            if (HomeFragment.BATCH_ITEMS.contains(note.getId())) {
                holder.selectIcon.setImageResource(R.drawable.ic_check_circle_white_24dp);
                holder.selectIcon.setColorFilter(Util.resolveColor(context, R.attr.colorAccent), PorterDuff.Mode.MULTIPLY);
            }

            // Encrypted notes get a transparent image in batch mode even when they are in
            // BATCH_ITEMS, so no selection mark appears for them.
            if (note.getEncrypted()) {
                holder.selectIcon.setImageResource(android.R.color.transparent);
            }

            holder.selectIcon.setVisibility(View.VISIBLE);
        }

        // Tagging the container with its Note lets code that receives this view read the note
        // bound to it.
        holder.containerView.setTag(note);

        // INVISIBLE rather than GONE keeps the star's space in the layout, so the row does not
        // shift between starred and unstarred notes.
        if (note.getStarred()) {
            holder.starredIcon.setVisibility(View.VISIBLE);
        } else {
            holder.starredIcon.setVisibility(View.INVISIBLE);
        }

        // Title and content go through Util.chop with 500, and the results are written back onto
        // the Note itself, so later reads of this note see the chopped text.
        String title = Util.chop(note.getTitle(), 500);
        String content = Util.chop(note.getContent(), 500);

        note.setTitle(title);
        note.setContent(content);

        // Encrypted notes never show labels or real content. The title text appears only when both
        // title and content are present; otherwise the single non-blank field shows the encrypted
        // placeholder.
        if (note.getEncrypted()) {

            holder.labelsLayout.setVisibility(View.GONE);

            if (Util.isNotBlank(note.getTitle()) && Util.isNotBlank(note.getContent())) {
                holder.titleView.setText(note.getTitle());
                holder.contentView.setText(R.string.hash_encrypted);

                holder.titleView.setVisibility(View.VISIBLE);
                holder.contentView.setVisibility(View.VISIBLE);
            } else if (Util.isNotBlank(note.getTitle()) && Util.isBlank(note.getContent())) {
                holder.contentView.setVisibility(View.GONE);

                holder.titleView.setText(R.string.hash_encrypted);
                holder.titleView.setVisibility(View.VISIBLE);
            } else if (Util.isBlank(note.getTitle()) && Util.isNotBlank(note.getContent())) {
                holder.titleView.setVisibility(View.GONE);

                holder.contentView.setText(R.string.hash_encrypted);
                holder.contentView.setVisibility(View.VISIBLE);
            }
        } else {

            if (Util.isNotBlank(note.getTitle())) {
                holder.titleView.setText(note.getTitle());
                holder.titleView.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setVisibility(View.GONE);
            }

            if (Util.isNotBlank(note.getContent())) {
                holder.contentView.setText(Util.getFormattedContent(note));
                holder.contentView.setVisibility(View.VISIBLE);
                // The line limit is reset to unlimited before the compact and single-line
                // preferences narrow it, so a recycled view keeps no earlier limit.
                // SINGLE_LINE_NOTE_LIST is checked last and wins: with a title the content is
                // hidden, and without one the content gets a single line.
                holder.contentView.setMaxLines(Integer.MAX_VALUE);

                if (UserPref.COMPACT_NOTE_LIST) {
                    holder.contentView.setMaxLines(2);
                }

                if (UserPref.SINGLE_LINE_NOTE_LIST) {
                    // show content only if note is not having title
                    if (Util.isNotBlank(note.getTitle())) {
                        holder.contentView.setVisibility(View.GONE);
                    } else {
                        holder.contentView.setMaxLines(1);
                    }
                }
            } else {
                holder.contentView.setVisibility(View.GONE);
            }

            // Clears the label views left from the holder's previous note before rebuilding them.
            holder.labelsLayout.removeAllViews();

            if (Util.isNotEmpty(note.getLabelz()) && UserPref.SHOW_NOTE_LABELS) {

                holder.labelsLayout.setVisibility(View.VISIBLE);

                for (Label label : note.getLabelz()) {

                    TextView labelView = new TextView(holder.rootView.getContext());

                    labelView.setText(label.getName());

                    // Highlighting is skipped when labelIdToHighlight is zero or negative, so only
                    // a positive id can make a label bold.
                    if (labelIdToHighlight > 0 && labelIdToHighlight == label.getId()) {
                        labelView.setTypeface(typeface, Typeface.BOLD);
                    } else {
                        labelView.setTypeface(typeface);
                    }
                    labelView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, context.getResources().getInteger(R.integer.text_size_12));

                    labelView.setBackgroundColor(Util.resolveColor(context, R.attr.note_labels_background));

                    // Converts 3 dp to pixels with rounding: at density 2.0, 3 * 2.0 + 0.5 = 6.5,
                    // which truncates to 6 px.
                    int padding = (int) (3 * holder.rootView.getContext().getResources().getDisplayMetrics().density + 0.5f);

                    labelView.setPadding(padding, 0, padding, 0);

                    holder.labelsLayout.addView(labelView);

                    // A Space after each label keeps the chips apart. With a padding of 6 it is 12
                    // px wide and 12 px plus the label's line height tall.
                    Space space = new Space(holder.rootView.getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    params.width = ((padding * 2));
                    params.height = ((padding * 2) + labelView.getLineHeight());

                    space.setLayoutParams(params);

                    holder.labelsLayout.addView(space);
                }

            } else {
                holder.labelsLayout.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public NoteViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // The context is saved because onBindViewHolder depends on it. RecyclerView creates a
        // holder before binding it, so the context is set before its first use.
        Context context = viewGroup.getContext();
        this.context = new WeakReference<>(context).get();

        LayoutInflater inflater = LayoutInflater.from(context);

        View itemView = null;
        // The layout is chosen from CARD_VIEW when a holder is created, so holders that already
        // exist keep their layout after the preference changes.
        if (UserPref.CARD_VIEW) {
            itemView = inflater.inflate(R.layout.item_note_card_view, viewGroup, false);
        } else {
            itemView = inflater.inflate(R.layout.item_note_list_view, viewGroup, false);
        }

        return new NoteViewHolder(itemView);
    }

    /**
     * Looks up the row's child views by id once per holder, so binding does not search the view
     * tree again.
     */
    public static class NoteViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView contentView;
        public TextView titleView;
        public TextView dateView;
        public TextView dateCreatedModifiedView;
        public FlowLayout labelsLayout;
        public View colorView;
        public View containerView;
        public View innerContainerView;
        public ImageView starredIcon;
        public ImageView selectIcon;

        public NoteViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            dateView = itemView.findViewById(R.id.date);
            contentView = itemView.findViewById(R.id.content);
            titleView = itemView.findViewById(R.id.title);
            labelsLayout = itemView.findViewById(R.id.note_labels);
            colorView = itemView.findViewById(R.id.note_color);
            containerView = itemView.findViewById(R.id.container);
            innerContainerView = itemView.findViewById(R.id.container_inner);
            starredIcon = itemView.findViewById(R.id.starred);
            dateCreatedModifiedView = itemView.findViewById(R.id.date_created_modified);
            selectIcon = itemView.findViewById(R.id.select_note);
        }
    }

    /**
     * Only stores the id. Rows already on screen show the new bold label once they are rebound,
     * for example after the caller notifies the adapter.
     */
    public void setLabelToHighLight(long labelId) {
        this.labelIdToHighlight = labelId;
    }
}
