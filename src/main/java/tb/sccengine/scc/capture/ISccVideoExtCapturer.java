package tb.sccengine.scc.capture;

import tb.sccengine.scc.dataformat.SccVideoFormat;

/**
 * An external video source the app feeds frames into.
 */
public interface ISccVideoExtCapturer {
    int SetExternalFormat(int width, int height, int time);

    int PutVideoData(byte[] data, int length, SccVideoFormat format);
}
