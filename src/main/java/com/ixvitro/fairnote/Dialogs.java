package com.ixvitro.fairnote;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;

import com.ixvitro.fairnote.activity.NoteActivity;
import com.ixvitro.fairnote.model.Note;

import org.apmem.tools.layouts.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * AppUtils under the name the note editor uses (its confirm and labels dialogs are inherited), with
 * the editor's names for AppUtils' label chips, color picker and image bookkeeping.
 */
public abstract class Dialogs extends AppUtils {

    public static boolean noteHasImages(long noteId) {
        return NoteRepository.countImages(noteId) > 0;
    }

    /** The stored image ids that the edited image list no longer holds. */
    public static ArrayList diffImages(ArrayList images, ArrayList currentImageIds) {
        return findMissingImageIds(images, currentImageIds);
    }

    public static HashMap mapById(ArrayList images) {
        return mapImagesById(images);
    }

    public static void addLabelChip(FlowLayout layout, NoteActivity activity, String name, Typeface typeface,
                                    boolean bold, int padding) {
        addChip(layout, activity, name, typeface, bold, padding);
    }

    public static void styleLabelChip(TextView chip, NoteActivity activity) {
        styleLabelBackground(chip, activity);
    }

    /** The note's color (or the default one), preselected in the color dialog. */
    public static int colorIndex(Note note) {
        return resolveNoteColorInt(note);
    }

    public static void showColorDialog(Activity activity, int color, ColorChooserCallback callback) {
        showColorPicker(activity, color, callback);
    }
}
