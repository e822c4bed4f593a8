/*
 * Moves one view's animation progress between 0 and 1 by wall-clock time. Each update shifts
 * progress by the time elapsed since the last call, passes it through the optional interpolator to
 * the target, and invalidates the MotionLayout held by state to get another frame. On reaching an
 * end it stamps view tags and appends itself to state.completedTransitions. The constructor
 * registers it in state.transitions and runs one update at once.
 */
package com.ixvitro.fairnote;

import android.animation.TimeInterpolator;
import android.graphics.Rect;
import android.view.animation.Interpolator;

import androidx.constraintlayout.motion.widget.MotionLayout;

import java.util.ArrayList;

public final class TimedTransition {

    public final ValueHolder holder;

    public final Interpolator interpolator;

    public boolean running;
    public float progress;
    /**
     * Progress per elapsed millisecond: a divisor of 500 gives 0.002, so a 16 ms frame moves
     * progress by 0.032.
     */
    public float secondsPerUnit;
    public boolean reverse;
    public final HttpRequest state;
    public final TransitionTarget target;
    public long startTime;
    public final int durationMs;
    public final int startTagKey;
    public final int endTagKey;

    public final Rect bounds;

    public TimedTransition(HttpRequest state, TransitionTarget target, int direction, int durationMs,
                           int mode, Interpolator interpolator, int startTagKey, int endTagKey) {
        holder = new ValueHolder((byte) 0);
        running = false;
        bounds = new Rect();
        reverse = false;

        this.state = state;
        this.target = target;
        this.durationMs = durationMs;
        startTime = System.nanoTime();
        // The shared list is created by whichever transition is built first on this state.
        ArrayList<TimedTransition> timedTransitions = (ArrayList<TimedTransition>) state.transitions;
        if (timedTransitions == null) {
            timedTransitions = new ArrayList<>();
            state.transitions = timedTransitions;
        }
        timedTransitions.add(this);
        this.interpolator = interpolator;
        this.startTagKey = startTagKey;
        this.endTagKey = endTagKey;

        // With mode 3, finishing forward does not record the transition as completed.
        if (mode == 3) {
            reverse = true;
        }

        // A zero divisor becomes Float.MAX_VALUE, so any nonzero elapsed time reaches the end in
        // one update.
        secondsPerUnit = direction == 0 ? Float.MAX_VALUE : 1.0f / direction;

        // startTime was just set, so this first step is close to zero and gives the target its
        // starting value right away.
        update();
    }

    /**
     * Switches update to the decreasing branch; a durationMs of -1 keeps the rate chosen in the
     * constructor.
     */
    public void start() {
        running = true;
        int duration = durationMs;
        if (duration != -1) {
            secondsPerUnit = duration == 0 ? Float.MAX_VALUE : 1.0f / duration;
        }
        ((MotionLayout) state.layout).invalidate();
        // Resetting the clock keeps time spent before this call from being counted in the first
        // step.
        startTime = System.nanoTime();
    }

    public void update() {
        float deltaNs;
        boolean applied;
        ArrayList<TimedTransition> transitions;
        float progressValue;

        // While not running, progress rises toward 1; once running, it falls toward 0.
        if (!running) {
            long currentNs = System.nanoTime();
            deltaNs = (float) ((currentNs - startTime) * 1.0E-6d) * secondsPerUnit;
            startTime = currentNs;
            progressValue = progress;
            float newProgress = progressValue + deltaNs;
            progress = newProgress;
            float effective = newProgress;
            // Clamped so overshoot from a long frame never passes 1 to the interpolator or target.
            if (newProgress >= 1.0f) {
                progress = 1.0f;
                effective = 1.0f;
            }

            TimeInterpolator localInterpolator = this.interpolator;
            if (localInterpolator != null) {
                effective = localInterpolator.getInterpolation(effective);
            }

            // A true result means the target still needs frames even after progress is done.
            applied = target.applyProgress(effective, currentNs, target.view, holder);
            if (progress >= 1.0f) {
                // On finishing, the start tag gets the current nanoTime and the end tag is
                // cleared; a key of -1 turns off either write.
                int startKey = startTagKey;
                if (startKey != -1) {
                    target.view.setTag(startKey, Long.valueOf(System.nanoTime()));
                }
                int endKey = endTagKey;
                if (endKey != -1) {
                    target.view.setTag(endKey, null);
                }
                if (!reverse) {
                    transitions = (ArrayList<TimedTransition>) state.completedTransitions;
                    transitions.add(this);
                }
            }
            // Frames stop only when progress has ended and the target reports nothing left to
            // apply.
            if (progress >= 1.0f && !applied) {
                return;
            }
            ((MotionLayout) state.layout).invalidate();
            return;
        } else {
            long currentNs2 = System.nanoTime();
            deltaNs = (float) ((currentNs2 - startTime) * 1.0E-6d) * secondsPerUnit;
            startTime = currentNs2;
            progressValue = progress;
            float localProgress = progressValue - deltaNs;
            progress = localProgress;
            // Clamped at 0 for the same reason as the forward branch.
            if (localProgress < 0.0f) {
                progress = 0.0f;
                localProgress = 0.0f;
            }

            TimeInterpolator localInterpolator2 = this.interpolator;
            float effective2 = localProgress;
            if (localInterpolator2 != null) {
                effective2 = localInterpolator2.getInterpolation(localProgress);
            }

            boolean applied2 = target.applyProgress(effective2, currentNs2, target.view, holder);
            if (progress <= 0.0f) {
                int startKey2 = startTagKey;
                if (startKey2 != -1) {
                    target.view.setTag(startKey2, Long.valueOf(System.nanoTime()));
                }
                int endKey2 = endTagKey;
                if (endKey2 != -1) {
                    target.view.setTag(endKey2, null);
                }
                // Finishing backward is always recorded, whatever the reverse flag says.
                transitions = (ArrayList<TimedTransition>) state.completedTransitions;
                transitions.add(this);
            }
            if (progress <= 0.0f && !applied2) {
                return;
            }
            ((MotionLayout) state.layout).invalidate();
            return;
        }
    }
}
