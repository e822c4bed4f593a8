package com.ixvitro.fairnote;

import java.util.concurrent.Executor;

/**
 * An executor that directly executes the jobs in the calling thread, without any intermediate actions.
 */
public final class DirectExecutor implements Executor {

	@Override
	public final void execute(Runnable job) {
		// Exceptions thrown by the job reach the caller of execute.
		job.run();
	}
}
