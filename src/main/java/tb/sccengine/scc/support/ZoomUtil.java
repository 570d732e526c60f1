package tb.sccengine.scc.support;

import tb.mtgengine.mtg.util.ScreenZoomMath;

/**
 * The screen-share zoom arithmetic of the meeting engine (toTranslateX/Y) under the name the scc
 * files use; clampMoveX/Y are its clampOffsetX/Y.
 */
public class ZoomUtil extends ScreenZoomMath {
    public static float clampMoveX(float offset, float scale, int viewSize, int contentSize) {
        return clampOffsetX(offset, scale, viewSize, contentSize);
    }

    public static float clampMoveY(float offset, float scale, int viewSize, int contentSize) {
        return clampOffsetY(offset, scale, viewSize, contentSize);
    }
}
