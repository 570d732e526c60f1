package tb.mtgengine.mtg;

import android.view.ViewGroup;

import tb.mtgengine.mtg.core.render.MtgVideoContainer;

/**
 * One video canvas: the parent view, its container and the native renderer (0 when released).
 */
final class MtgCanvas {
    long renderer;
    MtgVideoContainer container;
    ViewGroup parent;
    int uid;
    String sourceId;
    boolean added;

    MtgCanvas(MtgEngine engine, byte unused) {
    }
}
