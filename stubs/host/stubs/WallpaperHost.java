package stubs;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

/**
 * Stand-in for the system's wallpaper host (tests and the start only; Robolectric has none): it
 * gives an engine the connection the system sets (mIWallpaperEngine, which isPreview reads) and a
 * surface holder, and tells it that its surface was created.
 */
public final class WallpaperHost {
	public static WallpaperService.Engine show(WallpaperService service, boolean preview) throws Exception {
		WallpaperService.Engine engine = service.onCreateEngine();
		setPreview(engine, preview);
		SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder();
		engine.onCreate(holder);
		// No onSurfaceChanged follows, though the system sends one after creation.
		engine.onSurfaceCreated(holder);
		return engine;
	}

	/** The system's connection to the engine, made anew with the given preview state. */
	public static void setPreview(WallpaperService.Engine engine, boolean preview) throws Exception {
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Object unsafe = unsafeField.get(null);
		Class<?> wrapperClass = Class.forName(WallpaperService.class.getName() + "$IWallpaperEngineWrapper");
		// Allocated without a constructor, so fields other than mIsPreview stay unset, unlike the
		// system's wrapper.
		Object wrapper = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, wrapperClass);
		ReflectionHelpers.setField(wrapper, "mIsPreview", preview);
		ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
	}
}
