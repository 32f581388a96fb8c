/*
 * Submits five sleeping tasks and checks that they never overlap, finish in submission order on a
 * single thread, and are all done once dispose returns, and that a submission after dispose
 * throws.
 */
package com.badlogic.gdx.utils.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.badlogic.gdx.utils.GdxRuntimeException;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExecutorTest {
	@Test
	public void runsTasksOneAtATimeInOrderAndDisposeWaitsForThem() {
		final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
		final Set<Thread> workers = Collections.synchronizedSet(new HashSet<Thread>());
		final int[] running = new int[1];
		a executor = new a();
		for (int i = 0; i < 5; i++) {
			final int task = i;
			executor.a(new c<Void>() {
				@Override
				public Void b() throws Exception {
					synchronized (running) {
						// The post-increment reads 0 only if no other task is inside, so
						// overlapping tasks fail here.
						assertEquals(0, running[0]++);
					}
					workers.add(Thread.currentThread());
					Thread.sleep(20);
					order.add(task);
					synchronized (running) {
						running[0]--;
					}
					return null;
				}
			});
		}
		// Checked right after dispose, so a full order list shows dispose waited for every task.
		executor.dispose();
		assertEquals(List.of(0, 1, 2, 3, 4), order);
		assertEquals(1, workers.size());
		assertThrows(GdxRuntimeException.class, () -> executor.a(() -> null));
	}
}
