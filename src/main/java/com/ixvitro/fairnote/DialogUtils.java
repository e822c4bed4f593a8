package com.ixvitro.fairnote;

/** MiscUtils under the name the cloud backup tasks use. */
public final class DialogUtils extends MiscUtils {
}
