package tb.mtgengine.mtg.screenshare;

import android.view.ViewGroup;

import tb.mtgengine.mtg.core.render.MtgVideoRenderView;

/**
 * One screen-share canvas: the parent view, the render view in it and the sharer's uid.
 */
final class CanvasHolder {
    MtgVideoRenderView renderView;
    ViewGroup parentView;
    int uid;

    CanvasHolder(MtgScreenShareKitImpl host, byte unused) {
    }
}
