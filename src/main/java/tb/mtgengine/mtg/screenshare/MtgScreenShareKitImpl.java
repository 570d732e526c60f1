/*
 * Runs screen sharing for an Android meeting engine: local screen capture, render canvases that
 * show remote shares, and annotation views and pages drawn over them. createEngine must run first.
 * It keeps the application context, creates the JNI event handler and registers this object with
 * it as both annotation and screen-share listener. This object implements the frame-size and
 * stroke callbacks that arrive through that registration. Canvases are matched by ViewGroup
 * identity, and annotation canvases are named to the native side by the ViewGroup's hash code.
 * Annotation calls also need setSelfUid, which turns on annotationEnabled.
 */
package tb.mtgengine.mtg.screenshare;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tb.mtgengine.mtg.IMtgScreenShareEvHandler;
import tb.mtgengine.mtg.MtgScreenShareKit;
import tb.mtgengine.mtg.ScreenShareEventListener;
import tb.mtgengine.mtg.bridge.MtgScreenShareBridge;
import tb.mtgengine.mtg.core.render.MtgVideoRenderView;
import tb.mtgengine.mtg.core.render.Zoomer;
import tb.mtgengine.mtg.core.screenshare.IMtgScreenShareEvHandlerJNI;
import tb.mtgengine.mtg.core.screenshare.MtgAntKitJNIScreenShareImpl;
import tb.mtgengine.mtg.core.screenshare.MtgScreenShareEvHandlerJNIImpl;
import tb.mtgengine.mtg.gles.CaptureStartTask;
import tb.mtgengine.mtg.gles.TextureHelper;
import tb.mtgengine.mtg.gles.egl.EglContextProvider;
import tb.mtgengine.mtg.macros.MtgErrorType;
import tb.mtgengine.mtg.screenshare.capture.ScreenCapturer;
import tb.mtgengine.mtg.util.MTGLOG;
import tb.mtgengine.mtg.util.MtgCheckUtil;
import tb.mtgengine.mtg.video.capture.VideoCapturer;
import tb.mtgengine.mtg.video.yuv.YuvConverter;
import tb.mtgengine.mtg.wb.AnnotationListener;
import tb.sccengine.annotation.AnnotationPage;
import tb.sccengine.annotation.ISccAntKitJNI;
import tb.sccengine.annotation.SccAndroidAntView;
import tb.sccengine.annotation.SccAnnotationKit;
import tb.sccengine.annotation.model.SccStroke;

