package com.ixvitro.fairnote;

/**
 * Xml resource ids. Each field copies the R.xml entry of the same name; the fields are not final,
 * so they are not compile-time constants.
 */
public abstract class XmlResourceIds {
    public static int settings_behavior = R.xml.settings_behavior;
}
