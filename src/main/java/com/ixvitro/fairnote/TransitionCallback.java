/*
 * Listener for transition lifecycle events. Pause, stop, start, end and resume receive the
 * Transition, while cancel and ready take no argument.
 */
package com.ixvitro.fairnote;

import androidx.transition.Transition;

public interface TransitionCallback {

	void onPause(Transition transition);
	void onCancel();
	void onStop(Transition transition);
	void onStart(Transition transition);
	void onEnd(Transition transition);
	void onReady();
	void onResume(Transition transition);
}
