package com.ixvitro.fairnote;

/** A button callback, mostly for the button that turns a request down (negative or cancel). */
public interface FailureListener extends DialogButtonListener {
}
