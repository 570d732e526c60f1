/*
 * Links Android view groups used as whiteboard canvases to SccWBBridge, and keeps a local list of
 * annotation pages in step with the bridge and with incoming events. Public calls check the engine
 * state and the ready flag, forward the request to the bridge, and then record the result in pages
 * and canvasViews. Callbacks from the JNI event handler (page add, whiteboard remove, stroke
 * changes) update the matching page, and they also update the active view when that page is the
 * one it shows. initialize wires the handler and the listeners, and activate sets ready and the
 * local uid; calls guarded by ready return 203 until activate runs. deactivate, release and
 * destroy each reset the shared state through _clearData.
 */
package tb.sccengine.scc;

import android.app.Application;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tb.sccengine.annotation.AnnotationPage;
import tb.sccengine.annotation.ISccAntKitJNI;
import tb.sccengine.annotation.IStrokeEvHandlerListener;
import tb.sccengine.annotation.SccAndroidAntView;
import tb.sccengine.annotation.SccAnnotationKit;
import tb.sccengine.annotation.component.SccPaintToolManager;
import tb.sccengine.annotation.model.SccStroke;
import tb.sccengine.scc.bridge.SccWBBridge;
import tb.sccengine.scc.core.wb.ISccWBEvHandlerJNI;
import tb.sccengine.scc.core.wb.SccAntKitJNIWBImpl;
import tb.sccengine.scc.core.wb.SccWBEvHandlerJNIImpl;
import tb.sccengine.scc.support.EngineGuard;
import tb.sccengine.scc.support.SccLogger;
import tb.sccengine.scc.wb.ISccWBEvHandler;
import tb.sccengine.scc.wb.SccWhiteBoardKit;
import tb.sccengine.scc.wb.AnnotationEventListener;
import tb.sccengine.scc.wb.SccWhiteBoardEventListener;

final class SccWhiteBoardKitImpl implements IStrokeEvHandlerListener, SccWhiteBoardKit, AnnotationEventListener, SccWhiteBoardEventListener {

    //!状态。
    boolean initialized = false;

    //!页列表。
    private List<AnnotationPage> pages = new ArrayList<>();

    //!画布列表。
    Map<ViewGroup, SccAndroidAntView> canvasViews = new HashMap<>();

    //!当前激活画布。
    SccAndroidAntView activeView;

    //!上下文。
    Context mContext;

    //!活跃状态。
    boolean ready = false;

    //!本地用户ID。
    int mSelfUid = 0;

    //!事件接口。
    ISccWBEvHandlerJNI eventHandlerJni;

    //!消息转换。
    SccWBBridge wbBridge = new SccWBBridge();

    //!标注接口。
    private ISccAntKitJNI antKitJni = new SccAntKitJNIWBImpl();

    public SccWhiteBoardKitImpl() {
    }

    /**
     * Does not check initialized; it only opens the ready gate and records the uid that
     * addWhiteboard uses as the owner of new pages.
     */
    private void activate(int selfUid) {
        ready = true;
        mSelfUid = selfUid;
    }

    private void deactivate() {
        ready = false;
        _clearData();
    }

    private void release() {
        ready = false;
        _clearData();
    }

    /**
     * Re-sorts paint elements by creation time on every registered canvas, then redraws the active
     * view's current page so it reflects the sorted order.
     */
    private void onRoomReady() {
        //进入房间后要重置画布。
        for (Map.Entry<ViewGroup, SccAndroidAntView> entry : canvasViews.entrySet()) {
            entry.getValue().sortPaintElementListsByCreateTime();
        }
        if (null != activeView) {
            activeView.updateCurAnnotationPage(activeView.getCurrentPage(), false);
        }
    }

