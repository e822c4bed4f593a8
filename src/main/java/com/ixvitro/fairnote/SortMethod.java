/*
 * Holds the current note sort choice: which Sort applies, whether it runs ascending, and an index
 * kept alongside it. A new instance defaults to modification date, descending.
 */
package com.ixvitro.fairnote;

public class SortMethod {
    private Sort sort;
    private int selectedSortIndex;
    private boolean ascending;

    public SortMethod() {
        sort = Sort.MODIFIED_ON;
        // 1 is MODIFIED_ON's position in Sort.getDisplayNames(), matching the default sort set
        // above; the setters do not keep sort and index in step, so callers set both.
        selectedSortIndex = 1;
        ascending = false;
    }

    public Sort getSort() {
        return sort;
    }

    public void setSort(Sort sort) {
        this.sort = sort;
    }

    public boolean isAscending() {
        return ascending;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    public int getSelectedSortIndex() {
        return selectedSortIndex;
    }

    public void setSelectedSortIndex(int selectedSortIndex) {
        this.selectedSortIndex = selectedSortIndex;
    }
}
