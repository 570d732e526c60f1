/*
 * Stand-in for the scc engine's screen-capture device pipeline (MediaProjection, a texture thread
 * and EGL): the shared EGL context provider, the meeting engine's under the scc name (no EGL context here).
 */
package tb.sccengine.scc.gl.egl;

import tb.mtgengine.mtg.gles.egl.EglContextProvider;

public class EglContextHolder extends EglContextProvider {
}
