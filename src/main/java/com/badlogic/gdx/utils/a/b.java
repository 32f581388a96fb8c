/*
 * Wraps a task's Future; only this package can create or read it.
 */
package com.badlogic.gdx.utils.a;

import java.util.concurrent.Future;

/**
 * Holds the Future of a task submitted to the executor {@link a}.
 */
public final class b<T> {
	final Future<T> a;

	b(Future<T> future) {
		this.a = future;
	}
}
