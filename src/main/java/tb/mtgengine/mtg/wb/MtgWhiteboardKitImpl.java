/*
 * Keeps the Java-side state of a meeting whiteboard: a list of annotation pages keyed by document
 * and page id, and a map from host ViewGroups to annotation views. Most calls from the app check
 * the ready flag, forward the request to the native bridge, and then update the local page or
 * canvas records. Native events arrive through the JNI event handler, which createEngine creates
 * and attaches this object to as a listener. Each event is applied to the matching page, and it is
 * also passed to currentView only when that view is showing the page. createEngine must run before
 * setEventHandler, and init must mark the kit ready before any whiteboard or canvas call succeeds.
 */
package tb.mtgengine.mtg.wb;

import android.app.Application;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import tb.mtgengine.mtg.bridge.MtgWBBridge;
import tb.mtgengine.mtg.core.wb.IMtgWBEvHandlerJNI;
import tb.mtgengine.mtg.core.wb.MtgAntKitJNIWBImpl;
import tb.mtgengine.mtg.core.wb.MtgWBEvHandlerJNIImpl;
import tb.mtgengine.mtg.macros.MtgErrorType;
import tb.mtgengine.mtg.sync.MtgSyncInfo;
import tb.mtgengine.mtg.util.MTGLOG;
import tb.mtgengine.mtg.util.MtgCheckUtil;
import tb.sccengine.annotation.AnnotationPage;
import tb.sccengine.annotation.ISccAntKitJNI;
import tb.sccengine.annotation.IStrokeEvHandlerListener;
import tb.sccengine.annotation.SccAndroidAntView;
import tb.sccengine.annotation.SccAnnotationKit;
import tb.sccengine.annotation.model.SccStroke;

public final class MtgWhiteboardKitImpl implements MtgWhiteBoardKit, AnnotationListener, WhiteboardEvHandlerListener, IStrokeEvHandlerListener {
    /**
     * Holds one AnnotationPage per (docID, pageID) pair, and addPage keeps the pairs unique. A
     * whiteboard counts as present when its page with pageID 1 is in this list.
     */
    private List<AnnotationPage> pages = new ArrayList<>();
    /**
     * Keys are compared by identity (==) in every lookup loop. The hashCode of each key is the
     * canvas id given to the bridge and to antKitJni.
     */
    public Map<ViewGroup, SccAndroidAntView> canvasViews = new HashMap();
    /**
     * Created in createEngine and set to null in destroy. It is always an MtgWBEvHandlerJNIImpl,
     * and the casts below rely on that.
     */
    public IMtgWBEvHandlerJNI eventHandler;
    private ISccAntKitJNI antKitJni;
    public MtgWBBridge bridge;
    public Context mContext;
    public boolean mbCreateEngine;
    /**
     * The view that receives touch input and live stroke updates for its page. It is set by
     * setCanvasWhiteborad and cleared by _clearData.
     */
    public SccAndroidAntView currentView;
    /**
     * True between init and clearData. While it is false, most public calls return
     * kErrorNotJoinedRoom.
     */
    public boolean ready;
    public int mSelfUid;

    /**
     * The ready flag is dropped first so public calls are refused, then pages, canvases and the
     * current view are wiped. mbCreateEngine is left as it is.
     */
    private void clearData() {
        this.ready = false;
        this._clearData();
    }

    /**
     * mSelfUid becomes the local uid stored in every page that addPage creates from now on.
     */
    private void init(int selfUid) {
        this.ready = true;
        this.mSelfUid = selfUid;
    }

    /**
     * Re-sorts the paint elements of each canvas view by creation time. It then refreshes the
     * current view with its own current page, passing false as the second argument.
     */
    private void onMeetingReady() {
        Iterator iterator = this.canvasViews.entrySet().iterator();

        while(iterator.hasNext()) {
            Entry<ViewGroup, SccAndroidAntView> canvasEntry = (Entry)iterator.next();
            canvasEntry.getValue().sortPaintElementListsByCreateTime();
        }

        if (this.currentView != null) {
            this.currentView.updateCurAnnotationPage(this.currentView.getCurrentPage(), false);
        }

    }

