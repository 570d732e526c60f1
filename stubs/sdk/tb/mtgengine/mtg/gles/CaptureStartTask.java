/*
 * Stand-in for the engine's capture start task on the texture thread (part of the capture device
 * pipeline): it sets the helper's frame rate.
 */
package tb.mtgengine.mtg.gles;

public class CaptureStartTask implements Runnable {
    private final TextureHelper mHelper;
    private final int mFrameRate;

    public CaptureStartTask(TextureHelper helper, int frameRate) {
        mHelper = helper;
        mFrameRate = frameRate;
    }

    @Override
    public void run() {
        mHelper.frameRate = mFrameRate;
    }
}
