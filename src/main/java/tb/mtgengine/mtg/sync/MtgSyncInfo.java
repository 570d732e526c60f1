package tb.mtgengine.mtg.sync;

import android.graphics.Rect;

/**
 * What the presenter shows, for followers to sync to: the module (2 = whiteboard), the document
 * and page, and the visible rectangle.
 */
public class MtgSyncInfo {

    public int module;
    public long docId;
    public long pageId;
    public Rect showRc;
}
