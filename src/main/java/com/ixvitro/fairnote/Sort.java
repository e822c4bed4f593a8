/*
 * Enumerates the note sort orders, each paired with a readable label. The label array and the
 * reverse lookup let a UI list the labels and map a chosen label back to its constant.
 */
package com.ixvitro.fairnote;

public enum Sort {
    CREATED_ON("Creation date"),
    MODIFIED_ON("Modification date"),
    ALPHABETICALLY("Alphabetically")
    ;

    private String displayName;

    Sort(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Labels come out in declaration order, so index 1 is "Modification date".
     */
    public static String[] getDisplayNames() {
        String[] displayNames = new String[values().length];
        int i = 0;
        for (Sort sort : values()) {
            displayNames[i++] = sort.displayName;
        }
        return displayNames;
    }

    public static Sort byDisplayName(String displayName) {
        for(Sort sort : values()) {
            if (sort.displayName.equals(displayName)) {
                return sort;
            }
        }
        // A label matching no constant yields null rather than an exception.
        return null;
    }
}
