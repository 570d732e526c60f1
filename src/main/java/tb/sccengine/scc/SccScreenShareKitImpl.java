/*
 * Runs Android screen sharing on top of a native bridge. The local screen is captured either by an
 * Intent-driven screen capturer or by one app-fed external capturer, and its native device handle
 * is handed to the bridge. Remote shares are shown in render views that the class places in app
 * containers. Each container gets a slot: render slots hold a view with its zoomer, and annotation
 * slots hold an annotation view. Public calls find slots by container identity, or by uid for
 * subscriptions. Bridge events come back through a JNI handler set up in initWithContext, and
 * arrive as ScreenShareListener callbacks (which resize zoomers) and AnnotationEventListener
 * callbacks (which keep a list of annotation pages and the visible annotation view in step).
 * initWithContext must run before the slot lists exist.
 */
package tb.sccengine.scc;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import tb.sccengine.annotation.AnnotationPage;
import tb.sccengine.annotation.ISccAntKitJNI;
import tb.sccengine.annotation.SccAndroidAntView;
import tb.sccengine.annotation.SccAnnotationKit;
import tb.sccengine.annotation.model.SccStroke;
import tb.sccengine.scc.bridge.SccScreenShareBridge;
import tb.sccengine.scc.capture.ISccVideoExtCapturer;
import tb.sccengine.scc.core.render.SccVideoRenderView;
import tb.sccengine.scc.core.render.Zoomer;
import tb.sccengine.scc.core.screenshare.ISccScreenShareEvHandlerJNI;
import tb.sccengine.scc.core.screenshare.SccAntKitJNIScreenShareImpl;
import tb.sccengine.scc.core.screenshare.SccScreenShareEvHandlerJNIImpl;
import tb.sccengine.scc.gl.CaptureStartTask;
import tb.sccengine.scc.gl.ScreenCaptureSurfaceHelper;
import tb.sccengine.scc.gl.egl.EglContextHolder;
import tb.sccengine.scc.share.ScreenShareListener;
import tb.sccengine.scc.share.capturer.ExternalScreenCapturer;
import tb.sccengine.scc.share.capturer.ScreenCapturer;
import tb.sccengine.scc.support.EngineGuard;
import tb.sccengine.scc.support.SccLogger;
import tb.sccengine.scc.video.capture.ScreenCaptureSource;
import tb.sccengine.scc.video.yuv.YuvFrameProcessor;
import tb.sccengine.scc.wb.AnnotationEventListener;

final class SccScreenShareKitImpl implements SccScreenShareKit, ScreenShareListener, AnnotationEventListener {
    /**
     * Application context checked and stored by initWithContext; used to build views, capturers
     * and pages.
     */
    Context mContext = null;
    ISccScreenShareEvHandler mScreenShareEvHandler;
    /**
     * Created in initWithContext and registered on the bridge; it delivers events back to this
     * object as both listeners.
     */
    ISccScreenShareEvHandlerJNI evHandlerJni;
    SccScreenShareBridge bridge = new SccScreenShareBridge();

    /**
     * Native annotation object; its canvas is set to a container's hash code when an annotation
     * canvas is added, and to 0 on removal or clearData.
     */
    private ISccAntKitJNI antKitJni;
    /**
     * The annotation view that touch input, setActive and the annotation callbacks act on;
     * addAnnotationCanvas sets it to the most recently added view.
     */
    SccAndroidAntView annotationView;

    /**
     * Set only by the Intent-based startScreenShare; stopped, disposed and nulled in
     * stopLocalCapture.
     */
    private ScreenCaptureSource screenCapturer;
    /**
     * The single external capturer handed out by createExternalCapturer; the external
     * startScreenShare accepts only this instance.
     */
    private ISccVideoExtCapturer externalCapturer;
    ByteBuffer yuvBufferA;
    ByteBuffer yuvBufferB;

    boolean initialized = false;
    /**
     * Set by onJoin and cleared on leave or room exit; setActive refuses with 203 while it is
     * false.
     */
    boolean joined = false;
    int mSelfUid = 0;
    /**
     * Native capture device handle; 0 means no share is running, and the start, stop and destroy
     * paths all test it against 0.
     */
    long captureDevice = 0;
    /**
     * True from the start of a share until stopLocalCapture, which does nothing while it is false.
     */
    private boolean capturing = false;

    // 渲染列表
    List<RenderViewSlot> mCanvasList = null;
    /**
     * Like the render slot list, it is null before initWithContext and after destroy.
     */
    List<AntViewSlot> annotationCanvases = null;

