/*
 * Whiteboard event callbacks with empty default bodies, so a subclass overrides only the events it
 * needs.
 */
package tb.sccengine.scc.wb;

import android.graphics.Rect;

public abstract class ISccWBEvHandler {
    public void onAntError(long wb_id, long ant_id, int error_code) {
    }

    public void onAnnotationAdd(int create_type, long new_id, Rect clip_rect) {
    }

    /**
     * Unlike the other callbacks, this one returns an answer to its caller; the default is true
     * for any operation type and stroke index.
     */
    public boolean onCanStrokeDelete(int operation_type, int stroke_index) {
        return true;
    }

    public void onStrokeCountChange(long wb_id, long user_id, int old_count, int new_count) {
    }

    public void onWhiteboardAdd(int create_type, long new_id, int fixed_width, int fixed_height, String name, boolean restricted, boolean is_master, String whiteboard_xml, String name2) {
    }

    public void onWhiteboardRemove(long wb_id) {
    }
}
