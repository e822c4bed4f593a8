/*
 * One Comparator for several lists: the mode byte fixed at construction decides what both
 * arguments are cast to. Modes 0 to 3 sort descending by name, name, creation time and date, by
 * comparing second against first. Mode 4 orders byte arrays by length, then by the first differing
 * signed byte. Any other mode puts top-pinned notes first. Arguments of the wrong type for the
 * mode throw a ClassCastException.
 */
package com.ixvitro.fairnote;

import com.google.api.services.drive.model.File;
import com.ixvitro.fairnote.misc.YandexFile;
import com.ixvitro.fairnote.model.Note;

import java.util.Comparator;

public final class SortComparator implements Comparator {

    public final byte mode;

    public SortComparator(byte mode) {
        this.mode = mode;
    }


    @Override
    public final int compare(Object first, Object second) {
        int result;

        switch (this.mode) {
            case 0:
                DropboxFileEntry dropboxEntry1 = (DropboxFileEntry) first;
                DropboxFileEntry dropboxEntry2 = (DropboxFileEntry) second;
                // The arguments are swapped, so names a and b give b.compareTo(a) > 0 and b sorts
                // before a.
                result = dropboxEntry2.name.compareTo(dropboxEntry1.name);
                break;

            case 1:
                YandexFile backupFile1 = (YandexFile) first;
                YandexFile backupFile2 = (YandexFile) second;
                result = backupFile2.name.compareTo(backupFile1.name);
                break;

            case 2:
                File googleFile1 = (File) first;
                File googleFile2 = (File) second;
                result = Long.compare(googleFile2.getCreatedTime().getValue(), googleFile1.getCreatedTime().getValue());
                break;
              
            case 3:
                DatedText note1 = (DatedText) first;
                DatedText note2 = (DatedText) second;
                result = note2.date.compareTo(note1.date);
                break;

            case 4:
                byte[] array1 = (byte[]) first;
                byte[] array2 = (byte[]) second;
                // Shorter arrays sort first whatever their content, and only equal lengths are
                // compared byte by byte.
                if (array1.length == array2.length) {
                    result = 0;
                    int i = 0;
                    while (i < array1.length) {
                        byte b = array1[i];
                        byte b2 = array2[i];
                        if (b != b2) {
                            // The difference of two bytes fits in an int, so it cannot overflow.
                            // Bytes are signed: 0x80 is -128 and sorts before 0x7F. For example,
                            // {1, 2} against {1, 5} gives 2 - 5 = -3.
                            result = b - b2;
                            break;
                        }
                        i++;
                    }
                } else {
                    result = array1.length - array2.length;
                }

                break;
            default:

                // pinned notes first, ordered by their top pin rank
                Note note = (Note) first;
                Note secondNote = (Note) second;


                // Two unpinned notes return 0, so a stable sort keeps their earlier relative
                // order. Between two pinned notes, the lower top pin rank comes first.
                boolean note1IsPinned = note.isTopPinned();
                boolean note2IsPinned = secondNote.isTopPinned();

                if (note1IsPinned && note2IsPinned) {
                    // Both notes are pinned to the top -> sort by top pin rank
                    result = Integer.compare(note.getTopPinRank(), secondNote.getTopPinRank());
                } else if (note1IsPinned) {
                    // only first note is pinned -> sort to the front
                    result = -1;
                } else if (note2IsPinned) {
                    // only second note is pinned -> sort to the end
                    result = 1;
                } else {
                    // neither note is pinned -> equal
                    result = 0;
                }

                break;
        }

        return result;
    }
}
