/*
 * Three choices a setting can take: always, adaptive, never.
 */
package com.ixvitro.fairnote;

public enum TriStateOption {
    ALWAYS,
    ADAPTIVE,
    NEVER,
}