public final class MtgScreenShareKitImpl
  implements MtgScreenShareKit, ScreenShareEventListener, AnnotationListener
{
  /**
   * Set by startScreenShare and cleared by stopCaptureScreen, so the capture teardown runs at most
   * once per start.
   */
  private boolean capturing;
  private VideoCapturer capturer;
  public SccAndroidAntView annotationView;
  /**
   * Holds one entry per (docID, pageID) pair; addPage keeps pairs unique by updating the owner
   * instead of adding a second entry.
   */
  private List<AnnotationPage> annotationPages = new ArrayList();
  /**
   * Every lookup scans the entries and compares keys with ==, so a canvas is found only through
   * the same ViewGroup instance.
   */
  public Map<ViewGroup, SccAndroidAntView> annotationViews = new HashMap();
  /**
   * True only between setSelfUid and clearData; while false, the annotation entry points return
   * kErrorNotJoinedRoom.
   */
  public boolean annotationEnabled = false;
  public int mSelfUid = 0;
  /**
   * Null until createEngine and again after destroy. clearData and the frame-size callbacks
   * iterate it with no check, so they need a created engine.
   */
  public List<CanvasHolder> mCanvasList = null;
  public Context mContext;
  public boolean mbCreateEngine = false;
  IMtgScreenShareEvHandler mMtgScreenShareEvHandler;
  public IMtgScreenShareEvHandlerJNI handlerJni;
  public MtgScreenShareBridge mMtgScreenShareBridge = new MtgScreenShareBridge();
  /**
   * Native capturer handle from createVideoExternalCapturer; zero means no share is running.
   * startScreenShare refuses to run while it is nonzero, and stopScreenShare refuses while it is
   * zero.
   */
  long screenCaptureDevice = 0L;
  private ISccAntKitJNI antKitJni;
  ByteBuffer frameBufferA;
  ByteBuffer frameBufferB;

  /**
   * Creates the annotation JNI object that every SccAndroidAntView made here shares; the engine
   * still needs createEngine.
   */
  public MtgScreenShareKitImpl()
  {
    this.antKitJni = new MtgAntKitJNIScreenShareImpl();
  }

  private boolean containsGroup(ViewGroup canvas) {
    for (Map.Entry entry : this.annotationViews.entrySet()) {
      if (entry.getKey() == canvas) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns null when no annotation view is registered for this exact canvas.
   */
  private SccAndroidAntView findAnnotationView(ViewGroup canvas) {
    for (Map.Entry entry : this.annotationViews.entrySet()) {
      if (entry.getKey() == canvas) {
        return (SccAndroidAntView)entry.getValue();
      }
    }
    return null;
  }

  /**
   * Scans linearly and returns null when the pair is unknown.
   */
  private AnnotationPage findPage(long docId, long pageId) {
    for (AnnotationPage page : this.annotationPages) {
      if ((docId == page.docID) && (pageId == page.pageID)) {
        return page;
      }
    }
    return null;
  }

  /**
   * An existing page only gets its owner changed, so its strokes are kept. A new page is stamped
   * with the current mSelfUid. Example: addPage(7, 3, 1) then addPage(9, 3, 1) leaves one page (3,
   * 1) owned by 9.
   */
  private void addPage(int ownerUid, long docId, long pageId) {
    boolean hasPage = false;
    for (AnnotationPage page : this.annotationPages) {
      if ((docId == page.docID) && (pageId == page.pageID)) {
        page.ownerUid = ownerUid;
        hasPage = true;
        break;
      }
    }

    if (!hasPage) {
      AnnotationPage newPage = new AnnotationPage(this.mSelfUid, ownerUid, docId, pageId, this.mContext);
      this.annotationPages.add(newPage);
    }
  }

  /**
   * Removes only page 1 of docId. The break right after remove stops the for-each before its
   * iterator can throw ConcurrentModificationException.
   */
  private void removePage(long docId) {
    for (AnnotationPage page : this.annotationPages)
      if ((docId == page.docID) && (1L == page.pageID)) {
        this.annotationPages.remove(page);
        break;
      }
  }

  private boolean hasPage(long docId, long pageId)
  {
    for (AnnotationPage page : this.annotationPages) {
      if ((docId == page.docID) && (page.pageID == pageId)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Re-sorts each view's paint elements by creation time, then redraws the active view's current
   * page.
   */
  private void onMeetingReady() {
    for (Map.Entry entry : this.annotationViews.entrySet())
    {
      ((SccAndroidAntView)entry.getValue()).sortPaintElementListsByCreateTime();
    }

    if (this.annotationView != null)
    {
      this.annotationView.updateCurAnnotationPage(this.annotationView.getCurrentPage(), false);
    }
  }

  private int createEngine(Context context)
  {
    // Only an Application instance is accepted, so a stored Activity can never be kept alive by
    // this object.
    if (!Application.class.isInstance(context)) throw new IllegalArgumentException("MtgScreenShareKitImpl create ,context should use ApplicationContext");
    // A second call changes nothing and returns kErrorAlreadyInitialized.
    if (this.mbCreateEngine) return MtgErrorType.kErrorAlreadyInitialized;
    this.mCanvasList = new ArrayList();
    this.mContext = context;
    this.mbCreateEngine = true;
    this.handlerJni = new MtgScreenShareEvHandlerJNIImpl();
    this.mMtgScreenShareBridge.setMtgScreenShareHandler(this.handlerJni);
    ((MtgScreenShareEvHandlerJNIImpl)this.handlerJni).setAnnotationListener(this);
    ((MtgScreenShareEvHandlerJNIImpl)this.handlerJni).setScreenShareListener(this);
    return 0;
  }

  /**
   * Clears the canvas list and context and unregisters the handler. Call clearData before this,
   * because clearData iterates mCanvasList.
   */
  public final synchronized int destroy()
  {
    if (!this.mbCreateEngine) return MtgErrorType.kErrorInvalidState;
    this.mCanvasList = null;
    this.mContext = null;
    this.mMtgScreenShareBridge.setMtgScreenShareHandler(null);
    this.mbCreateEngine = false;
    return 0;
  }

  /**
   * Stops any share first, then releases the active annotation view and stops and detaches every
   * render view. After that it unregisters the annotation canvases and empties all collections.
   */
  public final void clearData()
  {
    stopScreenShare();
    if (this.annotationView != null) {
      this.annotationView.clearCanvasData();
      this.annotationView = null;
    }
    for (CanvasHolder holder : this.mCanvasList) {
      if (holder.renderView != null) {
        holder.renderView.stopPlay();
        holder.parentView.removeView(holder.renderView);
      }
    }
    // Applies the same reset that removeAnnotationCanvas applies before unregistering a canvas.
    this.antKitJni.setCanvas(0L);
    // annotation canvases are registered under their parent view's hash code
    for (Map.Entry entry : this.annotationViews.entrySet()) {
      this.mMtgScreenShareBridge.removeAnnotationCanvas(entry.getKey().hashCode());
    }
    // Clearing happens after both loops, since they read these collections. The list object itself
    // is kept, so canvases can be added again without calling createEngine.
    this.mCanvasList.clear();
    this.annotationEnabled = false;
    this.annotationPages.clear();
    this.annotationViews.clear();
    this.mSelfUid = 0;
  }

  /**
   * Turns on annotation handling. Call this before pages arrive, because addPage stamps mSelfUid
   * into each new page.
   */
  private void setSelfUid(int selfUid)
  {
    this.annotationEnabled = true;
    this.mSelfUid = selfUid;
  }

  /**
   * Safe to call repeatedly because of the capturing flag. An InterruptedException from
   * stopCapture is printed and dispose still runs. The capturer is nulled so the next start builds
   * a new one.
   */
  public final void stopCaptureScreen()
  {
    if (this.capturing) {
      this.capturing = false;
      MTGLOG.info("stopCaptureScreen");
      if (this.capturer != null) {
        try {
          this.capturer.stopCapture();
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        this.capturer.dispose();
        this.capturer = null;
      }
    }
  }

  @Override
  public final int setMtgScreenShareHandler(IMtgScreenShareEvHandler handler)
  {
    MtgCheckUtil.checkThread();
    if (!this.mbCreateEngine) return MtgErrorType.kErrorInvalidState;
    // Kept here and also passed to the JNI handler, which holds its own reference.
    this.mMtgScreenShareEvHandler = handler;
    ((MtgScreenShareEvHandlerJNIImpl)this.handlerJni).setScreenShareEvHandler(handler);
    return 0;
  }

  /**
   * Only adds a canvas: one that is already present returns kErrorInvalidCanvas and is left
   * unchanged. A new holder gets a render view whose Zoomer is bound to the bridge. The render
   * mode is applied to both the zoomer and the view, playback starts, and listeners are attached.
   * The view is then added to fill the canvas.
   */
  @Override
  public final int addOrUpdateCanvas(ViewGroup canvas, int uid, int renderMode, String bgColor)
  {
    MtgCheckUtil.checkThread();
    if (!this.mbCreateEngine) return MtgErrorType.kErrorInvalidState;
    CanvasHolder found = null;
    for (CanvasHolder holder : this.mCanvasList) {
      if (holder.parentView == canvas) {
        found = holder;
        break;
      }
    }
    if (found == null) {
      CanvasHolder newHolder = new CanvasHolder(this, (byte) 0);
      newHolder.renderView = new MtgVideoRenderView(this.mContext);
      Zoomer zoomer = new Zoomer(this.mMtgScreenShareBridge);
      zoomer.setRenderMode(renderMode);
      newHolder.renderView.setZoomer(zoomer);
      newHolder.uid = uid;
      newHolder.renderView.setUid(uid);
      newHolder.renderView.setRenderMode(renderMode);
      newHolder.renderView.startPlay(true);
      newHolder.renderView.setVideoPlayerSurfaceViewListener(new SurfaceViewListener(this));
      newHolder.renderView.setVideoPlayListener(new VideoPlayListener(this, zoomer, canvas));
      newHolder.parentView = canvas;
      this.mCanvasList.add(newHolder);
      canvas.addView(newHolder.renderView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      return 0;
    }
    return MtgErrorType.kErrorInvalidCanvas;
  }

  /**
   * Calling addView with no index appends the view, so removing and re-adding the render view
   * makes it the canvas's last child before the surface z-order is set.
   */
  @Override
  public final int setZOrderCanvas(ViewGroup canvas, boolean onTop)
  {
    MtgCheckUtil.checkThread();
    if (!this.mbCreateEngine) return MtgErrorType.kErrorInvalidState;
    CanvasHolder found = null;
    for (CanvasHolder holder : this.mCanvasList) {
      if (holder.parentView == canvas) {
        found = holder;
        break;
      }
    }
    if (found == null) {
      return MtgErrorType.kErrorInvalidParam;
    }
    canvas.removeView(found.renderView);
    canvas.addView(found.renderView);
    found.renderView.setZOrderCanvas(onTop);
    return 0;
  }

  /**
   * An unknown canvas returns 500. Clearing both listeners drops the view's references back to
   * this kit before the view is detached and the holder is removed.
   */
  @Override
  public final int removeCanvas(ViewGroup canvas)
  {
    MtgCheckUtil.checkThread();
    if (!this.mbCreateEngine) return MtgErrorType.kErrorInvalidState;
    CanvasHolder found = null;
    for (CanvasHolder holder : this.mCanvasList) {
      if (holder.parentView == canvas) {
        found = holder;
        break;
      }
    }
    if (found == null) {
      return 500;
    }
    found.renderView.setUid(0);
    found.renderView.setInputRenderData(false);
    found.renderView.stopPlay();
    found.renderView.setVideoPlayerSurfaceViewListener(null);
    found.renderView.setVideoPlayListener(null);
    if (found.renderView != null) canvas.removeView(found.renderView);
    this.mCanvasList.remove(found);
    return 0;
  }

  /**
   * Finds the canvas by uid, not by view, so addOrUpdateCanvas with that uid must come first. If
   * several holders share a uid, only the first one is used. The view accepts data and gets the
   * profile before the bridge subscribes.
   */
  @Override
  public final int subscribeScreenShare(int uid, int profile)
  {
    MtgCheckUtil.checkThread();
    if (!this.mbCreateEngine) return MtgErrorType.kErrorInvalidState;
    CanvasHolder found = null;
    for (CanvasHolder holder : this.mCanvasList) {
      if (holder.uid == uid) {
        found = holder;
        break;
      }
    }
    if (found == null) {
      return MtgErrorType.kErrorInvalidCanvas;
    }
    found.renderView.setInputRenderData(true);
    found.renderView.setProfile(profile);
    return this.mMtgScreenShareBridge.subscribeScreenShare(uid, profile);
  }

  /**
   * Mirrors subscribeScreenShare on the first holder with this uid, turning input off before the
   * bridge unsubscribes.
   */
  @Override
  public final int unsubscribeScreenShare(int uid)
  {
    MtgCheckUtil.checkThread();
    if (!this.mbCreateEngine) return MtgErrorType.kErrorInvalidState;
    CanvasHolder found = null;
    for (CanvasHolder holder : this.mCanvasList) {
      if (holder.uid == uid) {
        found = holder;
        break;
      }
    }
    if (found == null) {
      return MtgErrorType.kErrorInvalidCanvas;
    }
    found.renderView.setInputRenderData(false);
    found.renderView.setProfile(4);
    return this.mMtgScreenShareBridge.unsubscribeScreenShare(uid);
  }

  /**
   * Needs page 1 of docId, which onStartAnnotation creates; otherwise the initial
   * kErrorInvalidParam is returned. Example: after onStartAnnotation(5, 42), a call with docId 42
   * succeeds and one with docId 43 fails. A canvas already registered returns 0 unchanged. A new
   * view becomes annotationView and so receives touches and live stroke updates. The canvas hash
   * code is its id for both the bridge and antKitJni.
   */
  @Override
  public final int addAnnotationCanvas(ViewGroup canvas, long docId)
  {
    MtgCheckUtil.checkThread();
    int res = MtgErrorType.kErrorInvalidParam;
    if (!this.annotationEnabled) return MtgErrorType.kErrorNotJoinedRoom;
    if (canvas != null) {
      AnnotationPage page = findPage(docId, 1L);
      if (page != null) {
        for (Map.Entry entry : this.annotationViews.entrySet()) {
          if (entry.getKey() == canvas) {
            return 0;
          }
        }
        SccAndroidAntView antView = new SccAndroidAntView(this.mContext, this.antKitJni);
        antView.setParentView(canvas);
        antView.setCurAnnotationPage(page, true);
        this.annotationView = antView;
        this.annotationViews.put(canvas, antView);
        res = this.mMtgScreenShareBridge.addAnnotationCanvas(canvas.hashCode(), docId);
        this.antKitJni.setCanvas(canvas.hashCode());
      }
    } else {
      res = MtgErrorType.kErrorInvalidParam;
    }
    return res;
  }

  @Override
  public final int setZOrderForAnnotationCanvas(ViewGroup canvas, boolean onTop)
  {
    MtgCheckUtil.checkThread();
    if (this.annotationEnabled) {
      for (Map.Entry entry : this.annotationViews.entrySet()) {
        if (entry.getKey() == canvas) {
          // A false result from the view maps to kErrorInvalidState.
          return ((SccAndroidAntView)entry.getValue()).setZOrderCanvas(onTop) ? 0 : MtgErrorType.kErrorInvalidState;
        }
      }
      return MtgErrorType.kErrorInvalidParam;
    }
    return MtgErrorType.kErrorNotJoinedRoom;
  }

  /**
   * Unknown canvases return kErrorInvalidParam. The JNI canvas is reset and the bridge entry
   * dropped first, then the view's bridge is cleared before the view leaves the layout.
   */
  @Override
  public final int removeAnnotationCanvas(ViewGroup canvas)
  {
    MtgCheckUtil.checkThread();
    if (this.annotationEnabled) {
      Map.Entry found = null;
      for (Map.Entry entry : this.annotationViews.entrySet()) {
        if (entry.getKey() == canvas) {
          found = entry;
          break;
        }
      }
      if (found == null) {
        return MtgErrorType.kErrorInvalidParam;
      }

      this.antKitJni.setCanvas(0L);
      this.mMtgScreenShareBridge.removeAnnotationCanvas(canvas.hashCode());
      if (found.getValue() != null) {
        ((SccAndroidAntView)found.getValue()).clearAntBridge();
        canvas.removeView((View)found.getValue());
      }
      this.annotationViews.remove(canvas);
      return 0;
    }
    return MtgErrorType.kErrorNotJoinedRoom;
  }

  /**
   * Acts only on the most recently added annotation view; with none, it returns
   * kErrorInvalidState.
   */
  @Override
  public final int setActive()
  {
    MtgCheckUtil.checkThread();
    if (!this.annotationEnabled) return MtgErrorType.kErrorNotJoinedRoom;
    if (this.annotationView != null) {
      this.annotationView.setActive(true);
      return 0;
    }
    return MtgErrorType.kErrorInvalidState;
  }

  /**
   * Makes no engine or annotation check; returns null when the canvas has no annotation view.
   */
  @Override
  public final SccAnnotationKit annotationInstance(ViewGroup canvas)
  {
    for (Map.Entry entry : this.annotationViews.entrySet()) {
      if (entry.getKey() == canvas) {
        return (SccAndroidAntView)entry.getValue();
      }
    }
    return null;
  }

  /**
   * Touches always go to annotationView, not to the view of the canvas passed in. It returns false
   * when there is no view or no current page.
   */
  @Override
  public final boolean setTouchEvent(ViewGroup canvas, MotionEvent event)
  {
    if ((this.annotationView != null) && (this.annotationView.getCurrentPage() != null)) {
      return this.annotationView.setTouchEvent(event);
    }
    return false;
  }

  /**
   * An unknown canvas returns 500, and a zero render handle returns kErrorInvalidCanvas before the
   * zoomer is used.
   */
  @Override
  public final int zoom(ViewGroup canvas, float scale, float x, float y)
  {
    MtgCheckUtil.checkThread();
    if (!this.mbCreateEngine) return MtgErrorType.kErrorInvalidState;
    CanvasHolder found = null;
    for (CanvasHolder holder : this.mCanvasList) {
      if (holder.parentView == canvas) {
        found = holder;
        break;
      }
    }
    if (found == null) {
      return 500;
    }
    long render = found.renderView.getRender();
    if (render == 0L) return MtgErrorType.kErrorInvalidCanvas;
    return found.renderView.getZoomer().zoom(render, scale, x, y);
  }

  /**
   * Checks the canvas and render handle exactly as zoom does, then zooms about the centre.
   */
  @Override
  public final int zoomCenter(ViewGroup canvas, float scale)
  {
    MtgCheckUtil.checkThread();
    if (!this.mbCreateEngine) return MtgErrorType.kErrorInvalidState;
    CanvasHolder found = null;
    for (CanvasHolder holder : this.mCanvasList) {
      if (holder.parentView == canvas) {
        found = holder;
        break;
      }
    }
    if (found == null) {
      return 500;
    }
    long render = found.renderView.getRender();
    if (render == 0L) return MtgErrorType.kErrorInvalidCanvas;
    return found.renderView.getZoomer().zoomCenter(render, scale);
  }

  /**
   * Checks the canvas and render handle exactly as zoom does before moving.
   */
  @Override
  public final int move(ViewGroup canvas, float x, float y)
  {
    MtgCheckUtil.checkThread();
    if (!this.mbCreateEngine) return MtgErrorType.kErrorInvalidState;
    CanvasHolder found = null;
    for (CanvasHolder holder : this.mCanvasList) {
      if (holder.parentView == canvas) {
        found = holder;
        break;
      }
    }
    if (found == null) {
      return 500;
    }
    long render = found.renderView.getRender();
    if (render == 0L) return MtgErrorType.kErrorInvalidCanvas;
    return found.renderView.getZoomer().move(render, x, y);
  }

  /**
   * Returns -1.0 on every failure. The render handle must be nonzero even though the scale itself
   * comes from the zoomer.
   */
  @Override
  public final float getCurrentScale(ViewGroup canvas)
  {
    MtgCheckUtil.checkThread();
    if (!this.mbCreateEngine) return -1.0F;
    CanvasHolder found = null;
    for (CanvasHolder holder : this.mCanvasList) {
      if (holder.parentView == canvas) {
        found = holder;
        break;
      }
    }
    if (found == null) {
      return -1.0F;
    }
    long render = found.renderView.getRender();
    if (render == 0L) return -1.0F;
    return found.renderView.getZoomer().getCurrentScale();
  }

  @Override
  public final int startScreenShare(Intent data, int paramInt1, int paramInt2)
  {
    MtgCheckUtil.checkThread();
    if (!this.mbCreateEngine) return MtgErrorType.kErrorInvalidState;
    // A nonzero handle means a share is already running, so nothing is changed.
    if (0L != this.screenCaptureDevice) {
      MTGLOG.error("User has started screen share");
      return MtgErrorType.kErrorInvalidState;
    }
    this.capturing = true;
    this.capturer = new ScreenCapturer(this.mContext, data, new CaptureCallback(this));

    // The texture helper is built on the shared EGL context, and the start task is posted to its
    // own handler thread with paramInt2.
    TextureHelper textureHelper = TextureHelper.create("ScreenCapture SurfaceTextureHelper", EglContextProvider.getInstance().getEglContext(), false, new YuvConverter());
    textureHelper.handler.post(new CaptureStartTask(textureHelper, paramInt2));
    this.capturer.initialize(textureHelper, this.mContext, new CaptureStartListener(this, paramInt1, paramInt2));
    this.screenCaptureDevice = this.mMtgScreenShareBridge.createVideoExternalCapturer();
    this.mMtgScreenShareBridge.setDevice(this.screenCaptureDevice);
    // The bridge receives the two ints in the reverse order of this method's parameters.
    this.mMtgScreenShareBridge.startScreenShare(paramInt2, paramInt1);

    DisplayMetrics displayMetrics = new DisplayMetrics();
    ((WindowManager)this.mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(displayMetrics);
    int screenWidth = displayMetrics.widthPixels;
    int screenHeight = displayMetrics.heightPixels;
    this.capturer.startCapture(screenWidth, screenHeight, paramInt2);

    return 0;
  }

  /**
   * Returns 3 when no share is running; clearData relies on this and ignores the result. Otherwise
   * local capture stops before the native share stops. The device is then detached and destroyed,
   * and the handle is zeroed so startScreenShare can run again.
   */
  @Override
  public final int stopScreenShare()
  {
    MtgCheckUtil.checkThread();
    if (!this.mbCreateEngine) return MtgErrorType.kErrorInvalidState;
    if (0L == this.screenCaptureDevice) {
      MTGLOG.error("User has not started screen share");
      return 3;
    }
    stopCaptureScreen();
    this.mMtgScreenShareBridge.stopScreenShare();
    this.mMtgScreenShareBridge.setDevice(0L);
    this.mMtgScreenShareBridge.destroyVideoExternalCapturer(this.screenCaptureDevice);
    this.screenCaptureDevice = 0L;
    return 0;
  }

  @Override
  public final void onFrameSizeChanged(int width, int height)
  {
    // Every canvas with a render handle gets the same size, whatever uid it shows.
    for (CanvasHolder holder : this.mCanvasList)
      if (holder.renderView.getRender() != 0L)
        holder.renderView.getZoomer().onVideoFrameSizeChanged(width, height);
  }

  @Override
  public final void onFrameSizeReset(int width, int height, int rotation)
  {
    for (CanvasHolder holder : this.mCanvasList)
    {
      // Each zoomer is reset to scale 1 at the origin before it gets the new size. Example:
      // rotation 90 with a 1920x1080 frame reports 1080x1920.
      long render = holder.renderView.getRender();
      if (render != 0L) {
        holder.renderView.getZoomer().resetScale();
        holder.renderView.getZoomer().move(render, 0.0F, 0.0F);
        holder.renderView.getZoomer().zoom(render, 1.0F, 0.0F, 0.0F);

        // a rotated frame swaps width and height
        if ((rotation == 90) || (rotation == 270)) {
          holder.renderView.getZoomer().onVideoFrameSizeChanged(height, width);
        } else {
          holder.renderView.getZoomer().onVideoFrameSizeChanged(width, height);
        }
      }
    }
  }

  @Override
  public final void onStartAnnotation(int ownerUid, long docId)
  {
    // Share annotations always use page 1; a repeated start only updates the owner.
    addPage(ownerUid, docId, 1L);
  }

  @Override
  public final void onStopAnnotation(long docId)
  {
    // Matches removePage: only page 1 is dropped, and break ends the loop before the iterator can
    // throw.
    for (AnnotationPage page : this.annotationPages)
      if ((docId == page.docID) && (1L == page.pageID)) {
        this.annotationPages.remove(page);
        break;
      }
  }

  @Override
  public final void onAnnotationEvent()
  {
  }

  @Override
  public final void onStrokeAdd(long docId, long pageId, SccStroke stroke)
  {
    // A stroke for an unknown page creates that page with owner 0, so it is kept even if it
    // arrives before onStartAnnotation. The second findPage fetches the new page. The page is told
    // whether it is on screen, and the view is updated only for its current page.
    AnnotationPage page = findPage(docId, pageId);
    if (page == null) {
      addPage(0, docId, pageId);
      page = findPage(docId, pageId);
    }
    if (page != null) {
      page.onStrokeAdd(stroke, (this.annotationView != null) && (this.annotationView.getCurrentPage() == page));
      if ((this.annotationView != null) && (this.annotationView.getCurrentPage() == page))
        this.annotationView.onStrokeAdd(docId, pageId, stroke);
    }
  }

  @Override
  public final void onStrokeAppend(long docId, long pageId, SccStroke stroke)
  {
    // Unlike onStrokeAdd, an append for an unknown page is dropped.
    AnnotationPage page = findPage(docId, pageId);
    if (page != null) {
      page.onStrokeAppend(stroke);
      if ((this.annotationView != null) && (this.annotationView.getCurrentPage() == page))
        this.annotationView.onStrokeAppend(docId, pageId, stroke);
    }
  }

  @Override
  public final void onStrokeModify(long docId, long pageId, SccStroke stroke)
  {
    // A modify for an unknown page is dropped; a known page is updated even when it is not shown.
    AnnotationPage page = findPage(docId, pageId);
    if (page != null) {
      page.onStrokeModify(stroke);
      if ((this.annotationView != null) && (this.annotationView.getCurrentPage() == page))
        this.annotationView.onStrokeModify(docId, pageId, stroke);
    }
  }

  @Override
  public final void onStrokeRemove(long docId, long pageId, int ownerUid, int strokeId)
  {
    // A removal for an unknown page is dropped; the view is told only if the page is on screen.
    AnnotationPage page = findPage(docId, pageId);
    if (page != null) {
      page.onStrokeRemove(ownerUid, strokeId);
      if ((this.annotationView != null) && (this.annotationView.getCurrentPage() == page))
        this.annotationView.onStrokeRemove(docId, pageId, ownerUid, strokeId);
    }
  }

  @Override
  public final void onRemoveAllStroke(long docId, long pageId)
  {
    // Empties the page's strokes, and the view's too when that page is on screen.
    AnnotationPage page = findPage(docId, pageId);
    if (page != null) {
      page.onRemoveAllStroke();
      if ((this.annotationView != null) && (this.annotationView.getCurrentPage() == page))
        this.annotationView.onRemoveAllStroke(docId, pageId);
    }
  }

  @Override
  public final void onAntBgPicAdd(long docId, long pageId, String filePath)
  {
    // The image goes only to the view, and only when this page is on screen; the page itself does
    // not store it.
    AnnotationPage page = findPage(docId, pageId);
    if ((page != null) && (this.annotationView != null) && (this.annotationView.getCurrentPage() == page))
      this.annotationView.addBackgroundImage(filePath);
  }
}