    // 批注页数据
    private List<AnnotationPage> annotationPages = new ArrayList<>();

    public SccScreenShareKitImpl() {
        antKitJni = new SccAntKitJNIScreenShareImpl();
    }

    /**
     * The stored uid is used by ensurePage as the local uid of each new annotation page.
     */
    private void onJoin(int uid) {
        joined = true;
        mSelfUid = uid;
    }

    /**
     * Leave and room exit both drop the joined state and empty pages and slot lists through
     * _clearData.
     */
    private void onLeave() {
        this.joined = false;
        _clearData();
    }

    private void onRoomExit() {
        this.joined = false;
        _clearData();
    }

    /**
     * Re-sorts each annotation view's elements by creation time, then redraws the active view's
     * current page.
     */
    private void onRoomReady() {
        for (AntViewSlot slot : this.annotationCanvases) {
            slot.antView.sortPaintElementListsByCreateTime();
        }
        if (this.annotationView != null) {
            this.annotationView.updateCurAnnotationPage(this.annotationView.getCurrentPage(), false);
        }
    }

    /**
     * Stops only a running capture. An interrupted stopCapture is printed, and dispose still runs
     * afterwards. The external capturer is not disposed; only its started flag is cleared.
     */
    public final void stopLocalCapture() {
        if (capturing) {
            capturing = false;
            SccLogger.info("stopCaptureScreen");
            if (this.screenCapturer != null) {
                try {
                    this.screenCapturer.stopCapture();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.screenCapturer.dispose();
                this.screenCapturer = null;
            }
            if (this.externalCapturer != null) {
                ((ExternalScreenCapturer) this.externalCapturer).started = false;
            }
        }
    }

    //
    // ========== override methods of SccScreenShareKit, belows are api implementation.
    //

    private int initWithContext(Context context) {
        int errorCode = 0;
        do {
            // Throws instead of returning a code, so a context that is not an Application never
            // reaches the kit's state.
            if (!Application.class.isInstance(context)) {
                throw new IllegalArgumentException("SccScreenShareKitImpl create ,context should use ApplicationContext");
            }
            // A repeat call returns 8 and leaves the existing lists, context and handler
            // untouched.
            if (this.initialized) {
                errorCode = 8;
                break;
            }

            // The slot lists are created here, so the canvas calls depend on this method having
            // run.
            this.mCanvasList = new ArrayList<RenderViewSlot>();
            this.annotationCanvases = new ArrayList<>();

            this.mContext = context;
            this.initialized = true;
            // The JNI handler is registered on the bridge and then pointed back at this object, so
            // bridge events reach onFirstVideoFrame, onStrokeAdd and the other callbacks.
            this.evHandlerJni = new SccScreenShareEvHandlerJNIImpl();
            this.bridge.setSccScreenShareHandler(this.evHandlerJni);
            ((SccScreenShareEvHandlerJNIImpl) this.evHandlerJni).setScreenShareListener(this);
            ((SccScreenShareEvHandlerJNIImpl) this.evHandlerJni).setAnnotationListener(this);

            break;
        } while (false);
        return errorCode;
    }

    public final synchronized int destroy() {
        int errorCode = 0;

        // Returns 6 when not initialized. Otherwise a running share is stopped first, while the
        // bridge and the lists still exist, and then the JNI handler and all state are released.
        do {
            if (!this.initialized) {
                errorCode = 6;
                break;
            }
            if (0L != this.captureDevice) {
                this.stopScreenShare();
            }
            if (evHandlerJni != null) {
                ((SccScreenShareEvHandlerJNIImpl) this.evHandlerJni).destroyRes();
                this.evHandlerJni = null;
            }
            this.mScreenShareEvHandler = null;
            mCanvasList = null;
            annotationCanvases = null;
            this.mContext = null;
            this.initialized = false;
            break;

        } while (false);

        return errorCode;
    }

    /**
     * Stops the share (its return code is ignored, so 3 when nothing runs is harmless), stops and
     * detaches every render view, and unregisters every annotation canvas by container hash.
     * _clearData then empties the lists and pages.
     */
    public final void clearData() {
        this.stopScreenShare();
        // Render views are stopped before being removed from their containers.
        for (RenderViewSlot slot : mCanvasList) {
            if (slot.renderView != null) {
                slot.renderView.stopPlay();
                slot.container.removeView(slot.renderView);
            }
        }
        this.mCanvasList.clear();

        // remove all annotation canvas.
        this.antKitJni.setCanvas(0L);

        for (AntViewSlot info : this.annotationCanvases) {
            if (info.antView != null) {
                // canvases are registered under the container's hash code
                bridge.removeAnnotationCanvas(info.container.hashCode());
                info.container.removeView(info.antView);
            }
        }

        this._clearData();
    }

    @Override
    public final int setSccScreenShareHandler(ISccScreenShareEvHandler h) {
        // The handler goes to the JNI wrapper, which forwards events to it, and is also kept in
        // mScreenShareEvHandler.
        EngineGuard.check();

        int errorCode = 0;

        do {
            if (!this.initialized) {
                errorCode = 6;
                break;
            }

            // SCC Event Handler Setup
            if (this.evHandlerJni != null) {
                ((SccScreenShareEvHandlerJNIImpl) this.evHandlerJni).setScreenShareEvHandler(h);
            }

            this.mScreenShareEvHandler = h;
        } while (false);

        return errorCode;
    }

    /**
     * A container that already has a slot is not updated: the call returns 600 and the view is
     * left alone. Otherwise a new render view is built with a zoomer that shares the bridge and
     * the same render mode, and is added to fill the container.
     */
    @Override
    public final int addOrUpdateCanvas(ViewGroup container, int remoteUid, int mode, String filePath) {
        EngineGuard.check();

        int errorCode = 0;
        do {
            if (!this.initialized) {
                errorCode = 6;
                break;
            }

            RenderViewSlot finded = null;
            for (RenderViewSlot info : this.mCanvasList) {
                if (info.container == container) {
                    finded = info;
                    break;
                }
            }
            if (finded != null) {
                errorCode = 600;
                break;
            }

            finded = new RenderViewSlot(this);
            finded.renderView = new SccVideoRenderView(mContext);

            Zoomer zoomer = new Zoomer(this.bridge);
            zoomer.setRenderMode(mode);
            finded.renderView.setZoomer(zoomer);
            finded.uid = remoteUid;
            finded.renderView.setUid(remoteUid);
            finded.renderView.setRenderMode(mode);
            finded.renderView.startPlay(true);
            // CanvasSurfaceListener subscribes or unsubscribes this view's uid whenever its
            // surface appears or goes away, but only after subscribeScreenShare has flagged the
            // view to take render data.
            finded.renderView.setVideoPlayerSurfaceViewListener(new CanvasSurfaceListener(this));
            finded.renderView.setVideoPlayListener(new SurfaceRenderListener(this, zoomer, container));
            finded.container = container;
            // The slot is listed before the view is attached to the container, so surface
            // callbacks triggered by addView already find it.
            this.mCanvasList.add(finded);

            container.addView(finded.renderView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        } while (false);

        return errorCode;
    }

    /**
     * Returns 3 when the container has no render slot.
     */
    @Override
    public final int setZOrderCanvas(ViewGroup container, boolean onTop) {
        EngineGuard.check();

        int errorCode = 0;
        do {
            if (!this.initialized) {
                errorCode = 6;
                break;
            }
            RenderViewSlot finded = null;
            for (RenderViewSlot info : this.mCanvasList) {
                if (info.container == container) {
                    finded = info;
                    break;
                }
            }
            if (finded == null) {
                errorCode = 3;
                break;
            }
            // Removing and re-adding the view moves it to the end of the container's children
            // before its surface z-order is set.
            container.removeView(finded.renderView);
            container.addView(finded.renderView);
            finded.renderView.setZOrderCanvas(onTop);
        } while (false);
        return errorCode;
    }

    @Override
    public final int removeCanvas(ViewGroup container) {
        // Returns 500 when the container has no render slot.
        EngineGuard.check();

        int errorCode = 0;
        do {
            if (!this.initialized) {
                errorCode = 6;
                break;
            }
            RenderViewSlot info = null;
            for (RenderViewSlot info2 : this.mCanvasList) {
                if (info2.container == container) {
                    info = info2;
                    break;
                }
            }
            if (info == null) {
                errorCode = 500;
                break;
            }
            // The uid is reset and the render-data flag cleared, and both listeners are detached
            // before removal, so surface destruction during removeView triggers no unsubscribe
            // through CanvasSurfaceListener.
            info.renderView.setUid(0);
            info.renderView.setInputRenderData(false);
            info.renderView.stopPlay();
            info.renderView.setVideoPlayerSurfaceViewListener(null);
            info.renderView.setVideoPlayListener(null);
            if (info.renderView != null) {
                container.removeView(info.renderView);
            }
            this.mCanvasList.remove(info);
        } while (false);

        return errorCode;
    }

    /**
     * Finds the first render slot whose uid matches and returns 600 if none does.
     */
    @Override
    public final int subscribeScreenShare(int remoteUid, int profileType) {
        EngineGuard.check();

        int errorCode = 0;

        do {
            if (!this.initialized) {
                errorCode = 6;
                break;
            }
            RenderViewSlot finded = null;
            for (RenderViewSlot info : this.mCanvasList) {
                if (info.uid == remoteUid) {
                    finded = info;
                    break;
                }
            }
            if (finded == null) {
                errorCode = 600;
                break;
            }
            // The flag and profile are stored on the view, so CanvasSurfaceListener can subscribe
            // again with the same uid and profile when the surface is recreated.
            finded.renderView.setInputRenderData(true);
            finded.renderView.setProfile(profileType);

            errorCode = this.bridge.subscribeScreenShare(remoteUid, profileType);

        } while (false);

        return errorCode;
    }

    @Override
    public final int unsubscribeScreenShare(int remoteUid) {
        // Clears the view's render-data flag and sets its profile to 4 before the bridge
        // unsubscribes the uid; returns 600 if no slot has the uid.
        EngineGuard.check();

        int errorCode = 0;

        do {
            if (!this.initialized) {
                errorCode = 6;
                break;
            }
            RenderViewSlot finded = null;
            for (RenderViewSlot info : this.mCanvasList) {
                if (info.uid == remoteUid) {
                    finded = info;
                    break;
                }
            }
            if (finded == null) {
                errorCode = 600;
                break;
            }
            finded.renderView.setInputRenderData(false);
            finded.renderView.setProfile(4);

            errorCode = this.bridge.unsubscribeScreenShare(remoteUid);

        } while (false);

        return errorCode;
    }

    @Override
    public final int addAnnotationCanvas(ViewGroup container, long docID) {
        // Needs page 1 of the document, which onStartAnnotation creates; without it the call
        // returns 3.
        EngineGuard.check();

        int errorCode = 0;
        do {
            if (!this.initialized) {
                errorCode = 6;
                break;
            }

            AnnotationPage page = findPage(docID, 1);
            if (page == null) {
                SccLogger.error("[ss]addAnnotationCanvas,not find page,antId=" + docID);
                errorCode = 3;
                break;
            }

            AntViewSlot finded = null;
            for (AntViewSlot info : this.annotationCanvases) {
                if (info.container == container) {
                    finded = info;
                    break;
                }
            }
            // A container that already has an annotation slot returns 0 with no change.
            if (finded != null) {
                errorCode = 0;
                break;
            }

            finded = new AntViewSlot(this);
            finded.antView = new SccAndroidAntView(mContext, this.antKitJni);
            finded.container = container;
            finded.antView.setParentView(container);
            finded.antView.setCurAnnotationPage(page, true);
            // The newest annotation view becomes the one that touch input and annotation callbacks
            // use.
            this.annotationView = finded.antView;
            this.annotationCanvases.add(finded);

            // The container's hash code is the canvas id on the native side;
            // removeAnnotationCanvas and clearData unregister by the same value.
            errorCode = this.bridge.addAnnotationCanvas(container.hashCode(), docID);
            this.antKitJni.setCanvas(container.hashCode());
        } while (false);

        return errorCode;
    }

    @Override
    public final int removeAnnotationCanvas(ViewGroup container) {
        // Returns 3 when the container has no annotation slot; otherwise it returns the bridge's
        // removal code.
        EngineGuard.check();

        int errorCode = 0;
        do {
            if (!this.initialized) {
                errorCode = 6;
                break;
            }

            AntViewSlot finded = null;
            for (AntViewSlot info : this.annotationCanvases) {
                if (info.container == container) {
                    finded = info;
                    break;
                }
            }
            if (finded == null) {
                errorCode = 3;
                break;
            }

            // The native canvas is cleared whichever container is being removed.
            antKitJni.setCanvas(0L);

            errorCode = bridge.removeAnnotationCanvas(container.hashCode());
            if (finded.antView != null) {
                // The active view is forgotten only if it is the one being removed; otherwise it
                // stays active.
                if (this.annotationView == finded.antView) {
                    this.annotationView = null;
                }
                finded.antView.clearAntBridge();
                container.removeView(finded.antView);
            }
            this.annotationCanvases.remove(finded);
        } while (false);

        return errorCode;
    }

    @Override
    public final int setActive() {
        // Checks the joined state rather than initialization; it returns 203 before join and 6
        // when no annotation view is active.
        EngineGuard.check();

        int errorCode = 0;
        do {
            if (!this.joined) {
                errorCode = 203;
                break;
            }
            if (annotationView == null) {
                errorCode = 6;
                break;
            }
            annotationView.setActive(true);
        } while (false);

        return errorCode;
    }

    @Override
    public final SccAnnotationKit annotationInstance(ViewGroup container) {
        // Returns the slot's annotation view as the kit. It returns null when the kit is not
        // initialized or the container has no annotation slot.
        EngineGuard.check();

        SccAnnotationKit kit = null;
        do {
            if (!this.initialized) {
                break;
            }

            AntViewSlot finded = null;
            for (AntViewSlot info : this.annotationCanvases) {
                if (info.container == container) {
                    finded = info;
                    break;
                }
            }
            if (finded == null) {
                break;
            }

            kit = finded.antView;
        } while (false);

        return kit;
    }

    @Override
    public final boolean setTouchEvent(ViewGroup target, MotionEvent event) {
        // The target argument is not used; the event goes to the active annotation view. The
        // result is false when there is no view or no current page.
        EngineGuard.check();

        boolean result_ok = false;

        do {
            if (!this.initialized) {
                break;
            }
            if (annotationView == null) {
                break;
            }
            if (annotationView.getCurrentPage() == null) {
                break;
            }
            result_ok = this.annotationView.setTouchEvent(event);
        } while (false);

        return result_ok;
    }

    @Override
    public final int zoom(ViewGroup container, float scaleDef, float focusXDef, float focusYDef) {
        // Returns 500 when the container has no render slot, 600 while the view has no native
        // render handle (getRender returns 0), and otherwise the zoomer's result.
        EngineGuard.check();

        int errorCode = 0;

        do {
            if (!this.initialized) {
                errorCode = 6;
                break;
            }

            RenderViewSlot finded = null;
            for (RenderViewSlot info : this.mCanvasList) {
                if (info.container == container) {
                    finded = info;
                    break;
                }
            }
            if (finded == null) {
                errorCode = 500;
                break;
            }

            long renderDevice = finded.renderView.getRender();
            if (renderDevice == 0) {
                errorCode = 600;
                break;
            }
            errorCode = finded.renderView.getZoomer().zoom(renderDevice, scaleDef, focusXDef, focusYDef);
        } while (false);

        return errorCode;
    }

    @Override
    public final int zoomCenter(ViewGroup container, float factor) {
        // Uses the same slot and render-handle checks as zoom, then zooms about the center by
        // factor.
        EngineGuard.check();

        int errorCode = 0;

        do {
            if (!this.initialized) {
                errorCode = 6;
                break;
            }

            RenderViewSlot finded = null;
            for (RenderViewSlot info : this.mCanvasList) {
                if (info.container == container) {
                    finded = info;
                    break;
                }
            }
            if (finded == null) {
                errorCode = 500;
                break;
            }

            long renderDevice = finded.renderView.getRender();
            if (renderDevice == 0) {
                errorCode = 600;
                break;
            }
            errorCode = finded.renderView.getZoomer().zoomCenter(renderDevice, factor);
        } while (false);

        return errorCode;
    }

    @Override
    public final int move(ViewGroup container, float moveX, float moveY) {
        // Uses the same checks as zoom, then pans the view by moveX and moveY.
        EngineGuard.check();

        int errorCode = 0;

        do {
            if (!this.initialized) {
                errorCode = 6;
                break;
            }

            RenderViewSlot finded = null;
            for (RenderViewSlot info : this.mCanvasList) {
                if (info.container == container) {
                    finded = info;
                    break;
                }
            }
            if (finded == null) {
                errorCode = 500;
                break;
            }

            long renderDevice = finded.renderView.getRender();
            if (renderDevice == 0) {
                errorCode = 600;
                break;
            }
            errorCode = finded.renderView.getZoomer().move(renderDevice, moveX, moveY);
        } while (false);

        return errorCode;
    }

    @Override
    public final float getCurrentScale(ViewGroup container) {
        // Returns -1 when the kit is not initialized, the container has no slot, or the render
        // handle is still 0.
        EngineGuard.check();

        float currentScale = -1;

        do {
            if (!this.initialized) {
                break;
            }

            RenderViewSlot finded = null;
            for (RenderViewSlot info : this.mCanvasList) {
                if (info.container == container) {
                    finded = info;
                    break;
                }
            }
            if (finded == null) {
                break;
            }

            long renderDevice = finded.renderView.getRender();
            if (renderDevice != 0) {
                currentScale = finded.renderView.getZoomer().getCurrentScale();
            }
        } while (false);

        return currentScale;
    }

    @Override
    public final int startScreenShare(Intent mediaProjectionPermissionResultData, int shareUid, int profileType) {
        // Starts at 6, so both the not-initialized case and the already-sharing case return 6;
        // only the bridge sets any other value.
        int errorCode = 6;

        EngineGuard.check();

        do {
            if (!this.initialized) {
                break;
            }

            // A nonzero device handle means a share is already running.
            if (0L != this.captureDevice) {
                SccLogger.error("User has started screen share");
                break;
            }

            // Set before the capturer is built, so stopScreenShare/stopLocalCapture can tear it
            // down later.
            capturing = true;
            // region #1 - create screen capturer
            this.screenCapturer = new ScreenCapturer(this.mContext, mediaProjectionPermissionResultData, new ScreenCaptureCallback(this));
            // The capture helper shares the global EGL context and turns frames to YUV; the start
            // task is posted to the helper's own handler thread.
            ScreenCaptureSurfaceHelper captureHelper = ScreenCaptureSurfaceHelper.create(
                    "ScreenCapture SurfaceTextureHelper", EglContextHolder.getInstance().getEglContext(), false, new YuvFrameProcessor());
            captureHelper.handler.post(new CaptureStartTask(captureHelper, profileType));
            // Frames from the capturer go to a CaptureFrameHandler bound to this share's uid and
            // profile.
            this.screenCapturer.initialize(captureHelper, this.mContext, new CaptureFrameHandler(this, shareUid, profileType));
            // endregion

            // region #2 - start engine capturer
            this.captureDevice = this.bridge.createVideoExternalCapturer();
            // The device just created becomes the bridge's active device before the share starts.
            // Because it is not the external capturer's handle, stopScreenShare destroys it.
            this.bridge.setDevice(this.captureDevice);
            errorCode = this.bridge.startScreenShare(profileType, shareUid);
            // endregion

            // region #3 - start capture

            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE);
            // getRealMetrics gives the full display size, so a 1080 by 2400 screen starts capture
            // at 1080 by 2400 with the given profile.
            wm.getDefaultDisplay().getRealMetrics(metrics);
            int sWidth = metrics.widthPixels;
            int sHeight = metrics.heightPixels;

            this.screenCapturer.startCapture(sWidth, sHeight, profileType);

            // endregion
        } while (false);

        return errorCode;
    }

    @Override
    public final int startScreenShare(ISccVideoExtCapturer source, int uid, int profileType) {
        // Returns 3 for a null source, a running share, or a capturer that is not the one from
        // createExternalCapturer.
        EngineGuard.check();

        int errorCode = 0;
        do {
            if (!this.initialized) {
                errorCode = 6;
                break;
            }

            // check external capturer.
            if (source == null) {
                errorCode = 3;
                SccLogger.error("not create exteranl capturer");
                break;
            }

            if (0L != this.captureDevice) {
                SccLogger.error("User has started screen share");
                errorCode = 3;
                break;
            }

            if (this.externalCapturer != source) {
                errorCode = 3;
                SccLogger.error("not same exteranl capturer");
                break;
            }

            // mark as started capture.
            this.capturing = true;
            ((ExternalScreenCapturer) this.externalCapturer).started = true;

            // The external capturer's own device handle is used as the capture device, so
            // stopScreenShare leaves it alive and destroyExternalCapturer destroys it.
            this.captureDevice = ((ExternalScreenCapturer) source).deviceHandle;
            this.bridge.setDevice(this.captureDevice);
            // start capture
            errorCode = this.bridge.startScreenShare(profileType, uid);
        } while (false);

        return errorCode;
    }

    @Override
    public final int stopScreenShare() {
        // Returns 6 when not initialized and 3 when no share is running; otherwise local capture
        // stops, the bridge share stops and the bridge's device is cleared.
        EngineGuard.check();

        int errorCode = 0;

        do {
            if (!this.initialized) {
                errorCode = 6;
                break;
            }

            if (0L == this.captureDevice) {
                SccLogger.error("User has not started screen share");
                errorCode = 3;
                break;
            }

            this.stopLocalCapture();
            this.bridge.stopScreenShare();
            this.bridge.setDevice(0L);

            // The device is destroyed only if the external capturer does not own it. For example,
            // with an Intent share on device 5 and an external capturer holding 9, device 5 is
            // destroyed; if the external share used 9, it survives.
            if (0L != this.captureDevice && (externalCapturer == null
                    || ((ExternalScreenCapturer) externalCapturer).deviceHandle != this.captureDevice)) {
                this.bridge.destroyVideoExternalCapturer(this.captureDevice);
            }
            this.captureDevice = 0L;

        } while (false);
        return errorCode;
    }

    // write external video api
    @Override
    public final ISccVideoExtCapturer createExternalCapturer() {
        // Repeated calls return the same capturer; the result is null when the kit is not
        // initialized.
        EngineGuard.check();

        ISccVideoExtCapturer ret = null;
        do {
            if (!this.initialized) {
                break;
            }

            if (this.externalCapturer != null) {
                ret = this.externalCapturer;
                break;
            }

            // create video external capturer.
            this.externalCapturer = new ExternalScreenCapturer(this.bridge);
            ret = this.externalCapturer;
        } while (false);

        return ret;
    }

    @Override
    public final int destroyExternalCapturer(ISccVideoExtCapturer videoCapturer) {
        // Returns 3 for null or for a capturer other than the current one.
        EngineGuard.check();

        int errorCode = 0;
        do {
            if (!this.initialized) {
                errorCode = 6;
                break;
            }

            if (videoCapturer == null) {
                errorCode = 3;
                break;
            }

            if (this.externalCapturer != videoCapturer) {
                errorCode = 3;
                break;
            }

            ExternalScreenCapturer capturer = (ExternalScreenCapturer) this.externalCapturer;
            // A share running on this capturer's device is stopped first, so the bridge no longer
            // uses the device when it is destroyed.
            if (0L != this.captureDevice && this.captureDevice == capturer.deviceHandle) {
                this.stopScreenShare();
            }
            // The native device is destroyed through the capturer's own bridge, and its handle is
            // zeroed.
            capturer.bridge.destroyVideoExternalCapturer(capturer.deviceHandle);
            capturer.deviceHandle = 0L;

            this.externalCapturer = null;

        } while (false);

        return errorCode;
    }

    //
    // ===== override methods of ScreenShareListener =====
    //
    @Override
    public final void onFirstVideoFrame(int width, int height) {
        // Slots whose view has no native render handle yet are skipped; the others pass the frame
        // size to their zoomer.
        for (RenderViewSlot slot : mCanvasList) {
            long render = slot.renderView.getRender();
            if (render != 0) {
                slot.renderView.getZoomer().onVideoFrameSizeChanged(width, height);
            }
        }
    }

    @Override
    public final void onScreenSizeChanged(int width, int height, int rotation) {
        // Each rendered view is reset to scale 1 with no offset before the new size is applied.
        for (RenderViewSlot slot : mCanvasList) {
            long render = slot.renderView.getRender();
            if (render != 0) {
                slot.renderView.getZoomer().resetScale();
                slot.renderView.getZoomer().move(render, 0, 0);
                slot.renderView.getZoomer().zoom(render, 1, 0, 0);
                // Quarter-turn rotations swap the sides: 1920 by 1080 at rotation 90 is passed as
                // 1080 by 1920.
                if (rotation == 90 || rotation == 270) {
                    slot.renderView.getZoomer().onVideoFrameSizeChanged(height, width);
                } else {
                    slot.renderView.getZoomer().onVideoFrameSizeChanged(width, height);
                }

            }
        }
    }

    //
    // ===== override methods of AnnotationEventListener, belows are api implementation. =====
    //

    @Override
    public final void onStartAnnotation(int uid, long docID) {
        // The annotation session is kept as page 1 of the document, owned by uid.
        this.ensurePage(uid, docID, 1);
    }

    @Override
    public final void onStopAnnotation(long docID) {
        // Only page 1 of the document is removed, matching the page that onStartAnnotation
        // creates.
        this.removePage(docID);
    }

    @Override
    public final void onStrokeAdd(long docID, long lPageId, SccStroke stroke) {
        // An unknown page is created with owner uid 0 and looked up again, so a stroke that
        // arrives before the start event is still recorded.
        AnnotationPage page = this.findPage(docID, lPageId);
        if (page == null) {
            this.ensurePage(0, docID, lPageId);
            page = this.findPage(docID, lPageId);
        }
        // The page is told whether it is the one on screen, and the view is then updated only when
        // it shows this page.
        page.onStrokeAdd(stroke, annotationView != null && annotationView.getCurrentPage() == page);
        if (this.annotationView != null && this.annotationView.getCurrentPage() == page) {
            this.annotationView.onStrokeAdd(docID, lPageId, stroke);
        }
    }

    @Override
    public final void onStrokeAppend(long docID, long pageId, SccStroke stroke) {
        // Strokes for pages not in the list are dropped, both here and in the modify and remove
        // callbacks below.
        AnnotationPage page = this.findPage(docID, pageId);
        if (page != null) {
            page.onStrokeAppend(stroke);
            if (this.annotationView != null && this.annotationView.getCurrentPage() == page) {
                this.annotationView.onStrokeAppend(docID, pageId, stroke);
            }
        }
    }

    @Override
    public final void onStrokeModify(long docID, long pageId, SccStroke stroke) {
        AnnotationPage page = this.findPage(docID, pageId);
        if (page != null) {
            page.onStrokeModify(stroke);
            if (this.annotationView != null && this.annotationView.getCurrentPage() == page) {
                this.annotationView.onStrokeModify(docID, pageId, stroke);
            }
        }
    }

    @Override
    public final void onStrokeRemove(long docID, long pageId, int srokeStart, int strokeEnd) {
        AnnotationPage page = this.findPage(docID, pageId);
        if (page != null) {
            page.onStrokeRemove(srokeStart, strokeEnd);
            if (this.annotationView != null && this.annotationView.getCurrentPage() == page) {
                this.annotationView.onStrokeRemove(docID, pageId, srokeStart, strokeEnd);
            }
        }
    }

    @Override
    public final void onRemoveAllStroke(long docID, long pageId) {
        AnnotationPage page = this.findPage(docID, pageId);
        if (page != null) {
            page.onRemoveAllStroke();
            if (this.annotationView != null && this.annotationView.getCurrentPage() == page) {
                this.annotationView.onRemoveAllStroke(docID, pageId);
            }
        }
    }

    @Override
    public final void onAntBgPicAdd(long docID, long pageIndex, String bgImageSavePath) {
        // The background image reaches only the active view, and only while it shows this page;
        // pageIndex is matched as a page id and the page does not store the image.
        AnnotationPage page = this.findPage(docID, pageIndex);
        if (page != null && this.annotationView != null && this.annotationView.getCurrentPage() == page) {
            this.annotationView.addBackgroundImage(bgImageSavePath);
        }
    }

    @Override
    public final void onAnnotationCleared() {
    }

    //
    // ===== annotation page helpers
    //

    private AnnotationPage findPage(long docID, long pageID) {
        // Linear search; it returns the first page whose document and page ids both match, or
        // null.
        for (AnnotationPage page : this.annotationPages) {
            if (docID == page.docID && pageID == page.pageID) {
                return page;
            }
        }
        return null;
    }

    /**
     * An existing page gets its owner replaced by uid; otherwise a new page is added with the
     * local uid and the owner uid.
     */
    private void ensurePage(int uid, long docID, long pageID) {
        AnnotationPage finded = null;
        for (AnnotationPage page : this.annotationPages) {
            if (docID == page.docID && pageID == page.pageID) {
                page.ownerUid = uid;
                finded = page;
                break;
            }
        }
        if (finded == null) {
            finded = new AnnotationPage(mSelfUid, uid, docID, pageID, this.mContext);
            this.annotationPages.add(finded);
        }
    }

    /**
     * Only page 1 of the document is looked for, and at most one entry is removed.
     */
    private void removePage(long docID) {
        AnnotationPage fined = null;
        for (AnnotationPage page : this.annotationPages) {
            if (docID == page.docID && 1 == page.pageID) {
                fined = page;
                break;
            }
        }
        if (fined != null) {
            this.annotationPages.remove(fined);
        }
    }

    /**
     * Uses the same id match as findPage but returns only whether a page exists.
     */
    private boolean hasPage(long docID, long pageID) {
        for (AnnotationPage page : this.annotationPages) {
            if (docID == page.docID && page.pageID == pageID) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the active annotation view's canvas data, the pages, both slot lists and the local
     * uid. Views are not removed from their containers here; clearData does that before calling
     * this.
     */
    final void _clearData() {
        // remove all annotation canvas.
        if (this.annotationView != null) {
            this.annotationView.clearCanvasData();
            this.annotationView = null;
        }

        this.annotationPages.clear();
        this.annotationCanvases.clear();
        this.mCanvasList.clear();
        this.mSelfUid = 0;
    }

}
