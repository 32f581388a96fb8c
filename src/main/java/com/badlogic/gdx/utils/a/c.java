/*
 * With one abstract method, it can be written as a lambda, as ExecutorTest does.
 */
package com.badlogic.gdx.utils.a;

/**
 * A task for the executor {@link a}: b() runs on its worker thread and gives the result.
 */
public interface c<T> {
	T b() throws Exception;
}
