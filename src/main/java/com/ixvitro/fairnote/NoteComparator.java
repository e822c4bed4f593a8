/*
 * Compares two Notes by a key chosen by sortBy; the options' sticky flag gives ascending order
 * when true, and swaps the operands for descending order when false.
 */
package com.ixvitro.fairnote;

import com.ixvitro.fairnote.model.Note;

import java.util.Comparator;
import java.util.Date;

/**
 * Custom comparator used to sort notes based on user's selected preferences.
 *
 */
public final class NoteComparator implements Comparator {
    public final byte sortBy;
    public final SpanSpec sortOptions;

    public NoteComparator(SpanSpec opt, byte sortBy) {
        this.sortBy = sortBy;
        sortOptions = opt;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        byte sortBy = this.sortBy;
        SpanSpec sortOptions = this.sortOptions;

        Note note1 = (Note) obj1, note2 = (Note) obj2;
        switch (sortBy) {
            case 0:
                // Mode 0 uses the modified date, or the creation date for a note that was never
                // modified, so unedited notes still sort among edited ones.
                Date note1Dt = note1.getModifiedOn() != null
                        ? note1.getModifiedOn() : note1.getCreatedOn(),
                        note2Dt = note2.getModifiedOn() != null
                        ? note2.getModifiedOn() : note2.getCreatedOn();

                return sortOptions.sticky ? note1Dt.compareTo(note2Dt) : note2Dt.compareTo(note1Dt);
            case 1:
                return sortOptions.sticky ? note1.getCreatedOn().compareTo(note2.getCreatedOn())
                        : note2.getCreatedOn().compareTo(note1.getCreatedOn());
            // Any sortBy other than 0 or 1 compares titles, or the content when a title is null,
            // ignoring case; for example, "apple" comes before "Banana" when sticky is true.
            default: {
                String word1 = note1.getTitle() != null ? note1.getTitle() : note1.getContent();
                String word2 = note2.getTitle() != null ? note2.getTitle() : note2.getContent();
                return sortOptions.sticky ? word1.compareToIgnoreCase(word2) :
                        word2.compareToIgnoreCase(word1);
            }
        }
    }
}