    /**
     * A context that is not an Application throws. A second call returns kErrorAlreadyInitialized
     * and keeps the existing handler. Otherwise it builds the JNI event handler, hands it to the
     * bridge, and registers this object as its annotation and whiteboard listener.
     */
    private int createEngine(Context context) {
        int res;
        if (!Application.class.isInstance(context)) {
            throw new IllegalArgumentException("MtgWhiteBoardKitImpl create ,context should use ApplicationContext");
        } else if (this.mbCreateEngine) {
            res = MtgErrorType.kErrorAlreadyInitialized;
            return res;
        } else {
            this.mContext = context;
            this.mbCreateEngine = true;
            this.eventHandler = new MtgWBEvHandlerJNIImpl();
            this.bridge.setEventHandler(this.eventHandler);
            ((MtgWBEvHandlerJNIImpl)this.eventHandler).setAnnotationListener(this);
            ((MtgWBEvHandlerJNIImpl)this.eventHandler).setWhiteBoardListener(this);
            res = 0;
            return res;
        }
    }

    /**
     * Synchronized teardown that returns kErrorInvalidState if createEngine has not run. It
     * releases the event handler before clearing pages and canvases. Unlike clearData, it leaves
     * the ready flag unchanged.
     */
    public final synchronized int destroy() {
        int res;
        if (!this.mbCreateEngine) {
            res = MtgErrorType.kErrorInvalidState;
            return res;
        } else {
            if (this.eventHandler != null) {
                ((MtgWBEvHandlerJNIImpl)this.eventHandler).destroyRes();
                this.eventHandler = null;
            }

            this.mContext = null;
            this.mbCreateEngine = false;
            this._clearData();
            res = 0;
            return res;
        }
    }

    @Override
    public final int setEventHandler(IMtgWBEvHandler handler) {
        MtgCheckUtil.checkInc();
        int res;
        if (!this.mbCreateEngine) {
            res = MtgErrorType.kErrorInvalidState;
            return res;
        } else {
            ((MtgWBEvHandlerJNIImpl)this.eventHandler).setWBEvHandler(handler);
            res = 0;
            return res;
        }
    }

    @Override
    public final int getWhiteboardCount() {
        MtgCheckUtil.checkInc();
        // The count covers every page in the list, including pages with ids other than 1 that
        // onStrokeAdd creates.
        return !this.ready ? MtgErrorType.kErrorNotJoinedRoom : this.pages.size();
    }

    @Override
    public final long getWhiteboardIdByIdx(int index) {
        MtgCheckUtil.checkInc();
        // Error codes are returned in the same long as a docID. Indexes follow the order in which
        // pages were added, so index 0 is the first page recorded.
        return !this.ready ? MtgErrorType.kErrorNotJoinedRoom : index >= this.pages.size() ? MtgErrorType.kErrorInvalidParam : this.pages.get(index).docID;
    }

    @Override
    public final long addWhiteboard(String orientation, boolean isDynamicPPT) {
        MtgCheckUtil.checkInc();
        long res;
        if (!this.ready) {
            res = MtgErrorType.kErrorNotJoinedRoom;
            return res;
        } else {
            // The bridge's result is recorded only when it is positive, as page 1 owned by the
            // local user. A zero or negative value is returned unchanged.
            res = this.bridge.addWhiteboard(orientation, isDynamicPPT);
            if (res > 0L) {
                this.addPage(this.mSelfUid, res, 1L);
            }

            return res;
        }
    }

