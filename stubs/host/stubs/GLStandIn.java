package stubs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's GL thread and OpenGL ES driver (tests and the start only; the JVM has
 * neither). It installs a GL20 that compiles every shader, names every object and counts the
 * sprites drawn, then does what GLSurfaceView's GL thread does: surface created, surface sized,
 * frames drawn, all on libGDX's current graphics.
 */
public final class GLStandIn {
	/** Sprites drawn through glDrawElements (six indices a sprite) since the surface was made. */
	public static int spritesDrawn;
	private static int names;

	private static final GL10 GL10_STAND_IN = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, GLStandIn::answer);
	private static final GL20 GL20_STAND_IN = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(),
			new Class<?>[] { GL20.class }, GLStandIn::answer);

	/** The surface exists: GL is set up, then libGDX's graphics are created and sized to the display. */
	public static void surfaceReady() {
		AndroidGraphics graphics = (AndroidGraphics) Gdx.graphics;
		spritesDrawn = 0;
		graphics.setGL20(GL20_STAND_IN);
		graphics.onSurfaceCreated(GL10_STAND_IN, new EGLConfig() {
		});
		graphics.onSurfaceChanged(GL10_STAND_IN, graphics.getWidth(), graphics.getHeight());
	}

	/** Draws frames 50 ms apart, as the GL thread does while rendering continuously. */
	public static void drawFrames(int count) throws InterruptedException {
		for (int i = 0; i < count; i++) {
			Thread.sleep(50);
			((AndroidGraphics) Gdx.graphics).onDrawFrame(GL10_STAND_IN);
		}
	}

	private static Object answer(Object proxy, Method method, Object[] args) {
		switch (method.getName()) {
		case "glGenBuffer":
		case "glGenTexture":
		case "glCreateShader":
		case "glCreateProgram":
			return ++names;
		case "glGetShaderiv":
		case "glGetProgramiv":
			int pname = (Integer) args[1];
			((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
			return null;
		case "glDrawElements":
			spritesDrawn += (Integer) args[1] / 6;
			return null;
		case "glGetString":
			return "OpenGL ES 2.0";
		case "hashCode":
			return System.identityHashCode(proxy);
		case "equals":
			return proxy == args[0];
		}
		Class<?> type = method.getReturnType();
		// Other calls draw nothing and give zero, false or null, so glGetError reads GL_NO_ERROR
		// and glCheckFramebufferStatus gives 0, not GL_FRAMEBUFFER_COMPLETE.
		if (type == int.class) return 0;
		if (type == boolean.class) return false;
		if (type == float.class) return 0f;
		return type == String.class ? "" : null;
	}
}
