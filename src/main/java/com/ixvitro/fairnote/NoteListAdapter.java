/*
 * Binds a list of Note objects to recycled list or card rows whose layout is chosen by
 * AppSettings.cardView. onCreateViewHolder inflates the row, caches its child views in a
 * NoteViewHolder and stores the parent's Context in the shared context field, which
 * onBindViewHolder later uses for strings, colors and drawables. onBindViewHolder first restores
 * every view to a visible default and then hides or fills each part from the note and the global
 * settings. Encrypted notes take an early-return path that shows only a preview and no labels.
 * setCardColor is static and tints a row from a color string, with separate rules for light, dark
 * and OLED-dark themes.
 */
package com.ixvitro.fairnote;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvitro.fairnote.model.Label;
import com.ixvitro.fairnote.model.Note;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public final class NoteListAdapter extends RecyclerView.Adapter<NoteViewHolder> {

    /**
     * Set on each onCreateViewHolder call and read throughout binding, so binding relies on a
     * holder having been created first.
     */
    public Context context;

    /**
     * Id of the label the list is filtered by; only values above zero cause a matching label chip
     * to be marked.
     */
    public long labelFilterId;

    /**
     * Backing list read by position in onBindViewHolder and sized by getItemCount; it must be
     * assigned before the adapter is used.
     */
    public List<Note> notes;

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so callers
     * pass the note's stored color or the default note color.
     */
    public static void setCardColor(NoteViewHolder holder, String color) {
        Integer cardColor = Color.parseColor(color);
        View colorView = holder.noteColorView;
        View listItemView = holder.containerView;

        colorView.setBackgroundColor(cardColor);

        // In the light theme the row gets a lighter background derived from the note color, drawn
        // at alpha 128 of 255 (about half opaque) after Prefs.adjustAlpha.
        if (!Prefs.isDarkTheme()) {
            Integer bgColor = Prefs.toBackgroundColor(color);
            List<View> viewsToColor = Collections.singletonList(listItemView);
            for (View view : viewsToColor) {
                // color the panel background with the note color
                view.setBackgroundColor(bgColor);
                // set it partially opaque
                view.getBackground().setAlpha(Prefs.adjustAlpha(128));
            }
        } else {
            // In the dark theme the note color is blended with the theme background, not applied
            // directly, so the row stays dark.
            Context context = holder.rootView.getContext();
            // blend the note color with a black or the theme's floating background
            Integer backgroundColor;
            if (AppSettings.darkThemeOled) {
                backgroundColor = Color.BLACK;
            }
            else {
                backgroundColor = MiscUtils.resolveThemeColor(context, AttrRes.colorBackgroundFloating);
            }
            listItemView.setBackgroundColor(Prefs.blendColors(cardColor, backgroundColor));

        }
    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        // Kept in the field for onBindViewHolder, which has no parent view of its own to take a
        // context from.
        context = new WeakReference<>(parent.getContext()).get();
        int itemLayout = AppSettings.cardView
                ? LayoutRes.item_note_card_view
                : LayoutRes.item_note_list_view;
        View view = LayoutInflater.from(context)
                .inflate(itemLayout, parent, false);

        // Every child view is looked up once here so binding avoids repeated findViewById calls.
        final NoteViewHolder holder = new NoteViewHolder(view);
        holder.rootView = view;
        holder.dateView = view.findViewById(ViewIds.date);
        holder.contentView = view.findViewById(ViewIds.content);
        holder.titleView = view.findViewById(ViewIds.title);
        holder.labelsLayout = view.findViewById(ViewIds.note_labels);
        holder.imageView = view.findViewById(ViewIds.note_image);
        holder.imagesCountView = view.findViewById(ViewIds.note_images_count);
        holder.noteColorView = view.findViewById(ViewIds.note_color);
        holder.containerView = view.findViewById(ViewIds.container);
        holder.containerInnerView = view.findViewById(ViewIds.container_inner);
        holder.starredIcon = view.findViewById(ViewIds.starred);
        holder.notificationIcon = view.findViewById(ViewIds.notification_area);
        holder.topPinnedIcon = view.findViewById(ViewIds.top_pinned);
        holder.dateCreatedModifiedView = view.findViewById(ViewIds.date_created_modified);
        holder.selectIcon = view.findViewById(ViewIds.select_note);

        return holder;
    }

    @Override
    public void onBindViewHolder(NoteViewHolder holder, int position) {

        Note note = notes.get(position);

        TextView title = holder.titleView;
        ImageView noteImage = holder.imageView;
        View listItemView = holder.containerView;
        View noteColorView = holder.noteColorView;
        TextView imagesCountView = holder.imagesCountView;

        // Holders are recycled, so views hidden or limited by an earlier note are reset here;
        // otherwise a GONE title or a two-line limit would carry over to the next note.
        title.setVisibility(View.VISIBLE);
        TextView content = holder.contentView;
        content.setVisibility(View.VISIBLE);
        content.setMaxLines(Integer.MAX_VALUE);
        FlowLayout labelsView = holder.labelsLayout;
        labelsView.setVisibility(View.VISIBLE);
        TextView dateCreatedModifiedView = holder.dateCreatedModifiedView;
        dateCreatedModifiedView.setVisibility(View.VISIBLE);
        TextView reminderView = holder.dateView;
        reminderView.setVisibility(View.VISIBLE);
        ImageView selectNote = holder.selectIcon;
        selectNote.setVisibility(View.VISIBLE);

        Typeface customTypeface = MiscUtils.getTypeface(AppSettings.typeface);
        title.setTypeface(customTypeface, Typeface.BOLD);
        content.setTypeface(customTypeface);
        dateCreatedModifiedView.setTypeface(customTypeface);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppSettings.fontSize);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppSettings.fontSize);
        content.setLineSpacing(0, AppSettings.lineSpacing);

        String dateCreatedModified;
        // With both date flags set, the text is the created label and date, followed by " | " and
        // the modified label and date only when a modification date exists; with only the
        // modification flag set, the creation date stands in when modifiedOn is null.
        if (AppSettings.showCreationDate || AppSettings.showModificationDate) {
            if (AppSettings.showCreationDate && AppSettings.showModificationDate) {
                dateCreatedModified = context.getResources().getString(StringResources.created) + ": " + CollectionUtils.formatDateTime(note.getCreatedOn());
                if (note.getModifiedOn() != null) {
                    dateCreatedModified += " | " + context.getResources().getString(StringResources.modified) + ": " + CollectionUtils.formatDateTime(note.getModifiedOn());
                }
            } else if (AppSettings.showCreationDate) {
                dateCreatedModified = CollectionUtils.formatDateTime(note.getCreatedOn());
            } else {
                Date dateModified;
                if (note.getModifiedOn() != null) {
                    dateModified = note.getModifiedOn();
                }
                else {
                    dateModified = note.getCreatedOn();
                }
                dateCreatedModified = CollectionUtils.formatDateTime(dateModified);
            }
            dateCreatedModifiedView.setText(dateCreatedModified);
        } else {
            dateCreatedModifiedView.setVisibility(View.GONE);
        }

        // A reminder line is shown only for a non-null reminder id greater than zero.
        if (note.getReminderId() != null && note.getReminderId() > 0) {
            String reminderText = MiscUtils.buildReminderText(note, context);
            reminderView.setText(reminderText);
            reminderView.setVisibility(View.VISIBLE);
            reminderView.setTypeface(customTypeface);
        } else {
            reminderView.setVisibility(View.GONE);
        }

        String color = note.getColor();

        // The color bar's visibility depends only on the setting; its color comes from
        // setCardColor below.
        noteColorView.setVisibility(AppSettings.showNoteColorBar ? View.VISIBLE : View.GONE);
        // A note without its own color first has its backgrounds reset and then falls back to
        // AppSettings.defaultNoteColor; color is updated so the OLED block below blends the
        // fallback as well.
        if (color != null) {
            setCardColor(holder, color);
        } else {
            List<View> viewsToColor = Arrays.asList(listItemView, noteColorView);
            Prefs.resetBackgrounds(viewsToColor);
            // Apply fallback override colors if set
            String bodyColor = AppSettings.defaultNoteColor;
            if (bodyColor != null) {
                setCardColor(holder, bodyColor);
                color = bodyColor;
            }
        }

        // In OLED card mode this replaces whatever setCardColor drew: the row becomes pure black,
        // or the note color blended with black, and the inner container gets the border drawable.
        if (AppSettings.darkThemeOled && AppSettings.cardView) {
            int backgroundStyle = R.color.black100;
            int borderStyle = DrawableIds.border;

            int backgroundColor = context.getColor(backgroundStyle);
            if (color != null) {

                backgroundColor = Prefs.blendColors(Color.parseColor(color), Color.BLACK);
            }

            listItemView.setBackgroundColor(backgroundColor);
            holder.containerInnerView.setBackground(context.getDrawable(borderStyle));
        }

        // MD selection state indicator
        selectNote.setImageResource(DrawableIds.ic_circle_white_24dp);
        // The indicator starts as a tinted empty circle and is hidden; it becomes visible only in
        // selection mode.
        Integer selectNoteTint = MiscUtils.resolveThemeColor(context, AttrRes.select_note_tint);
        selectNote.setColorFilter(selectNoteTint, PorterDuff.Mode.SRC_ATOP);
        selectNote.setVisibility(View.GONE);
        if (NotesFragment.inSelectionMode) {
            // Selected notes switch to a check icon tinted with the accent color.
            if (NotesFragment.selectedNoteIds.contains(note.getId())) {
                selectNote.setImageResource(DrawableIds.ic_check_circle_white_24dp);
                selectNote.setColorFilter(MiscUtils.resolveThemeColor(context, AttrRes.colorAccent), PorterDuff.Mode.SRC_ATOP);
            }

            // Applied after the selection check, so an encrypted note shows no icon even when it
            // is selected.
            if (note.getEncrypted()) {
                // encrypted notes show no icon in the selection indicator
                selectNote.setImageResource(android.R.color.transparent);
            }

            selectNote.setVisibility(View.VISIBLE);
        }

        // Mark and tag it
        listItemView.setTag(note);

        ImageView starred = holder.starredIcon;
        if (note.getStarred()) {
            starred.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the star's space in the layout.
            starred.setVisibility(View.INVISIBLE);
        }

        ImageView notificationArea = holder.notificationIcon;
        int notificationAreaVisibility = note.getPinned() ? View.VISIBLE : View.GONE;
        notificationArea.setVisibility(notificationAreaVisibility);

        ImageView topPinned = holder.topPinnedIcon;
        int topPinnedVisibility = note.isTopPinned() ? View.VISIBLE : View.GONE;
        topPinned.setVisibility(topPinnedVisibility);

        // truncate the title and content
        String truncatedTitle = CollectionUtils.truncateText(500, note.getTitle());
        String truncatedContent = CollectionUtils.truncateText(500, note.getContent());
        // The truncated strings are written back onto the note in notes, and the title and content
        // checks below read these truncated values.
        note.setTitle(truncatedTitle);
        note.setContent(truncatedContent);

        if (note.getNoteImageCount() > 0) {
            boolean encrypted = note.getEncrypted();
            noteImage.setImageResource(encrypted
                    ? DrawableIds.ic_encrypted_image_badge_white_24dp
                    : DrawableIds.ic_photo_white_24dp);
            noteImage.setContentDescription(context.getString(encrypted
                    ? StringResources.note_has_encrypted_images
                    : StringResources.note_has_images));
            noteImage.setVisibility(View.VISIBLE);
        } else {
            noteImage.setVisibility(View.GONE);
        }

        if (note.getEncrypted()) {
            // Encrypted notes show no labels; chips from a recycled row are cleared as well.
            labelsView.removeAllViews();
            labelsView.setVisibility(View.GONE);

            boolean shouldDisplayImagesCount = AppSettings.showImageCount
                    && note.getNoteImageCount() > 0;
            if (shouldDisplayImagesCount) {
                imagesCountView.setText(context.getString(StringResources.images_encrypted_count, note.getNoteImageCount()));
                imagesCountView.setVisibility(View.VISIBLE);
            } else {
                imagesCountView.setVisibility(View.GONE);
            }

            // The preview object supplies the title and text; each one is hidden when it is null.
            RequestConfig displayTitleAndContent = MiscUtils.buildEncryptedPreview(note);
            String displayTitle = (String) displayTitleAndContent.title;
            if (displayTitle != null) {
                title.setText(displayTitle);
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }

            CharSequence displayContent = (CharSequence) displayTitleAndContent.text;
            if (displayContent != null) {
                content.setText(displayContent);
                content.setVisibility(View.VISIBLE);
            } else {
                content.setVisibility(View.GONE);
            }
            // Returning here skips the plain title, content and label handling below.
            return;
        }

        if (CollectionUtils.hasText(note.getTitle())) {
            title.setText(note.getTitle());
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }

        if (CollectionUtils.hasText(note.getContent())) {
            CharSequence checklistText = MiscUtils.getChecklistText(note);
            content.setText(checklistText);
            content.setVisibility(View.VISIBLE);
            // titleOnlyPreview is checked after twoLinePreview, so when both are set it wins:
            // content is hidden if a title exists, or else cut to one line.
            if (AppSettings.twoLinePreview) {
                content.setMaxLines(2);
            }
            if (AppSettings.titleOnlyPreview) {
                // show only the title when there is one
                if (CollectionUtils.hasText(note.getTitle())) {
                    content.setVisibility(View.GONE);
                } else {
                    // otherwise show a single line of the content
                    content.setMaxLines(1);
                }
            }
        } else {
            content.setVisibility(View.GONE);
        }

        // Chips from the note previously bound to this recycled layout are removed before new ones
        // are added.
        labelsView.removeAllViews();
        boolean showImagesCount =
                AppSettings.showImageCount && note.getNoteImageCount() > 0;
        boolean showLabels = CollectionUtils.isNotEmpty(note.getLabelz())
                && AppSettings.noteLabels;
        if (showImagesCount) {
            imagesCountView.setText(context.getString(StringResources.images_count, note.getNoteImageCount()));
            imagesCountView.setVisibility(View.VISIBLE);
        } else {
            imagesCountView.setVisibility(View.GONE);
        }
        if (showLabels) {
            List<Label> labels = note.getLabelz();
            for (Label aLabel : labels) {
                // For example, with labelFilterId 0 no chip is marked, and with labelFilterId 5
                // only the label whose id is 5 is.
                boolean labelFilter = labelFilterId > 0 && labelFilterId == aLabel.getId();

                AppUtils.addChip(labelsView, context,
                        aLabel.getName(), customTypeface, labelFilter, 3);
            }
            labelsView.setVisibility(View.VISIBLE);
        } else {
            labelsView.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {

        // Throws NullPointerException if notes has not been assigned.
        return notes.size();
    }


}
