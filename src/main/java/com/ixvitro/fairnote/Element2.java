/*
 * Abstract subclass of BaseDialogAdapter that declares no members of its own.
 */
package com.ixvitro.fairnote;

public abstract class Element2 extends BaseDialogAdapter {}
