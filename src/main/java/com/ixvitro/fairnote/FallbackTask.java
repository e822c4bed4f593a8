/*
 * A BaseTask subclass that adds no fields or methods.
 */
package com.ixvitro.fairnote;

public final class FallbackTask extends BaseTask {
}