    @Override
    public final int removeWhiteboard(long whiteboardId) {
        MtgCheckUtil.checkInc();
        if (!this.ready) {
            return MtgErrorType.kErrorNotJoinedRoom;
        } else {
            boolean hasPage = false;

            int res;
            // The whiteboard must exist locally as page 1 before the bridge is asked to remove it;
            // otherwise the call returns kErrorInvalidParam.
            Iterator iterator = this.pages.iterator();
            while(iterator.hasNext()) {
                AnnotationPage page = (AnnotationPage)iterator.next();
                if (whiteboardId == page.docID && page.pageID == 1L) {
                    hasPage = true;
                    break;
                }
            }

            if (!hasPage) {
                res = MtgErrorType.kErrorInvalidParam;
                return res;
            } else {
                res = this.bridge.removeWhiteboard(whiteboardId);
                // The local page is dropped only when the bridge returns 0.
                if (res == 0) {
                    this.removePage(whiteboardId);
                }

                return res;
            }
        }
    }

    @Override
    public final int addCanvas(ViewGroup canvasViewGroup) {
        MtgCheckUtil.checkInc();
        int res;
        if (!this.ready) {
            res = MtgErrorType.kErrorNotJoinedRoom;
            return res;
        } else if (canvasViewGroup == null) {
            res = MtgErrorType.kErrorInvalidParam;
            return res;
        } else {
            // Adding the same ViewGroup instance twice does nothing and still returns 0.
            Iterator iterator = this.canvasViews.entrySet().iterator();

            while(iterator.hasNext()) {
                Entry<ViewGroup, SccAndroidAntView> canvasEntry = (Entry)iterator.next();
                if (canvasEntry.getKey() == canvasViewGroup) {
                    res = 0;
                    return res;
                }
            }

            // the canvas is identified natively by the hash code of its ViewGroup
            this.bridge.addCanvas(canvasViewGroup.hashCode());
            // antKitJni is pointed at the new canvas before the view is built with it.
            // removeCanvas and _clearData later reset it to 0.
            this.antKitJni.setCanvas(canvasViewGroup.hashCode());
            SccAndroidAntView newView = new SccAndroidAntView(this.mContext, this.antKitJni);
            newView.setParentView(canvasViewGroup);
            this.canvasViews.put(canvasViewGroup, newView);
            res = 0;
            return res;
        }
    }

    @Override
    public final boolean setTouchEvent(ViewGroup canvas, MotionEvent event) {
        // Touch goes to currentView whichever canvas is passed. The result is false when no view
        // or page has been selected.
        return this.currentView != null && this.currentView.getCurrentPage() != null ? this.currentView.setTouchEvent(event) : false;
    }

    @Override
    public final int setCanvasWhiteborad(ViewGroup canvasViewGroup, long whiteBoardId, String orientation) {
        MtgCheckUtil.checkInc();
        int res;
        if (!this.ready) {
            res = MtgErrorType.kErrorNotJoinedRoom;
            return res;
        } else if (canvasViewGroup == null) {
            res = MtgErrorType.kErrorInvalidParam;
            return res;
        } else {
            // The canvas must have been registered with addCanvas first.
            boolean hasView = false;
            Iterator iterator = this.canvasViews.entrySet().iterator();

            while(iterator.hasNext()) {
                Entry<ViewGroup, SccAndroidAntView> canvasEntry = (Entry)iterator.next();
                if (canvasEntry.getKey() == canvasViewGroup) {
                    hasView = true;
                    break;
                }
            }

            if (!hasView) {
                res = MtgErrorType.kErrorInvalidParam;
                return res;
            } else {
                // The bridge binding is sent before the local lookups, so it has already happened
                // even when a missing view or page then returns kErrorInvalidParam.
                this.bridge.setCanvasWhiteboard(canvasViewGroup.hashCode(), whiteBoardId, orientation);
                SccAndroidAntView antView = this.findAntView(canvasViewGroup);
                if (antView == null) {
                    MTGLOG.error("[wb]setCanvasWhiteborad,not find antView,canvas=" + canvasViewGroup);
                    res = MtgErrorType.kErrorInvalidParam;
                    return res;
                } else {
                    // Only page 1 of the whiteboard is shown; for example, whiteBoardId 7 looks up
                    // the pair (7, 1).
                    AnnotationPage page = this.findPage(whiteBoardId, 1L);
                    if (page == null) {
                        MTGLOG.error("[wb]setCanvasWhiteborad,not find page,wbid=" + whiteBoardId);
                        res = MtgErrorType.kErrorInvalidParam;
                        return res;
                    } else {
                        antView.setCurAnnotationPage(page, false);
                        // The canvas bound most recently becomes currentView, and this kit becomes
                        // its stroke-delete listener.
                        this.currentView = antView;
                        this.currentView.setOnCanStrokeDeleteListener(this);
                        res = 0;
                        return res;
                    }
                }
            }
        }
    }

