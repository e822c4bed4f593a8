/*
 * Two public static, non-final int identifiers named for Markwon drawable and table schedulers.
 */
package com.ixvitro.fairnote;

public abstract class MarkwonIds {
    public static int markwon_drawables_scheduler = 2131362124;
    public static int markwon_tables_scheduler = 2131362125;
}
