/*
 * BaseStateHolder subclass that adds no members or behavior of its own.
 */
package com.ixvitro.fairnote;

public final class ViewStateHolder extends BaseStateHolder {
}
