/*
 * Runs when the engine reports the room ready. It starts audio route monitoring if enabled. It
 * then re-sorts the paint elements of every screen-share annotation canvas and every whiteboard
 * canvas by creation time, and passes each active view's current page back to
 * updateCurAnnotationPage. The sorting happens before that update, so the current page is handled
 * with the sorted lists.
 */
package tb.sccengine.scc;

import android.view.ViewGroup;

import java.util.Iterator;
import java.util.Map;

import tb.sccengine.annotation.SccAndroidAntView;
import tb.sccengine.scc.core.SccEngineEvHandlerJNIImpl;

final class SccEngineRoomReadyListener implements SccEngineEvHandlerJNIImpl.IOnRoomReadyListener {


    final SccEngine engine;

    SccEngineRoomReadyListener(SccEngine sccEngine) {
        engine = sccEngine;
    }

    @Override
    public final void onRoomReady() {
        {
            // start needs the audio device manager to have been initialized first.
            if (engine.mbMonitorAudioRouting) {
                engine.mSccAudioDeviceMgrImpl.start();
            }
            // 按创建时间排序所有的标注
            SccScreenShareKitImpl screenShareImpl = engine.mSccScreenShareImpl;
            // All annotation slots are sorted, not only the visible one.
            Iterator<AntViewSlot> it = screenShareImpl.annotationCanvases.iterator();
            while (it.hasNext()) {
                AntViewSlot next = it.next();
                next.antView.sortPaintElementListsByCreateTime();
            }
            if (null != screenShareImpl.annotationView) {
                // The current page number is passed back, so the page stays the same.
                screenShareImpl.annotationView.updateCurAnnotationPage(screenShareImpl.annotationView.getCurrentPage(), false);
            }

            SccWhiteBoardKitImpl whiteBoardImpl = engine.mSccWhiteBoardImpl;
            // 按创建时间排序所有的标注
            Iterator<Map.Entry<ViewGroup, SccAndroidAntView>> it1 = whiteBoardImpl.canvasViews.entrySet().iterator();
            while (it1.hasNext()) {
                Map.Entry<ViewGroup, SccAndroidAntView> nextEntry = it1.next();
                SccAndroidAntView next = nextEntry.getValue();
                next.sortPaintElementListsByCreateTime();
            }
            // Only the active whiteboard view gets the page update.
            if (null != whiteBoardImpl.activeView) {
                whiteBoardImpl.activeView.updateCurAnnotationPage(whiteBoardImpl.activeView.getCurrentPage(), false);
            }
        }
    }
}
