package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the device's EGL context (tests and the start only): the real one loads GL natives
 * that the JVM lacks as soon as EGL10 is initialised. It gives no GL: stubs.GLStandIn does.
 */
public class EGLContextImpl extends EGLContext {
	/**
	 * Drops the handle, which Android's class keeps.
	 */
	public EGLContextImpl(long context) {
	}

	@Override
	public GL getGL() {
		return null;
	}
}
