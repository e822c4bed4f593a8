/*
 * Plain mutable holder for two text values and four boolean flags.
 */
package com.ixvitro.fairnote;

public final class ParsedOptions {

    public String label;
    public boolean hidden;
    public boolean readOnly;
    public String name;
    public boolean enabled;
    public boolean locked;
}
