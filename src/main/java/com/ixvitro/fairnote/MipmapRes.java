package com.ixvitro.fairnote;

/**
 * Mipmap ids. Each field copies the R.mipmap entry of the same name; the field is not final, so it
 * is not a compile-time constant.
 */
public abstract class MipmapRes {
    public static int ic_launcher = R.mipmap.ic_launcher;
}
