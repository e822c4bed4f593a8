package com.ixvitro.fairnote;

/**
 * One checklist row for sorting: its text and whether it is checked. Sorted alphabetically by
 * text, ignoring case.
 */
public final class ChecklistEntry implements Comparable<ChecklistEntry> {
    public final String text;
    public final boolean checked;

    public ChecklistEntry(String text, boolean checked) {
        this.text = text;
        this.checked = checked;
    }

    @Override
    public int compareTo(ChecklistEntry other) {
        return String.CASE_INSENSITIVE_ORDER.compare(text, other.text);
    }
}