    @Override
    public final int removeCanvas(ViewGroup canvasViewGroup) {
        MtgCheckUtil.checkInc();
        if (!this.ready) {
            return MtgErrorType.kErrorNotJoinedRoom;
        } else {
            Iterator iterator = this.canvasViews.entrySet().iterator();

            while(iterator.hasNext()) {
                Entry<ViewGroup, SccAndroidAntView> canvasEntry = (Entry)iterator.next();
                if (canvasEntry.getKey() == canvasViewGroup) {
                    if (canvasEntry.getValue() != null) {
                        canvasEntry.getValue().clearAntBridge();
                        canvasViewGroup.removeView(canvasEntry.getValue());
                    }

                    // antKitJni is reset to 0 whether or not it was pointing at the canvas being
                    // removed.
                    this.antKitJni.setCanvas(0L);
                    this.bridge.removeCanvas(canvasViewGroup.hashCode());
                    this.canvasViews.remove(canvasViewGroup);
                    return 0;
                }
            }

            return MtgErrorType.kErrorInvalidParam;
        }
    }

    @Override
    public final int setZOrderCanvas(ViewGroup canvasViewGroup, boolean bTop) {
        MtgCheckUtil.checkInc();
        if (!this.ready) {
            return MtgErrorType.kErrorNotJoinedRoom;
        } else {
            Iterator iterator = this.canvasViews.entrySet().iterator();

            while(iterator.hasNext()) {
                Entry<ViewGroup, SccAndroidAntView> canvasEntry = (Entry)iterator.next();
                if (canvasEntry.getKey() == canvasViewGroup) {
                    // The view's boolean result is mapped to a code: true gives 0 and false gives
                    // kErrorInvalidState.
                    return !canvasEntry.getValue().setZOrderCanvas(bTop) ? MtgErrorType.kErrorInvalidState : 0;
                }
            }

            return MtgErrorType.kErrorInvalidParam;
        }
    }

    @Override
    public final int setActive() {
        MtgCheckUtil.checkInc();
        int res;
        if (!this.ready) {
            res = MtgErrorType.kErrorNotJoinedRoom;
            return res;
        } else if (this.currentView == null) {
            res = MtgErrorType.kErrorInvalidState;
            return res;
        } else {
            // Needs a canvas already bound by setCanvasWhiteborad. It always passes false to the
            // view.
            this.currentView.setActive(false);
            res = 0;
            return res;
        }
    }

    @Override
    public final SccAnnotationKit annotationInstance(ViewGroup canvas) {
        // Needs no ready check, and returns null for a canvas that was never added.
        return this.findAntView(canvas);
    }

    @Override
    public final int setMtgSyncInfo(MtgSyncInfo syncInfo) {
        MtgCheckUtil.checkInc();
        // The bridge's return value is passed through unchanged.
        return !this.ready ? MtgErrorType.kErrorNotJoinedRoom : this.bridge.setMtgSyncInfo(syncInfo);
    }

    @Override
    public final void addOwnerPage(int ownerId, long whiteboardId) {
        // Creates page 1 of the whiteboard, or overwrites the owner if that page already exists.
        this.addPage(ownerId, whiteboardId, 1L);
    }

    @Override
    public final void onWhiteboardRemove(long whiteboardId) {
        // Only page 1 is dropped; pages of the same document with other ids stay in the list.
        this.removePage(whiteboardId);
    }

