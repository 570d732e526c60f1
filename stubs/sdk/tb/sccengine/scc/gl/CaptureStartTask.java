/*
 * Stand-in for the scc engine's screen-capture device pipeline (MediaProjection, a texture thread
 * and EGL): the capture start task on the texture thread, the meeting engine's under the scc name.
 */
package tb.sccengine.scc.gl;

public class CaptureStartTask extends tb.mtgengine.mtg.gles.CaptureStartTask {
    public CaptureStartTask(ScreenCaptureSurfaceHelper helper, int frameRate) {
        super(helper, frameRate);
    }
}
