/*
 * Stand-in for the engine's shared EGL context provider (a device): there is no EGL context here,
 * so getEglContext() returns null.
 */
package tb.mtgengine.mtg.gles.egl;

public class EglContextProvider {
    private static final EglContextProvider sInstance = new EglContextProvider();

    public static EglContextProvider getInstance() {
        return sInstance;
    }

    public Object getEglContext() {
        return null;
    }
}
