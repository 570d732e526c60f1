package standin.display;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the device's window compositor behind android.view.SurfaceView (the host's part,
 * which Robolectric leaves out): a laid-out SurfaceView gets a surface of its size (its holder's
 * callbacks are told created, changed and, when it leaves the window, destroyed), lockCanvas
 * draws into a bitmap of that size, and the view shows the bitmap where it stands. SurfaceViews
 * with a shadow of their own (the WebRTC renderer) are not touched.
 */
@Implements(SurfaceView.class)
public class ShadowDisplaySurfaceView extends ShadowSurfaceView
{
    @RealObject
    private SurfaceView mView;
    private final Holder mHolder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder()
    {
        return own() ? mHolder : super.getHolder();
    }

    /** A SurfaceView whose class has a shadow of its own (extending this one) keeps Robolectric's fake holder. */
    private boolean own()
    {
        return getClass() == ShadowDisplaySurfaceView.class;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow()
    {
        if (!own()) return;
        // the view draws the surface's content itself, so that a drawing of the window shows it
        mView.setWillNotDraw(false);
        mView.addOnLayoutChangeListener(mHolder);
        mHolder.show(mView.getWidth(), mView.getHeight());
    }

    @Implementation
    protected void onDetachedFromWindow()
    {
        mView.removeOnLayoutChangeListener(mHolder);
        mHolder.hide();
    }

    @Implementation
    public void draw(Canvas canvas)
    {
        mHolder.lock.lock();
        try
        {
            if (mHolder.content != null) canvas.drawBitmap(mHolder.content, 0, 0, null);
        } finally
        {
            mHolder.lock.unlock();
        }
    }

    private final class Holder implements SurfaceHolder, View.OnLayoutChangeListener
    {
        private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
        final ReentrantLock lock = new ReentrantLock();
        Bitmap content;
        private Surface surface;

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
        {
            show(right - left, bottom - top);
        }

        void show(int width, int height)
        {
            if (width <= 0 || height <= 0) return;
            if (content != null && content.getWidth() == width && content.getHeight() == height) return;
            boolean created = surface != null;
            lock.lock();
            try
            {
                content = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } finally
            {
                lock.unlock();
            }
            if (!created)
            {
                surface = new Surface(new SurfaceTexture(0));
                for (Callback c : callbacks) c.surfaceCreated(this);
            }
            for (Callback c : callbacks) c.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
        }

        void hide()
        {
            if (surface == null) return;
            for (Callback c : callbacks) c.surfaceDestroyed(this);
            surface.release();
            surface = null;
            lock.lock();
            content = null;
            lock.unlock();
        }

        @Override
        public void addCallback(Callback callback)
        {
            if (!callbacks.contains(callback)) callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback)
        {
            callbacks.remove(callback);
        }

        @Override
        public boolean isCreating()
        {
            return false;
        }

        @Override
        public void setType(int type)
        {
        }

        @Override
        public void setFixedSize(int width, int height)
        {
        }

        @Override
        public void setSizeFromLayout()
        {
        }

        @Override
        public void setFormat(int format)
        {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn)
        {
        }

        @Override
        public Canvas lockCanvas()
        {
            return lockCanvas(null);
        }

        /** The canvas of the surface's bitmap, held until unlockCanvasAndPost; null without a surface. */
        @Override
        public Canvas lockCanvas(Rect dirty)
        {
            lock.lock();
            if (content == null)
            {
                lock.unlock();
                return null;
            }
            return new Canvas(content);
        }

        @Override
        public Canvas lockHardwareCanvas()
        {
            return lockCanvas(null);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas)
        {
            if (lock.isHeldByCurrentThread()) lock.unlock();
            mView.postInvalidate();
        }

        @Override
        public Rect getSurfaceFrame()
        {
            return content == null ? new Rect() : new Rect(0, 0, content.getWidth(), content.getHeight());
        }

        @Override
        public Surface getSurface()
        {
            return surface;
        }
    }
}