    private int initialize(Context context) {
        // Only an Application instance is accepted, because mContext is kept for the life of the
        // kit and is passed to every new view and page.
        if (!Application.class.isInstance(context)) {
            throw new IllegalArgumentException("SccWhiteBoardKitImpl create ,context should use ApplicationContext");
        }
        // Repeat calls return 8 without replacing the handler that is already wired.
        if (initialized) return 8;
        mContext = context;
        initialized = true;
        eventHandlerJni = new SccWBEvHandlerJNIImpl();
        // The bridge and this kit share one handler instance, so events the bridge raises come
        // back here through the listener registrations below.
        wbBridge.setEventHandler(eventHandlerJni);

        ((SccWBEvHandlerJNIImpl) eventHandlerJni).setAnnotationListener(this);
        ((SccWBEvHandlerJNIImpl) eventHandlerJni).setWhiteBoardListener(this);
        return 0;
    }

    public final synchronized int destroy() {
        if (!initialized) return 6;
        if (null != eventHandlerJni) {
            ((SccWBEvHandlerJNIImpl) eventHandlerJni).destroyRes();
            eventHandlerJni = null;
        }
        mContext = null;
        initialized = false;
        _clearData();
        return 0;
    }

    private void clearData() {
        _clearData();
    }

    @Override
    public final int setEventHandler(ISccWBEvHandler evhandler) {
        EngineGuard.checkState();
        // Without initialize, eventHandlerJni is null and the cast call below would fail, so the
        // initialized check comes first.
        if (!initialized) return 6;
        ((SccWBEvHandlerJNIImpl) eventHandlerJni).setWBEvHandler(evhandler);
        return 0;
    }

    @Override
    public final int getWhiteboardCount() {
        EngineGuard.checkState();
        if (!ready) return 203;
        return pages.size();
    }

    @Override
    public final long getWhiteboardIdByIdx(int index) {
        EngineGuard.checkState();
        if (!ready) return 203L;
        // Indexes follow insertion order in pages, which includes pages that stroke events create
        // with a pageID other than 1.
        if (index >= pages.size()) return 3L;
        return pages.get(index).docID;
    }

    @Override
    public final long addWhiteboard(String name, boolean synctoAll) {
        // Uses the largest size the full overload accepts, 1920 by 1080, with caching off and
        // empty class and doc ids.
        return addWhiteboard(name, synctoAll, 1920, 1080, false, "", "");
    }

    @Override
    public final long addWhiteboard(String name, boolean synctoAll, int width, int height, boolean cache, String classId, String docId) {
        EngineGuard.checkState();
        if (!ready) return 203L;
        // Each side and the area are capped, so for example 1920x1080 (area 2073600) passes, while
        // 2000x500 fails on width even though its area of 1000000 is under the cap.
        if (width > 1920 || height > 1080 || width * height > 2073600) {
            return 3L;
        }
        // The paint tool cache is resized before the bridge call, so it is already updated even
        // when the bridge returns a non-positive id.
        SccPaintToolManager.setTranslucentBackgroundEnable(cache);
        SccPaintToolManager.updateCacheSize(width, height);
        long docID = wbBridge.addWhiteboard(name, synctoAll, width, height, cache, classId, docId);
        // A positive id means the bridge created the board; the local page is added with pageID 1
        // and the local user as owner.
        if (docID > 0) {
            addPage(mSelfUid, docID, 1);
        }
        return docID;
    }

    @Override
    public final int removeWhiteboard(long docId) {
        EngineGuard.checkState();
        if (!ready) return 203;
        boolean find = false;
        for (AnnotationPage page : pages) {
            // Only the first page (pageID 1) stands for a whiteboard, so an id known only from
            // other pages returns 3 without calling the bridge.
            if (docId == page.docID && page.pageID == 1) {
                find = true;
                break;
            }
        }
        if (!find) return 3;
        int result = wbBridge.removeWhiteboard(docId);
        // Local state changes only when the bridge reports 0, so a failed remove leaves the page
        // listed.
        if (result == 0) removePage(docId);
        return result;
    }

