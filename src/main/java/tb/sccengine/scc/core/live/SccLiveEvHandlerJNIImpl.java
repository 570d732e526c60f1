/*
 * Receives live-stream events through the ISccLiveEvHandlerJNI methods and forwards each one to
 * the wrapped ISccLiveEvHandler on the main thread. A call already on the main looper is delivered
 * directly; any other call is posted as a task built from this object and the arguments.
 * destroyRes cancels pending posts and nulls both fields, after which every event method returns
 * without delivering.
 */
package tb.sccengine.scc.core.live;

import android.os.Handler;
import android.os.Looper;

import tb.sccengine.scc.ISccLiveEvHandler;

public final class SccLiveEvHandlerJNIImpl implements ISccLiveEvHandlerJNI {

	/** 事件上报的handler的具体实现 */
	ISccLiveEvHandler mSccLiveEvHandler;
	/** 用于主线程回调，消除各个调用线程的区别 */
	Handler mMainHandler = new Handler(Looper.getMainLooper());

	public SccLiveEvHandlerJNIImpl(ISccLiveEvHandler handler) {
		mSccLiveEvHandler = handler;
	}

    /**
     * Pending tasks are removed before the fields are cleared; once both fields are null, each
     * event method drops its call at the null check.
     */
    public final void destroyRes() {
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler = null;
        mSccLiveEvHandler = null;
    }

	private final boolean _isMainThread() {
		return Looper.getMainLooper() == Looper.myLooper();
	}

	@Override
    public final void onLiveStateChanged(int stateCode, int errorCode) {
		// Both fields are read into locals once, here and in each method below, so a destroyRes on
		// another thread cannot null them between the check and the use.
		ISccLiveEvHandler handler = mSccLiveEvHandler;
		Handler mainHandler = mMainHandler;
		if (null == handler || null == mainHandler) return;

		// Comparing loopers decides the path: on the main thread the listener runs synchronously
		// inside this call; otherwise delivery happens later, when the main looper runs the posted
		// task.
		if (_isMainThread()) {
			handler.onLiveStateChanged(stateCode, errorCode);
		} else {
			mainHandler.post(new StateChangedTask(this, stateCode, errorCode));
		}
	}

	@Override
    public final void onLiveProfile(String profile) {
		ISccLiveEvHandler handler = mSccLiveEvHandler;
		Handler mainHandler = mMainHandler;
		if (null == handler || null == mainHandler) return;

		if (_isMainThread()) {
			handler.onLiveProfile(profile);
		} else {
			mainHandler.post(new ProfileTask(this, profile));
		}
	}


	@Override
    public final void onLiveLayoutType(int layoutType) {
		ISccLiveEvHandler handler = mSccLiveEvHandler;
		Handler mainHandler = mMainHandler;
		if (null == handler || null == mainHandler) return;

		if (_isMainThread()) {
			handler.onLiveLayoutType(layoutType);
		} else {
			mainHandler.post(new LayoutTypeTask(this, layoutType));
		}
	}

	@Override
    public final void onLiveLayoutInfo(String jsonUserLayout) {
		ISccLiveEvHandler handler = mSccLiveEvHandler;
		Handler mainHandler = mMainHandler;
		if (null == handler || null == mainHandler) return;

		if (_isMainThread()) {
			handler.onLiveLayoutInfo(jsonUserLayout);
		} else {
			mainHandler.post(new LayoutInfoTask(this, jsonUserLayout));
		}
	}

	@Override
    public final void onLiveWatermark(String text, int seconds) {
		ISccLiveEvHandler handler = mSccLiveEvHandler;
		Handler mainHandler = mMainHandler;
		if (null == handler || null == mainHandler) return;

		if (_isMainThread()) {
			handler.onLiveWatermark(text, seconds);
		} else {
			mainHandler.post(new WatermarkTask(this, text, seconds));
		}
	}


}
