/*
 * Stand-in for the engine's GPU texture-to-YUV converter (part of the capture device pipeline);
 * nothing is converted here.
 */
package tb.mtgengine.mtg.video.yuv;

public class YuvConverter {
}