    @Override
    public final int addCanvas(ViewGroup viewgroup) {
        EngineGuard.checkState();
        if (!ready) return 203;
        if (null == viewgroup) return 3;
        // Registering the same group twice is a no-op that still returns 0.
        if (hasCanvas(viewgroup)) return 0;
        // Refuses a new group once two or more are already registered.
        if (canvasViews.size() > 1) {
            SccLogger.error("[wb]addCanvas,size more than one, current=" + canvasViews.size());
            return 6;
        }
        wbBridge.addCanvas(viewgroup.hashCode());
        // The annotation kit is pointed at this canvas before the view that wraps antKitJni is
        // built.
        antKitJni.setCanvas(viewgroup.hashCode());
        SccAndroidAntView cav = new SccAndroidAntView(mContext, antKitJni);
        cav.setParentView(viewgroup);
        canvasViews.put(viewgroup, cav);
        return 0;
    }

    @Override
    public final boolean setTouchEvent(ViewGroup viewgroup, MotionEvent event) {
        EngineGuard.checkState();
        // Touches are consumed only when a canvas has been bound to a whiteboard page; otherwise
        // the method returns false so the caller can handle the event.
        return initialized && (null != activeView) && (null != activeView.getCurrentPage()) ? activeView.setTouchEvent(event) : false;
    }

    @Override
    public final int setCanvasWhiteborad(ViewGroup viewgroup, long docId, String pageId) {
        EngineGuard.checkState();
        if (!ready) return 203;
        if (null == viewgroup) return 3;
        if (!hasCanvas(viewgroup)) return 3;
        // The bridge is told about the binding before the local checks, so a missing view or page
        // still returns 3 after the bridge call.
        wbBridge.setCanvasWhiteboard(viewgroup.hashCode(), docId, pageId);
        SccAndroidAntView view = findCanvasView(viewgroup);
        if (null == view) {
            SccLogger.error("[wb]setCanvasWhiteborad,not find antView,canvas=" + viewgroup);
            return 3;
        }
        // Binds to pageID 1 of the board; the pageId string is passed only to the bridge.
        AnnotationPage adpt = findPage(docId, 1);
        if (null == adpt) {
            SccLogger.error("[wb]setCanvasWhiteborad,not find page,wbid=" + docId);
            return 3;
        }
        view.setCurAnnotationPage(adpt, false);
        SccPaintToolManager.updateCacheSize(adpt.getProfileWidth(), adpt.getProfileHeight());
        // The last bound canvas becomes the single active view that receives stroke callbacks and
        // the delete-permission listener.
        this.activeView = view;
        this.activeView.setOnCanStrokeDeleteListener(this);
        return 0;
    }

    @Override
    public final int removeCanvas(ViewGroup viewgroup) {
        EngineGuard.checkState();
        if (!ready) return 203;
        Iterator<Map.Entry<ViewGroup, SccAndroidAntView>> iterable = canvasViews.entrySet().iterator();
        while (iterable.hasNext()) {
            Map.Entry<ViewGroup, SccAndroidAntView> next = iterable.next();
            // Groups are compared by reference, as in hasCanvas and findCanvasView.
            if (next.getKey() == viewgroup) {
                if (null != next.getValue()) {
                    next.getValue().clearAntBridge();
                    viewgroup.removeView(next.getValue());
                    if (activeView == next.getValue()) activeView = null;
                }
                // Detaches the annotation kit from any canvas, whichever canvas is removed.
                antKitJni.setCanvas(0L);
                wbBridge.removeCanvas(viewgroup.hashCode());
                // The method returns right after removing the entry, so the loop never advances
                // the iterator after the map changes.
                canvasViews.remove(viewgroup);
                return 0;
            }
        }
        //not found.
        return 3;
    }

    @Override
    public final int setZOrderCanvas(ViewGroup viewgroup, boolean flag) {
        EngineGuard.checkState();
        if (!ready) return 203;
        Iterator<Map.Entry<ViewGroup, SccAndroidAntView>> iterable = canvasViews.entrySet().iterator();
        while (iterable.hasNext()) {
            Map.Entry<ViewGroup, SccAndroidAntView> next = iterable.next();
            if (next.getKey() == viewgroup) {
                // Returns 0 or 6 depending on whether the view accepted the change, and 3 when the
                // group is not registered.
                return next.getValue().setZOrderCanvas(flag) ? 0 : 6;
            }
        }
        //not found.
        return 3;
    }