    @Override
    public final void onStrokeAdd(long docId, long pageId, SccStroke obj) {
        // A page not seen before is created on its first stroke with owner 0, so strokes for pages
        // that were never announced are still kept.
        AnnotationPage page = this.findPage(docId, pageId);
        if (page == null) {
            this.addPage(0, docId, pageId);
            page = this.findPage(docId, pageId);
        }

        if (page != null) {
            // The page always stores the stroke. The flag tells it whether it is the page on
            // screen, and only in that case does the view draw the stroke too.
            page.onStrokeAdd(obj, this.currentView != null && this.currentView.getCurrentPage() == page);
            if (this.currentView != null && this.currentView.getCurrentPage() == page) {
                this.currentView.onStrokeAdd(docId, pageId, obj);
            }
        }

    }

    @Override
    public final void onStrokeAppend(long docId, long pageId, SccStroke stroke) {
        // Unlike onStrokeAdd, strokes for an unknown page are dropped.
        AnnotationPage page = this.findPage(docId, pageId);
        if (page != null) {
            page.onStrokeAppend(stroke);
            if (this.currentView != null && this.currentView.getCurrentPage() == page) {
                this.currentView.onStrokeAppend(docId, pageId, stroke);
            }
        }

    }

    @Override
    public final void onStrokeModify(long docId, long pageId, SccStroke stroke) {
        AnnotationPage page = this.findPage(docId, pageId);
        if (page != null) {
            page.onStrokeModify(stroke);
            if (this.currentView != null && this.currentView.getCurrentPage() == page) {
                this.currentView.onStrokeModify(docId, pageId, stroke);
            }
        }

    }

    @Override
    public final void onStrokeRemove(long docId, long pageId, int startIndex, int count) {
        AnnotationPage page = this.findPage(docId, pageId);
        if (page != null) {
            // The same startIndex and count are applied to the page and, if it is on screen, to
            // the view.
            page.onStrokeRemove(startIndex, count);
            if (this.currentView != null && this.currentView.getCurrentPage() == page) {
                this.currentView.onStrokeRemove(docId, pageId, startIndex, count);
            }
        }

    }

    @Override
    public final void onRemoveAllStroke(long docId, long pageid) {
        AnnotationPage page = this.findPage(docId, pageid);
        if (page != null) {
            page.onRemoveAllStroke();
            if (this.currentView != null && this.currentView.getCurrentPage() == page) {
                this.currentView.onRemoveAllStroke(docId, pageid);
            }
        }

    }

    @Override
    public final void onAntBgPicAdd(long docId, long pageId, String imageFilePath) {
        AnnotationPage page = this.findPage(docId, pageId);
        if (page != null) {
            // Existing strokes on the page are cleared first. The image path goes only to the view
            // showing this page, not to the page object.
            page.onRemoveAllStroke();
            if (this.currentView != null && this.currentView.getCurrentPage() == page) {
                this.currentView.addBackgroundImage(imageFilePath);
            }
        }

    }

    @Override
    public final void onAllReady() {
    }

    @Override
    public final boolean onCanStrokeDelete(int uid, int strokeId) {
        // Allows the delete, returning true, when no event handler exists, either before
        // createEngine or after destroy.
        return this.eventHandler != null ? ((MtgWBEvHandlerJNIImpl)this.eventHandler).onCanStrokeDelete(uid, strokeId) : true;
    }

    @Override
    public final void onStrokeCountMaxed() {
        // Reports code 801 for the current view's page. It reads currentView and its page with no
        // null check, so both must be set when this fires.
        if (this.eventHandler != null) {
            ((MtgWBEvHandlerJNIImpl)this.eventHandler).onAntError(this.currentView.getCurrentPage().docID, this.currentView.getCurrentPage().pageID, 801);
        }

    }

    @Override
    public final void onStrokePointsCountMaxed() {
        // Same as onStrokeCountMaxed, but reports code 803.
        if (this.eventHandler != null) {
            ((MtgWBEvHandlerJNIImpl)this.eventHandler).onAntError(this.currentView.getCurrentPage().docID, this.currentView.getCurrentPage().pageID, 803);
        }

    }

