/*
 * Makes offer and poll take one shared lock, so calls from different threads run one at a time.
 */
package com.ixvitro.fairnote;

/**
 * A synchronized queue.
 */
public final class SynchronizedQueue extends BaseQueue {

	public final Object lock;

	public SynchronizedQueue(int size) {
		super(size);
		this.lock = new Object();
	}

	@Override
	public final boolean offer(Object item) {
		synchronized (lock) {
			return super.offer(item);
		}
	}

	@Override
	public final Object poll() {
		synchronized (lock) {
			return super.poll();
		}
	}
}