    @Override
    public final int setActive() {
        EngineGuard.checkState();
        if (!ready) return 203;
        if (null == activeView) return 6;
        this.activeView.setActive(false);
        return 0;
    }

    @Override
    public final SccAnnotationKit annotationInstance(ViewGroup canvas) {
        // Returns null for a group that addCanvas has not registered.
        return findCanvasView(canvas);
    }

    @Override
    public final void onPageAdd(int ownerId, long wbID, int width, int height, boolean cache) {
        SccPaintToolManager.setTranslucentBackgroundEnable(cache);
        SccPaintToolManager.updateCacheSize(width, height);
        // Remote boards are added as pageID 1 with the remote owner, or only get a new owner if
        // the page already exists.
        addPage(ownerId, wbID, 1);
    }

    @Override
    public final void onWhiteboardRemove(long wbID) {
        removePage(wbID);
    }

    @Override
    public final void onStrokeAdd(long wbID, long pageID, SccStroke stroke) {
        AnnotationPage adp = findPage(wbID, pageID);
        boolean bOperating = false;
        if (null == adp) {
            // A stroke for an unknown page creates that page with owner 0, so strokes that arrive
            // before onPageAdd are not lost.
            addPage(0, wbID, pageID);
            adp = findPage(wbID, pageID);
        }
        if (null != adp) {
            // The flag is true only when the page is the one the active view shows, and the page
            // uses it when it stores the stroke.
            adp.onStrokeAdd(stroke, bOperating = null != activeView && activeView.getCurrentPage() == adp);
            if (null != activeView && activeView.getCurrentPage() == adp) {
                activeView.onStrokeAdd(wbID, pageID, stroke);
            }
        }
    }

    @Override
    public final void onStrokeAppend(long wbID, long pageID, SccStroke stroke) {
        AnnotationPage adp = findPage(wbID, pageID);
        if (null != adp) {
            adp.onStrokeAppend(stroke);
            if (null != activeView && activeView.getCurrentPage() == adp) {
                activeView.onStrokeAppend(wbID, pageID, stroke);
            }
        }
    }

    @Override
    public final void onStrokeModify(long wbID, long pageID, SccStroke stroke) {
        AnnotationPage adp = findPage(wbID, pageID);
        if (null != adp) {
            adp.onStrokeModify(stroke);
            if (null != activeView && activeView.getCurrentPage() == adp) {
                activeView.onStrokeModify(wbID, pageID, stroke);
            }
        }
    }

    @Override
    public final void onStrokeRemove(long wbID, long pageID, int strokeID, int index) {
        AnnotationPage adp = findPage(wbID, pageID);
        if (null != adp) {
            adp.onStrokeRemove(strokeID, index);
            if (null != activeView && activeView.getCurrentPage() == adp) {
                activeView.onStrokeRemove(wbID, pageID, strokeID, index);
            }
        }
    }

    @Override
    public final void onRemoveAllStroke(long wbID, long pageID) {
        AnnotationPage adp = findPage(wbID, pageID);
        if (null != adp) {
            adp.onRemoveAllStroke();
            if (null != activeView && activeView.getCurrentPage() == adp) {
                activeView.onRemoveAllStroke(wbID, pageID);
            }
        }
    }

    @Override
    public final void onAntBgPicAdd(long wbID, long pageID, String filepath) {
        AnnotationPage adp = findPage(wbID, pageID);
        if (null != adp) {
            // Clears the page's stored strokes, and the image at filepath is given to the active
            // view only when that page is the one it shows.
            adp.onRemoveAllStroke();
            if (null != activeView && activeView.getCurrentPage() == adp) {
                activeView.addBackgroundImage(filepath);
            }
        }
    }

    @Override
    public final void onIdle() {
    }

    @Override
    public final boolean onCanStrokeDelete(int strokid, int fileid) {
        // With no handler, because initialize was never run or destroy has run, deletion is
        // allowed by default.
        return null != eventHandlerJni ? ((SccWBEvHandlerJNIImpl) eventHandlerJni).onCanStrokeDelete(strokid, fileid) : true;
    }

