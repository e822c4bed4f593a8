/*
 * Empty abstract subclass of AdapterBase that adds no members.
 */
package com.ixvitro.fairnote;

public abstract class BaseDialogAdapter extends AdapterBase {
}