    /**
     * Shared by clearData and destroy. Each canvas id is removed from the bridge before the map is
     * cleared, because the ids are computed from the map keys. Unlike removeCanvas, the views are
     * not detached from their parent ViewGroups here.
     */
    public final void _clearData() {
        if (this.currentView != null) {
            this.currentView.clearCanvasData();
            this.currentView = null;
        }

        this.antKitJni.setCanvas(0L);
        Iterator iterator = this.canvasViews.entrySet().iterator();

        while(iterator.hasNext()) {
            Entry<ViewGroup, SccAndroidAntView> canvasEntry = (Entry)iterator.next();
            this.bridge.removeCanvas(canvasEntry.getKey().hashCode());
        }

        this.pages.clear();
        this.canvasViews.clear();
        // Pages created before the next init will record 0 as the local uid.
        this.mSelfUid = 0;
    }

    /**
     * Searches canvasViews by identity (==) rather than equals.
     */
    private boolean hasCanvas(ViewGroup canvasViewGroup) {
        Iterator iterator = this.canvasViews.entrySet().iterator();

        Entry canvasEntry;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            canvasEntry = (Entry)iterator.next();
        } while(canvasEntry.getKey() != canvasViewGroup);

        return true;
    }

    /**
     * Linear identity search that returns the view for the exact ViewGroup instance, or null.
     */
    private SccAndroidAntView findAntView(ViewGroup canvasViewGroup) {
        Iterator iterator = this.canvasViews.entrySet().iterator();

        Entry canvasEntry;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            canvasEntry = (Entry)iterator.next();
        } while(canvasEntry.getKey() != canvasViewGroup);

        return (SccAndroidAntView)canvasEntry.getValue();
    }

    /**
     * Returns the first page matching both ids, or null; for example, (7, 2) does not match page
     * (7, 1).
     */
    private AnnotationPage findPage(long docId, long pageId) {
        Iterator iterator = this.pages.iterator();

        AnnotationPage page;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            page = (AnnotationPage)iterator.next();
        } while(docId != page.docID || pageId != page.pageID);

        return page;
    }

    // updates the owner of an existing page, or creates the page if it is not known yet
    private void addPage(int ownerUid, long docId, long pageId) {
        // A new page takes the current mSelfUid and mContext. For an existing page, only the owner
        // is overwritten.
        boolean hasPage = false;
        Iterator iterator = this.pages.iterator();

        while(iterator.hasNext()) {
            AnnotationPage page1 = (AnnotationPage)iterator.next();
            if (docId == page1.docID && pageId == page1.pageID) {
                page1.ownerUid = ownerUid;
                hasPage = true;
                break;
            }
        }

        if (!hasPage) {
            AnnotationPage page = new AnnotationPage(this.mSelfUid, ownerUid, docId, pageId, this.mContext);
            this.pages.add(page);
        }

    }

    // a whiteboard is represented by its first page (pageID 1)
    private void removePage(long docId) {
        Iterator iterator = this.pages.iterator();

        while(iterator.hasNext()) {
            AnnotationPage page = (AnnotationPage)iterator.next();
            if (docId == page.docID && 1L == page.pageID) {
                // Removing from the list inside the loop works only because the loop breaks at
                // once, so the iterator never advances after the change.
                this.pages.remove(page);
                break;
            }
        }

    }

    /**
     * True when page 1 of the document is listed, the same test that the loop in removeWhiteboard
     * applies.
     */
    private boolean hasPage(long docId) {
        Iterator iterator = this.pages.iterator();

        AnnotationPage page;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            page = (AnnotationPage)iterator.next();
        } while(docId != page.docID || page.pageID != 1L);

        return true;
    }

    /**
     * The native wrappers are built here, so _clearData and removeCanvas can use them even before
     * createEngine has run.
     */
    public MtgWhiteboardKitImpl() {
        this.antKitJni = new MtgAntKitJNIWBImpl();
        this.bridge = new MtgWBBridge();
        this.mbCreateEngine = false;
        this.ready = false;
        this.mSelfUid = 0;
    }
}
