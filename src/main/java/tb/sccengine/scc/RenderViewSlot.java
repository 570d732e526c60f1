/*
 * Groups an SccVideoRenderView with its container ViewGroup and a uid, bound to the screen-share
 * kit instance that owns it.
 */
package tb.sccengine.scc;

import android.view.ViewGroup;

import tb.sccengine.scc.core.render.SccVideoRenderView;

final class RenderViewSlot {
    SccVideoRenderView renderView;
    ViewGroup container;
    int uid;

    RenderViewSlot(SccScreenShareKitImpl host) {
        this.host = host;
    }

    final SccScreenShareKitImpl host;
}
