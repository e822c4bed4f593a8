/*
 * Holds a label's nullable id and name, and orders labels by name without regard to case.
 */
package com.ixvitro.fairnote.model;

/**
 * A label row: its id and name.
 */
public class Label implements Comparable<Label> {
    private Long id;
    private String name;

    public Label() {
    }

    public Label(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Labels sort by name, ignoring case. */
    @Override
    public int compareTo(Label other) {
        // A null name counts as empty, so it sorts first, and "apple" sorts before "Banana"
        // because case is ignored.
        String a = name == null ? "" : name;
        String b = other.name == null ? "" : other.name;
        return a.compareToIgnoreCase(b);
    }
}
