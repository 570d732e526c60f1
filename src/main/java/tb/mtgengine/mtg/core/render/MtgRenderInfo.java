package tb.mtgengine.mtg.core.render;

/**
 * What a render view hands its listeners: the native render handle (0 = none), the uid, profile
 * and render mode of the stream, and whether the view takes data.
 */
public class MtgRenderInfo {
    public long render;
    public int uid;
    public int profile;
    public int renderMode;
    public boolean inputRenderData;

    MtgRenderInfo(MtgVideoRenderView view) {
    }
}