    @Override
    public final void onStrokeCountMaxed() {
        if (null != eventHandlerJni) {
            ((SccWBEvHandlerJNIImpl) eventHandlerJni).onAntError(
                    activeView.getCurrentPage().docID, activeView.getCurrentPage().pageID, 801);
        }
    }

    @Override
    public final void onStrokePointsCountMaxed() {
        if (null != eventHandlerJni) {
            ((SccWBEvHandlerJNIImpl) eventHandlerJni).onAntError(activeView.getCurrentPage().docID, activeView.getCurrentPage().pageID, 803);
        }
    }

    /**
     * Shared by deactivate, release, destroy and clearData; it leaves initialized and the event
     * handler untouched.
     */
    final void _clearData() {
        if (null != activeView) {
            activeView.clearCanvasData();
            activeView = null;
        }
        antKitJni.setCanvas(0);
        for (Map.Entry<ViewGroup, SccAndroidAntView> entry : canvasViews.entrySet()) {
            // canvases are registered with the bridge by the view group's hash code
            wbBridge.removeCanvas(entry.getKey().hashCode());
        }
        // Pages are dropped here, so after a reset the page list is rebuilt only by later add or
        // event calls.
        pages.clear();
        canvasViews.clear();
        // Resets the uid, so the next addWhiteboard records owner 0 until activate runs again.
        mSelfUid = 0;
    }

    private boolean hasCanvas(ViewGroup viewgroup) {
        for (Map.Entry<ViewGroup, SccAndroidAntView> entry : canvasViews.entrySet()) {
            if (entry.getKey() == viewgroup) {
                return true;
            }
        }
        return false;
    }

    private SccAndroidAntView findCanvasView(ViewGroup viewgroup) {
        for (Map.Entry<ViewGroup, SccAndroidAntView> entry : canvasViews.entrySet()) {
            if (entry.getKey() == viewgroup) {
                return entry.getValue();
            }
        }
        return null;
    }

    private AnnotationPage findPage(long wbID, long pageID) {
        Iterator<AnnotationPage> iter = pages.iterator();
        while (iter.hasNext()) {
            AnnotationPage adp = iter.next();
            if (wbID == adp.docID && pageID == adp.pageID) {
                return adp;
            }
        }
        return null;
    }

    private void addPage(int ownerId, long wbID, long pageID) {
        // Matching on both ids means a repeated onPageAdd only changes ownerUid and keeps the
        // page's existing strokes.
        Iterator<AnnotationPage> iter = pages.iterator();
        boolean find = false;
        while (iter.hasNext()) {
            AnnotationPage adp = iter.next();
            if (wbID == adp.docID && pageID == adp.pageID) {
                find = true;
                adp.ownerUid = ownerId;
                break;
            }
        }
        if (!find) {
            // Every page records the local uid at creation time along with its owner.
            AnnotationPage adp = new AnnotationPage(mSelfUid, ownerId, wbID, pageID, mContext);
            pages.add(adp);
        }
    }

    /**
     * Removes only the pageID 1 entry of the board; pages that stroke events created with other
     * pageIDs stay listed.
     */
    private void removePage(long wbID) {
        Iterator<AnnotationPage> iter = pages.iterator();
        while (iter.hasNext()) {
            AnnotationPage adp = iter.next();
            if (wbID == adp.docID && 1 == adp.pageID) {
                // Breaks right after removing, so the iterator is not used again after the list
                // changes.
                pages.remove(adp);
                break;
            }
        }
    }

    /**
     * Checks only for a board's first page, using the same test as removePage.
     */
    private boolean hasPage(long wbID) {
        Iterator<AnnotationPage> iter = pages.iterator();
        while (iter.hasNext()) {
            AnnotationPage adp = iter.next();
            if (wbID == adp.docID && 1 == adp.pageID) {
                return true;
            }
        }
        return false;
    }
}
