/*
 * Handles the engine's meeting-ready event. It starts the audio device manager when
 * engine.mbMonitorAudioRouting is set. Then, for screen-share annotation views and for whiteboard
 * views alike, it re-sorts every view's paint elements and redraws the current page of the active
 * view. Both kits are read through the engine's package fields.
 */
package tb.mtgengine.mtg;

import android.view.ViewGroup;

import java.util.Map;

import tb.mtgengine.mtg.core.MtgEngineEvHandlerJNIImpl;
import tb.mtgengine.mtg.screenshare.MtgScreenShareKitImpl;
import tb.mtgengine.mtg.wb.MtgWhiteboardKitImpl;
import tb.sccengine.annotation.SccAndroidAntView;

/**
 * When the meeting is ready, audio routing starts (if the engine monitors it), and every
 * annotation view re-sorts its elements by creation time; the shown pages are redrawn.
 */
final class MeetingReadyListener implements MtgEngineEvHandlerJNIImpl.IOnMeetingReadyListener {
    final MtgEngine engine;

    MeetingReadyListener(MtgEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void onMeetingReady() {
        if (engine.mbMonitorAudioRouting) {
            engine.mMtgAudioDeviceMgrImpl.start();
        }

        MtgScreenShareKitImpl screenShareImpl = engine.mMtgScreenShareImpl;
        // Sorting runs before the redraw below, so the repainted page shows its elements in
        // creation order.
        for (Map.Entry<ViewGroup, SccAndroidAntView> entry : screenShareImpl.annotationViews.entrySet()) {
            entry.getValue().sortPaintElementListsByCreateTime();
        }
        // Only the active view is redrawn, on the page it already shows; the other views are
        // sorted but not redrawn here.
        if (screenShareImpl.annotationView != null) {
            screenShareImpl.annotationView.updateCurAnnotationPage(screenShareImpl.annotationView.getCurrentPage(), false);
        }

        MtgWhiteboardKitImpl whiteBoardImpl = engine.mMtgWhiteBoardImpl;
        for (Map.Entry<ViewGroup, SccAndroidAntView> entry : whiteBoardImpl.canvasViews.entrySet()) {
            entry.getValue().sortPaintElementListsByCreateTime();
        }
        if (whiteBoardImpl.currentView != null) {
            whiteBoardImpl.currentView.updateCurAnnotationPage(whiteBoardImpl.currentView.getCurrentPage(), false);
        }
    }
}
