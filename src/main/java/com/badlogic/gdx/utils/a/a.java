/*
 * Runs tasks one at a time on a single background thread, wrapping each c in a Callable that calls
 * its b() and returning the submitted Future wrapped in a b. dispose() stops new work and blocks
 * until queued tasks finish; later calls to a() then throw.
 */
package com.badlogic.gdx.utils.a;

import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

final public class a implements com.badlogic.gdx.utils.Disposable {
	private ExecutorService a = Executors.newFixedThreadPool(1);

	public final <T> b<T> a(final c<T> task) {
		// Checked here so submitting after dispose() fails with a GdxRuntimeException rather than the
		// executor's own rejection.
		if (this.a.isShutdown()) {
			throw new GdxRuntimeException(
					"Cannot run tasks on an executor that has been shutdown (disposed)");
		}
		return new b<T>(this.a.submit(new Callable<T>() {
			@Override
			public final T call() throws Exception {
				return task.b();
			}
		}));
	}

	@Override
	public final void dispose() {
		this.a.shutdown();
		try {
			// Long.MAX_VALUE seconds makes the wait effectively unbounded, so dispose() returns
			// only once every task already submitted has completed.
			this.a.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
		} catch (InterruptedException ex) {
			throw new GdxRuntimeException("Couldn't shutdown loading thread",
					ex);
		}
	}
}
