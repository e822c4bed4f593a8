/*
 * Keeps a per-stream count of how much has been added and how much acknowledged, with the
 * unacknowledged amount as their difference. update and getUnacknowledged both lock on the counter
 * instance, so a reader never sees half of an update. Amounts must be non-negative, and
 * acknowledged may not exceed total.
 */
package com.ixvitro.fairnote;

public final class WindowCounter {

    public final int streamId;
    public long total;
    public long acknowledged;

    public WindowCounter(int streamId) {
        this.streamId = streamId;
    }

	/**
	 * Example: total 100 and acknowledged 40 give 60.
	 */
	public final synchronized long getUnacknowledged() {
        return this.total - this.acknowledged;
    }
	
	// Bit 1 of flags drops the added total, bit 2 drops the acknowledged amount.
	public static void update(WindowCounter windowCounter, long add, long subtract, int flags) {
        if ((1 & flags) != 0) {
            add = 0;
        }
        if ((2 & flags) != 0) {
            subtract = 0;
        }
		
        // The amounts are checked after the flags have zeroed them, so a negative amount whose
        // flag bit is set does not throw.
        synchronized (windowCounter) {
            if (add < 0) {
                throw new IllegalStateException("Check failed.");
            }
			
            if (subtract < 0) {
                throw new IllegalStateException("Check failed.");
            }
			
			windowCounter.total += add;
            long acknowledged = windowCounter.acknowledged + subtract;
            windowCounter.acknowledged = acknowledged;
			
            // This check runs after both fields are written. For example, total 100, acknowledged
            // 90 and subtract 20 give 110, which throws with the counter already holding the new
            // values.
            if (acknowledged > windowCounter.total) {
                throw new IllegalStateException("Check failed.");
            }
        }
    }

    @Override
    public final String toString() {
        return "WindowCounter(streamId=" + this.streamId + ", total=" + this.total + ", acknowledged=" + this.acknowledged + ", unacknowledged=" + this.getUnacknowledged() + ")";
    }
}
