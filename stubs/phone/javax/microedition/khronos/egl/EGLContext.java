/*
 * Stand-in for the phone's EGL, for the tests: Android's EGLContext hands out a native EGL, which
 * is not here. This one's EGL answers in Java as a GLES 2 device with one matching config would.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
			new Class<?>[] { EGL10.class }, (proxy, method, args) -> {
				if (method.getName().equals("eglChooseConfig") && args[4] != null) {
					((int[]) args[4])[0] = 1;
				}
				Class<?> type = method.getReturnType();
				if (type == boolean.class) return true;
				if (type == int.class) return 0;
				if (type == EGLContext.class) return EGL10.EGL_NO_CONTEXT;
				if (type == EGLDisplay.class) return EGL10.EGL_NO_DISPLAY;
				if (type == EGLSurface.class) return EGL10.EGL_NO_SURFACE;
				return null;
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
