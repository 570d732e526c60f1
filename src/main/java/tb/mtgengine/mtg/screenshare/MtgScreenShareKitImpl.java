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

/**
 * Holds three groups of state. The render canvases show remote screen shares, the local screen
 * capture device is one native handle, and the annotation pages and views are keyed by document.
 * Most public calls return 6 until createEngine has run.
 */
public final class MtgScreenShareKitImpl
  implements MtgScreenShareKit, ScreenShareEventListener, AnnotationListener
{
  private boolean capturing;
  private VideoCapturer capturer;
  public SccAndroidAntView annotationView;
  private List<AnnotationPage> annotationPages = new ArrayList();
  public Map<ViewGroup, SccAndroidAntView> annotationViews = new HashMap();
  public boolean annotationEnabled = false;
  public int mSelfUid = 0;
  public List<CanvasHolder> mCanvasList = null;
  public Context mContext;
  public boolean mbCreateEngine = false;
  IMtgScreenShareEvHandler mMtgScreenShareEvHandler;
  public IMtgScreenShareEvHandlerJNI handlerJni;
  public MtgScreenShareBridge mMtgScreenShareBridge = new MtgScreenShareBridge();
  long screenCaptureDevice = 0L;
  private ISccAntKitJNI antKitJni;
  ByteBuffer frameBufferA;
  ByteBuffer frameBufferB;

  public MtgScreenShareKitImpl()
  {
    this.antKitJni = new MtgAntKitJNIScreenShareImpl();
  }

  /**
   * Views are matched by reference (==), not equals(), so a view is found only if it is the same
   * instance that was registered.
   */
  private boolean containsGroup(ViewGroup paramViewGroup) {
    for (Map.Entry localEntry : this.annotationViews.entrySet()) {
      if (localEntry.getKey() == paramViewGroup) {
        return true;
      }
    }
    return false;
  }

  private SccAndroidAntView findAnnotationView(ViewGroup paramViewGroup) {
    for (Map.Entry localEntry : this.annotationViews.entrySet()) {
      if (localEntry.getKey() == paramViewGroup) {
        return (SccAndroidAntView)localEntry.getValue();
      }
    }
    return null;
  }

  private AnnotationPage findPage(long paramLong1, long paramLong2) {
    for (AnnotationPage localAnnotationPage : this.annotationPages) {
      if ((paramLong1 == localAnnotationPage.docID) && (paramLong2 == localAnnotationPage.pageID)) {
        return localAnnotationPage;
      }
    }
    return null;
  }

  /**
   * A page that already exists keeps its strokes and only takes the new owner uid. A missing page
   * is created with the current mSelfUid, so setSelfUid should run before pages arrive.
   */
  private void addPage(int paramInt, long paramLong1, long paramLong2) {
    boolean bool = false;
    for (AnnotationPage localAnnotationPage1 : this.annotationPages) {
      if ((paramLong1 == localAnnotationPage1.docID) && (paramLong2 == localAnnotationPage1.pageID)) {
        localAnnotationPage1.ownerUid = paramInt;
        bool = true;
        break;
      }
    }

    if (!bool) {
      AnnotationPage localAnnotationPage2 = new AnnotationPage(this.mSelfUid, paramInt, paramLong1, paramLong2, this.mContext);
      this.annotationPages.add(localAnnotationPage2);
    }
  }

  /**
   * The break right after remove() is required. Going on with the for-each loop after a removal
   * can throw ConcurrentModificationException. Only page 1 of the document is removed.
   */
  private void removePage(long paramLong) {
    for (AnnotationPage localAnnotationPage : this.annotationPages)
      if ((paramLong == localAnnotationPage.docID) && (1L == localAnnotationPage.pageID)) {
        this.annotationPages.remove(localAnnotationPage);
        break;
      }
  }

  private boolean hasPage(long paramLong1, long paramLong2)
  {
    for (AnnotationPage localAnnotationPage : this.annotationPages) {
      if ((paramLong1 == localAnnotationPage.docID) && (localAnnotationPage.pageID == paramLong2)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Re-sorts every view's elements by creation time, then re-applies the current page so the
   * visible view is redrawn in that order.
   */
  private void onMeetingReady() {
    for (Map.Entry localEntry : this.annotationViews.entrySet())
    {
      ((SccAndroidAntView)localEntry.getValue()).sortPaintElementListsByCreateTime();
    }

    if (this.annotationView != null)
    {
      this.annotationView.updateCurAnnotationPage(this.annotationView.getCurrentPage(), false);
    }
  }

  private int createEngine(Context paramContext)
  {
    // Any Context that is not an Application instance, such as an Activity, is rejected with an
    // exception.
    if (!Application.class.isInstance(paramContext)) throw new IllegalArgumentException("MtgScreenShareKitImpl create ,context should use ApplicationContext");
    // A second call returns 8 and leaves the existing canvases and handler untouched.
    if (this.mbCreateEngine) return 8;
    this.mCanvasList = new ArrayList();
    this.mContext = paramContext;
    this.mbCreateEngine = true;
    this.handlerJni = new MtgScreenShareEvHandlerJNIImpl();
    this.mMtgScreenShareBridge.setMtgScreenShareHandler(this.handlerJni);
    ((MtgScreenShareEvHandlerJNIImpl)this.handlerJni).setAnnotationListener(this);
    ((MtgScreenShareEvHandlerJNIImpl)this.handlerJni).setScreenShareListener(this);
    return 0;
  }

  /**
   * This sets mCanvasList to null, and clearData iterates that list, so clearData must run before
   * destroy.
   */
  public final synchronized int destroy()
  {
    if (!this.mbCreateEngine) return 6;
    this.mCanvasList = null;
    this.mContext = null;
    this.mMtgScreenShareBridge.setMtgScreenShareHandler(null);
    this.mbCreateEngine = false;
    return 0;
  }

  public final void clearData()
  {
    // Returns early with a logged error when no share is running, so calling this is harmless when
    // idle.
    stopScreenShare();
    if (this.annotationView != null) {
      this.annotationView.clearCanvasData();
      this.annotationView = null;
    }
    for (CanvasHolder localCanvasHolder : this.mCanvasList) {
      if (localCanvasHolder.renderView != null) {
        localCanvasHolder.renderView.stopPlay();
        localCanvasHolder.parentView.removeView(localCanvasHolder.renderView);
      }
    }
    // The native active canvas is cleared before each registered annotation canvas is removed.
    this.antKitJni.setCanvas(0L);
    // annotation canvases are registered under their parent view's hash code
    for (Map.Entry localEntry : this.annotationViews.entrySet()) {
      this.mMtgScreenShareBridge.removeAnnotationCanvas(localEntry.getKey().hashCode());
    }
    this.mCanvasList.clear();
    this.annotationEnabled = false;
    this.annotationPages.clear();
    this.annotationViews.clear();
    this.mSelfUid = 0;
  }

  private void setSelfUid(int paramInt)
  {
    this.annotationEnabled = true;
    this.mSelfUid = paramInt;
  }

  public final void stopCaptureScreen()
  {
    // The capturing flag makes a second call a no-op. dispose() still runs after an interrupted
    // stopCapture().
    if (this.capturing) {
      this.capturing = false;
      MTGLOG.info("stopCaptureScreen");
      if (this.capturer != null) {
        try {
          this.capturer.stopCapture();
        } catch (InterruptedException localInterruptedException) {
          localInterruptedException.printStackTrace();
        }
        this.capturer.dispose();
        this.capturer = null;
      }
    }
  }

  @Override
  public final int setMtgScreenShareHandler(IMtgScreenShareEvHandler paramIMtgScreenShareEvHandler)
  {
    MtgCheckUtil.checkThread();
    if (!this.mbCreateEngine) return 6;
    this.mMtgScreenShareEvHandler = paramIMtgScreenShareEvHandler;
    ((MtgScreenShareEvHandlerJNIImpl)this.handlerJni).setScreenShareEvHandler(paramIMtgScreenShareEvHandler);
    return 0;
  }

  @Override
  public final int addOrUpdateCanvas(ViewGroup paramViewGroup, int paramInt1, int paramInt2, String paramString)
  {
    MtgCheckUtil.checkThread();
    if (!this.mbCreateEngine) return 6;
    CanvasHolder localCanvasHolder = null;
    for (CanvasHolder localCanvasHolder2 : this.mCanvasList) {
      if (localCanvasHolder2.parentView == paramViewGroup) {
        localCanvasHolder = localCanvasHolder2;
        break;
      }
    }
    if (localCanvasHolder == null) {
      CanvasHolder localCanvasHolder1 = new CanvasHolder(this, (byte) 0);
      localCanvasHolder1.renderView = new MtgVideoRenderView(this.mContext);
      Zoomer localZoomer = new Zoomer(this.mMtgScreenShareBridge);
      localZoomer.setRenderMode(paramInt2);
      localCanvasHolder1.renderView.setZoomer(localZoomer);
      localCanvasHolder1.uid = paramInt1;
      localCanvasHolder1.renderView.setUid(paramInt1);
      localCanvasHolder1.renderView.setRenderMode(paramInt2);
      localCanvasHolder1.renderView.startPlay(true);
      localCanvasHolder1.renderView.setVideoPlayerSurfaceViewListener(new SurfaceViewListener(this));
      localCanvasHolder1.renderView.setVideoPlayListener(new VideoPlayListener(this, localZoomer, paramViewGroup));
      localCanvasHolder1.parentView = paramViewGroup;
      this.mCanvasList.add(localCanvasHolder1);
      // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the render view fills the parent in both
      // dimensions.
      paramViewGroup.addView(localCanvasHolder1.renderView, -1, -1);
      return 0;
    }
    return 600;
  }

  @Override
  public final int setZOrderCanvas(ViewGroup paramViewGroup, boolean paramBoolean)
  {
    MtgCheckUtil.checkThread();
    if (!this.mbCreateEngine) return 6;
    CanvasHolder localCanvasHolder = null;
    for (CanvasHolder localCanvasHolder1 : this.mCanvasList) {
      if (localCanvasHolder1.parentView == paramViewGroup) {
        localCanvasHolder = localCanvasHolder1;
        break;
      }
    }
    if (localCanvasHolder == null) {
      return 3;
    }
    // Removing and re-adding appends the render view as the last child, which draws it above its
    // siblings.
    paramViewGroup.removeView(localCanvasHolder.renderView);
    paramViewGroup.addView(localCanvasHolder.renderView);
    localCanvasHolder.renderView.setZOrderCanvas(paramBoolean);
    return 0;
  }

  @Override
  public final int removeCanvas(ViewGroup paramViewGroup)
  {
    MtgCheckUtil.checkThread();
    if (!this.mbCreateEngine) return 6;
    CanvasHolder localCanvasHolder = null;
    for (CanvasHolder localCanvasHolder1 : this.mCanvasList) {
      if (localCanvasHolder1.parentView == paramViewGroup) {
        localCanvasHolder = localCanvasHolder1;
        break;
      }
    }
    if (localCanvasHolder == null) {
      return 500;
    }
    // Input and playback stop and both listeners are detached before the view leaves the
    // hierarchy.
    localCanvasHolder.renderView.setUid(0);
    localCanvasHolder.renderView.setInputRenderData(false);
    localCanvasHolder.renderView.stopPlay();
    localCanvasHolder.renderView.setVideoPlayerSurfaceViewListener(null);
    localCanvasHolder.renderView.setVideoPlayListener(null);
    if (localCanvasHolder.renderView != null) paramViewGroup.removeView(localCanvasHolder.renderView);
    this.mCanvasList.remove(localCanvasHolder);
    return 0;
  }

  @Override
  public final int subscribeScreenShare(int paramInt1, int paramInt2)
  {
    MtgCheckUtil.checkThread();
    if (!this.mbCreateEngine) return 6;
    CanvasHolder localCanvasHolder = null;
    // Canvases are matched by uid, not by view. If several canvases share a uid, only the first is
    // subscribed.
    for (CanvasHolder localCanvasHolder1 : this.mCanvasList) {
      if (localCanvasHolder1.uid == paramInt1) {
        localCanvasHolder = localCanvasHolder1;
        break;
      }
    }
    if (localCanvasHolder == null) {
      return 600;
    }
    // The render view is switched to accept data before the native subscription starts sending it.
    localCanvasHolder.renderView.setInputRenderData(true);
    localCanvasHolder.renderView.setProfile(paramInt2);
    return this.mMtgScreenShareBridge.subscribeScreenShare(paramInt1, paramInt2);
  }

  @Override
  public final int unsubscribeScreenShare(int paramInt)
  {
    MtgCheckUtil.checkThread();
    if (!this.mbCreateEngine) return 6;
    CanvasHolder localCanvasHolder = null;
    for (CanvasHolder localCanvasHolder1 : this.mCanvasList) {
      if (localCanvasHolder1.uid == paramInt) {
        localCanvasHolder = localCanvasHolder1;
        break;
      }
    }
    if (localCanvasHolder == null) {
      return 600;
    }
    localCanvasHolder.renderView.setInputRenderData(false);
    localCanvasHolder.renderView.setProfile(4);
    return this.mMtgScreenShareBridge.unsubscribeScreenShare(paramInt);
  }

  @Override
  public final int addAnnotationCanvas(ViewGroup paramViewGroup, long paramLong)
  {
    MtgCheckUtil.checkThread();
    int i = 3;
    // annotationEnabled is set only by setSelfUid, so every annotation call returns 203 before
    // that.
    if (!this.annotationEnabled) return 203;
    if (paramViewGroup != null) {
      // Screen-share annotation always uses page 1 of the document. If onStartAnnotation has not
      // created that page, this returns 3.
      AnnotationPage localAnnotationPage = findPage(paramLong, 1L);
      if (localAnnotationPage != null) {
        for (Map.Entry localEntry : this.annotationViews.entrySet()) {
          if (localEntry.getKey() == paramViewGroup) {
            return 0;
          }
        }
        SccAndroidAntView localSccAndroidAntView = new SccAndroidAntView(this.mContext, this.antKitJni);
        localSccAndroidAntView.setParentView(paramViewGroup);
        localSccAndroidAntView.setCurAnnotationPage(localAnnotationPage, true);
        this.annotationView = localSccAndroidAntView;
        this.annotationViews.put(paramViewGroup, localSccAndroidAntView);
        // The native canvas is identified by the parent's hashCode(). The newest view becomes both
        // annotationView and the native active canvas.
        i = this.mMtgScreenShareBridge.addAnnotationCanvas(paramViewGroup.hashCode(), paramLong);
        this.antKitJni.setCanvas(paramViewGroup.hashCode());
      }
    } else {
      i = 3;
    }
    return i;
  }

  @Override
  public final int setZOrderForAnnotationCanvas(ViewGroup paramViewGroup, boolean paramBoolean)
  {
    MtgCheckUtil.checkThread();
    if (this.annotationEnabled) {
      for (Map.Entry localEntry : this.annotationViews.entrySet()) {
        if (localEntry.getKey() == paramViewGroup) {
          return ((SccAndroidAntView)localEntry.getValue()).setZOrderCanvas(paramBoolean) ? 0 : 6;
        }
      }
      return 3;
    }
    return 203;
  }

  @Override
  public final int removeAnnotationCanvas(ViewGroup paramViewGroup)
  {
    MtgCheckUtil.checkThread();
    if (this.annotationEnabled) {
      Map.Entry localEntry = null;
      for (Map.Entry localEntry1 : this.annotationViews.entrySet()) {
        if (localEntry1.getKey() == paramViewGroup) {
          localEntry = localEntry1;
          break;
        }
      }
      if (localEntry == null) {
        return 3;
      }

      // The native active canvas is cleared whichever view is removed. annotationView still refers
      // to its last value.
      this.antKitJni.setCanvas(0L);
      this.mMtgScreenShareBridge.removeAnnotationCanvas(paramViewGroup.hashCode());
      if (localEntry.getValue() != null) {
        ((SccAndroidAntView)localEntry.getValue()).clearAntBridge();
        paramViewGroup.removeView((View)localEntry.getValue());
      }
      this.annotationViews.remove(paramViewGroup);
      return 0;
    }
    return 203;
  }

  @Override
  public final int setActive()
  {
    MtgCheckUtil.checkThread();
    // Acts on the most recently added annotation view only.
    if (!this.annotationEnabled) return 203;
    if (this.annotationView != null) {
      this.annotationView.setActive(true);
      return 0;
    }
    return 6;
  }

  @Override
  public final SccAnnotationKit annotationInstance(ViewGroup paramViewGroup)
  {
    for (Map.Entry localEntry : this.annotationViews.entrySet()) {
      if (localEntry.getKey() == paramViewGroup) {
        return (SccAndroidAntView)localEntry.getValue();
      }
    }
    return null;
  }

  @Override
  public final boolean setTouchEvent(ViewGroup paramViewGroup, MotionEvent paramMotionEvent)
  {
    // Touches go to the most recently added annotation view, and only while it has a current page.
    if ((this.annotationView != null) && (this.annotationView.getCurrentPage() != null)) {
      return this.annotationView.setTouchEvent(paramMotionEvent);
    }
    return false;
  }

  @Override
  public final int zoom(ViewGroup paramViewGroup, float paramFloat1, float paramFloat2, float paramFloat3)
  {
    MtgCheckUtil.checkThread();
    if (!this.mbCreateEngine) return 6;
    CanvasHolder localCanvasHolder = null;
    for (CanvasHolder localCanvasHolder1 : this.mCanvasList) {
      if (localCanvasHolder1.parentView == paramViewGroup) {
        localCanvasHolder = localCanvasHolder1;
        break;
      }
    }
    if (localCanvasHolder == null) {
      return 500;
    }
    // A render handle of 0 means the surface is not ready yet. This returns 600, which is distinct
    // from 500 for an unknown view.
    long l = localCanvasHolder.renderView.getRender();
    if (l == 0L) return 600;
    return localCanvasHolder.renderView.getZoomer().zoom(l, paramFloat1, paramFloat2, paramFloat3);
  }

  @Override
  public final int zoomCenter(ViewGroup paramViewGroup, float paramFloat)
  {
    MtgCheckUtil.checkThread();
    if (!this.mbCreateEngine) return 6;
    CanvasHolder localCanvasHolder = null;
    for (CanvasHolder localCanvasHolder1 : this.mCanvasList) {
      if (localCanvasHolder1.parentView == paramViewGroup) {
        localCanvasHolder = localCanvasHolder1;
        break;
      }
    }
    if (localCanvasHolder == null) {
      return 500;
    }
    long l = localCanvasHolder.renderView.getRender();
    if (l == 0L) return 600;
    return localCanvasHolder.renderView.getZoomer().zoomCenter(l, paramFloat);
  }

  @Override
  public final int move(ViewGroup paramViewGroup, float paramFloat1, float paramFloat2)
  {
    MtgCheckUtil.checkThread();
    if (!this.mbCreateEngine) return 6;
    CanvasHolder localCanvasHolder = null;
    for (CanvasHolder localCanvasHolder1 : this.mCanvasList) {
      if (localCanvasHolder1.parentView == paramViewGroup) {
        localCanvasHolder = localCanvasHolder1;
        break;
      }
    }
    if (localCanvasHolder == null) {
      return 500;
    }
    long l = localCanvasHolder.renderView.getRender();
    if (l == 0L) return 600;
    return localCanvasHolder.renderView.getZoomer().move(l, paramFloat1, paramFloat2);
  }

  @Override
  public final float getCurrentScale(ViewGroup paramViewGroup)
  {
    MtgCheckUtil.checkThread();
    // -1.0 is returned for every failure case, so it cannot be told apart from the others.
    if (!this.mbCreateEngine) return -1.0F;
    CanvasHolder localCanvasHolder = null;
    for (CanvasHolder localCanvasHolder1 : this.mCanvasList) {
      if (localCanvasHolder1.parentView == paramViewGroup) {
        localCanvasHolder = localCanvasHolder1;
        break;
      }
    }
    if (localCanvasHolder == null) {
      return -1.0F;
    }
    long l = localCanvasHolder.renderView.getRender();
    if (l == 0L) return -1.0F;
    return localCanvasHolder.renderView.getZoomer().getCurrentScale();
  }

  @Override
  public final int startScreenShare(Intent paramIntent, int paramInt1, int paramInt2)
  {
    MtgCheckUtil.checkThread();
    if (!this.mbCreateEngine) return 6;
    // A non-zero device handle means a share is already running. It is reset to 0 only by
    // stopScreenShare.
    if (0L != this.screenCaptureDevice) {
      MTGLOG.error("User has started screen share");
      return 6;
    }
    // The order is: build the capturer, start its texture thread, create the native device and
    // make it current, then start the native share before frames are captured.
    this.capturing = true;
    this.capturer = new ScreenCapturer(this.mContext, paramIntent, new CaptureCallback(this));

    TextureHelper localTextureHelper = TextureHelper.create("ScreenCapture SurfaceTextureHelper", EglContextProvider.getInstance().getEglContext(), false, new YuvConverter());
    localTextureHelper.handler.post(new CaptureStartTask(localTextureHelper, paramInt2));
    this.capturer.initialize(localTextureHelper, this.mContext, new CaptureStartListener(this, paramInt1, paramInt2));
    this.screenCaptureDevice = this.mMtgScreenShareBridge.createVideoExternalCapturer();
    this.mMtgScreenShareBridge.setDevice(this.screenCaptureDevice);
    // The bridge receives the two ints in the reverse of this method's parameter order.
    this.mMtgScreenShareBridge.startScreenShare(paramInt2, paramInt1);

    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    ((WindowManager)this.mContext.getSystemService("window")).getDefaultDisplay().getRealMetrics(localDisplayMetrics);
    int i = localDisplayMetrics.widthPixels;
    int j = localDisplayMetrics.heightPixels;
    this.capturer.startCapture(i, j, paramInt2);

    return 0;
  }

  @Override
  public final int stopScreenShare()
  {
    MtgCheckUtil.checkThread();
    if (!this.mbCreateEngine) return 6;
    if (0L == this.screenCaptureDevice) {
      MTGLOG.error("User has not started screen share");
      return 3;
    }
    // Local capture stops before the native share and device are torn down, so no frame is
    // delivered to a destroyed device.
    stopCaptureScreen();
    this.mMtgScreenShareBridge.stopScreenShare();
    this.mMtgScreenShareBridge.setDevice(0L);
    this.mMtgScreenShareBridge.destroyVideoExternalCapturer(this.screenCaptureDevice);
    this.screenCaptureDevice = 0L;
    return 0;
  }

  @Override
  public final void onFrameSizeChanged(int paramInt1, int paramInt2)
  {
    for (CanvasHolder localCanvasHolder : this.mCanvasList)
      if (localCanvasHolder.renderView.getRender() != 0L)
        localCanvasHolder.renderView.getZoomer().onVideoFrameSizeChanged(paramInt1, paramInt2);
  }

  @Override
  public final void onFrameSizeReset(int paramInt1, int paramInt2, int paramInt3)
  {
    for (CanvasHolder localCanvasHolder : this.mCanvasList)
    {
      long l = localCanvasHolder.renderView.getRender();
      if (l != 0L) {
        // The scale and pan are reset to 1.0 at the origin before the new size is applied.
        // Otherwise an old zoom would carry over onto a differently sized frame.
        localCanvasHolder.renderView.getZoomer().resetScale();
        localCanvasHolder.renderView.getZoomer().move(l, 0.0F, 0.0F);
        localCanvasHolder.renderView.getZoomer().zoom(l, 1.0F, 0.0F, 0.0F);

        // a rotated frame swaps width and height
        if ((paramInt3 == 90) || (paramInt3 == 270)) {
          // For example, 1920x1080 reported at 90 degrees reaches the zoomer as 1080x1920.
          localCanvasHolder.renderView.getZoomer().onVideoFrameSizeChanged(paramInt2, paramInt1);
        } else {
          localCanvasHolder.renderView.getZoomer().onVideoFrameSizeChanged(paramInt1, paramInt2);
        }
      }
    }
  }

  @Override
  public final void onStartAnnotation(int paramInt, long paramLong)
  {
    // The owner uid comes from the event. An existing page keeps the strokes it already holds.
    addPage(paramInt, paramLong, 1L);
  }

  @Override
  public final void onStopAnnotation(long paramLong)
  {
    for (AnnotationPage localAnnotationPage : this.annotationPages)
      if ((paramLong == localAnnotationPage.docID) && (1L == localAnnotationPage.pageID)) {
        // The break after remove() keeps the for-each iterator from throwing
        // ConcurrentModificationException.
        this.annotationPages.remove(localAnnotationPage);
        break;
      }
  }

  @Override
  public final void onAnnotationEvent()
  {
  }

  @Override
  public final void onStrokeAdd(long paramLong1, long paramLong2, SccStroke paramSccStroke)
  {
    // A stroke for an unknown page creates that page with owner 0, so strokes arriving before
    // onStartAnnotation are kept.
    AnnotationPage localAnnotationPage = findPage(paramLong1, paramLong2);
    if (localAnnotationPage == null) {
      addPage(0, paramLong1, paramLong2);
      localAnnotationPage = findPage(paramLong1, paramLong2);
    }
    if (localAnnotationPage != null) {
      // The page always stores the stroke. The view redraws only when this page is the one
      // currently shown.
      localAnnotationPage.onStrokeAdd(paramSccStroke, (this.annotationView != null) && (this.annotationView.getCurrentPage() == localAnnotationPage));
      if ((this.annotationView != null) && (this.annotationView.getCurrentPage() == localAnnotationPage))
        this.annotationView.onStrokeAdd(paramLong1, paramLong2, paramSccStroke);
    }
  }

  @Override
  public final void onStrokeAppend(long paramLong1, long paramLong2, SccStroke paramSccStroke)
  {
    // Unlike onStrokeAdd, this and the following stroke events drop updates for a page that does
    // not exist.
    AnnotationPage localAnnotationPage = findPage(paramLong1, paramLong2);
    if (localAnnotationPage != null) {
      localAnnotationPage.onStrokeAppend(paramSccStroke);
      if ((this.annotationView != null) && (this.annotationView.getCurrentPage() == localAnnotationPage))
        this.annotationView.onStrokeAppend(paramLong1, paramLong2, paramSccStroke);
    }
  }

  @Override
  public final void onStrokeModify(long paramLong1, long paramLong2, SccStroke paramSccStroke)
  {
    AnnotationPage localAnnotationPage = findPage(paramLong1, paramLong2);
    if (localAnnotationPage != null) {
      localAnnotationPage.onStrokeModify(paramSccStroke);
      if ((this.annotationView != null) && (this.annotationView.getCurrentPage() == localAnnotationPage))
        this.annotationView.onStrokeModify(paramLong1, paramLong2, paramSccStroke);
    }
  }

  @Override
  public final void onStrokeRemove(long paramLong1, long paramLong2, int paramInt1, int paramInt2)
  {
    AnnotationPage localAnnotationPage = findPage(paramLong1, paramLong2);
    if (localAnnotationPage != null) {
      localAnnotationPage.onStrokeRemove(paramInt1, paramInt2);
      if ((this.annotationView != null) && (this.annotationView.getCurrentPage() == localAnnotationPage))
        this.annotationView.onStrokeRemove(paramLong1, paramLong2, paramInt1, paramInt2);
    }
  }

  @Override
  public final void onRemoveAllStroke(long paramLong1, long paramLong2)
  {
    AnnotationPage localAnnotationPage = findPage(paramLong1, paramLong2);
    if (localAnnotationPage != null) {
      localAnnotationPage.onRemoveAllStroke();
      if ((this.annotationView != null) && (this.annotationView.getCurrentPage() == localAnnotationPage))
        this.annotationView.onRemoveAllStroke(paramLong1, paramLong2);
    }
  }

  @Override
  public final void onAntBgPicAdd(long paramLong1, long paramLong2, String paramString)
  {
    AnnotationPage localAnnotationPage = findPage(paramLong1, paramLong2);
    // The image is not stored on the page. It is applied only if the page is on screen when the
    // event arrives.
    if ((localAnnotationPage != null) && (this.annotationView != null) && (this.annotationView.getCurrentPage() == localAnnotationPage))
      this.annotationView.addBackgroundImage(paramString);
  }
}
