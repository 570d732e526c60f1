/*
 * Wraps a native meeting engine, reached through MtgEngineBridge, in one process-wide instance
 * that owns the Android-side state. create() binds an Application context and wires the
 * screen-share, whiteboard, audio-routing, network, activity-lifecycle and orientation helpers.
 * destroy() undoes that wiring and releases every render surface. Between those two calls, meeting
 * and media requests are checked against mbCreateEngine and then forwarded to the bridge; most of
 * them first run MtgCheckUtil.checkThread. Two lists map caller-supplied ViewGroup parents to
 * video containers and native renderer handles, and the mirror flag and local-video flag decide
 * how the local user's canvases are drawn.
 */
package tb.mtgengine.mtg;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.voiceengine.WebRtcAudioUtils;

import tb.mtgengine.mtg.bridge.MtgEngineBridge;
import tb.mtgengine.mtg.core.IMtgEngineEvHandlerJNI;
import tb.mtgengine.mtg.core.IMtgEngineMediaStatsObserverJNI;
import tb.mtgengine.mtg.core.MtgEngineEvHandlerJNIImpl;
import tb.mtgengine.mtg.core.MtgEngineMediaStatsObserverJNImpl;
import tb.mtgengine.mtg.core.render.MtgVideoContainer;
import tb.mtgengine.mtg.core.screenshare.MtgScreenShareEvHandlerJNIImpl;
import tb.mtgengine.mtg.core.wb.MtgWBEvHandlerJNIImpl;
import tb.mtgengine.mtg.macros.MtgErrorType;
import tb.mtgengine.mtg.screenshare.MtgScreenShareKitImpl;
import tb.mtgengine.mtg.util.ActivityLifecycleListener;
import tb.mtgengine.mtg.util.AccelerometerObserver;
import tb.mtgengine.mtg.util.ConfigurationReceiver;
import tb.mtgengine.mtg.util.MTGLOG;
import tb.mtgengine.mtg.util.MtgActivityLifeUtil;
import tb.mtgengine.mtg.util.MtgCheckUtil;
import tb.mtgengine.mtg.util.MtgLocalLog;
import tb.mtgengine.mtg.util.MtgOrientationUtils;
import tb.mtgengine.mtg.util.PermissionUtil;
import tb.mtgengine.mtg.util.audio.AudioRoutingManager;
import tb.mtgengine.mtg.util.network.MtgNetworkInfo;
import tb.mtgengine.mtg.util.network.NetworkStateListener;
import tb.mtgengine.mtg.wb.MtgWhiteboardKitImpl;
import tb.sccengine.annotation.component.util.SCCAntLocalLog;

/**
 * Final singleton: there is no public constructor, so callers reach the engine only through
 * shareInstance.
 */
public final class MtgEngine
{
	/**
	 * Built eagerly when the class loads, so the constructor's sub-kits and bridge exist before
	 * any Context is supplied to create.
	 */
	private static MtgEngine sMtgEngine = new MtgEngine();
	/**
	 * Its audioRoutingMgr is only assigned in create, so _clearData and the speaker methods rely
	 * on create having run first.
	 */
	MtgAudioDeviceMgr mMtgAudioDeviceMgrImpl = null;
	private MtgActivityLifeUtil mMtgActivityLifeUtil;

	/**
	 * Mirror preference: set true by create and false by destroy; combined with the camera facing
	 * in _isNeedMirror.
	 */
	private boolean mbLocalVideoPreviewMirror;
	private IMtgEngineMediaStatsObserverJNI mMtgEngineMediaStatsObserverImlJNI;
	private MtgOrientationUtils mMtgOrientationUtils;
	/**
	 * Remote and local video canvases, matched by parent ViewGroup identity; null before create
	 * and after destroy, like mCanvasPreviewList.
	 */
	private List<MtgCanvas> mCanvasList;
	private List<MtgCanvas> mCanvasPreviewList;

	/**
	 * Gate checked by nearly every public call; true from create until destroy, even when the
	 * bridge's create returned an error.
	 */
	private boolean mbCreateEngine;

	/**
	 * Called after the bridge leaves a meeting. Stops screen capture, stops audio-route monitoring
	 * if it was started, frees every video canvas renderer and resets the meeting-scoped fields.
	 * Preview canvases are left untouched, so a local preview survives leaving the meeting.
	 */
	final void _clearData()
	{
		this.mMtgScreenShareImpl.stopCaptureScreen();
		AudioRoutingManager audioRoutingManager = this.mMtgAudioDeviceMgrImpl.audioRoutingMgr;
		// If monitoring never started there is nothing to undo, so the call only logs.
		if (!audioRoutingManager.monitoring)
		{
			MTGLOG.error("[ARoute]monitor ,has not start");
		} else
		{
			// Forced route, monitoring flag and routing state are reset first, and then the
			// routing is reset and the audio mode is returned to MODE_NORMAL.
			audioRoutingManager.forcedRouting = -1;
			audioRoutingManager.monitoring = false;
			audioRoutingManager.routingState.setState(2);
			audioRoutingManager.resetRouting();
			AudioManager audioManger = audioRoutingManager.getAudioManager();
			MTGLOG.info("[ARoute]stopMonitoring mode[" + AudioRoutingManager.modeToString(audioManger.getMode()) + "] ");
			// The mode is logged before and after so the change can be checked.
			audioManger.setMode(AudioManager.MODE_NORMAL);
			MTGLOG.info("[ARoute]stopMonitoring modify mode[" + AudioRoutingManager.modeToString(audioManger.getMode()) + "] ");
		}
		Iterator<MtgCanvas> iter = this.mCanvasList.iterator();
		while (iter.hasNext())
		{
			MtgCanvas canvas = iter.next();
			// A renderer of 0 marks a canvas with no native renderer. The container and surface
			// view are released before the handle is destroyed, and the handle is zeroed so no
			// later pass destroys it twice.
			if (0L != canvas.renderer)
			{
				canvas.container.release();
				canvas.container.surfaceView.release();

				this.mMtgEngineBridge.destroyRender(canvas.renderer);
				canvas.renderer = 0L;
			}
		}
		// With this cleared, addOrUpdateVideoCanvas treats the local uid through its ordinary
		// create-or-update path.
		this.mbOpenLocalVideo = false;
		this.mCanvasList.clear();
		this.mMtgScreenShareImpl.clearData();
		this.mMtgWhiteBoardImpl.ready = false;
		this.mMtgWhiteBoardImpl._clearData();
		// After this reset, any canvas with uid 0 compares equal to mSelfUid and is handled as the
		// local user's.
		this.mSelfUid = 0;
	}

	private MtgControlKitImpl mMtgControlImpl = null;
	private MtgNetworkInfo mMtgNetworkInfo;
	
	/**
	 * True only when the bridge reports the front camera and the mirror preference is on; with the
	 * back camera the result is false whatever the preference.
	 */
	private boolean _isNeedMirror()
	{
		boolean flip = this.mMtgEngineBridge.isFrontDevice() && this.mbLocalVideoPreviewMirror;

		return flip;
	}

	/**
	 * Pushes the current mirror decision to every preview canvas and to the first video canvas
	 * whose uid equals mSelfUid; the loop stops at that first match. It returns true in every
	 * case.
	 */
	private boolean _setMirror()
	{
		boolean mirror = _isNeedMirror();
		Iterator<MtgCanvas> iterPreview = this.mCanvasPreviewList.iterator();
		while (iterPreview.hasNext())
		{
			MtgCanvas canvas = iterPreview.next();
			canvas.container.surfaceView.setMirror(mirror);
		}
		Iterator<MtgCanvas> iterVideo = this.mCanvasList.iterator();
		while (iterVideo.hasNext())
		{
			MtgCanvas canvas = iterVideo.next();
			if (this.mSelfUid == canvas.uid)
			{
				canvas.container.surfaceView.setMirror(mirror);

				break;
			}
		}
		return true;
	}
	MtgScreenShareKitImpl mMtgScreenShareImpl = null;
	private MtgEduControlKitImpl mEduControlImpl = null;
	private EglBase mRootEglBase;
	private MtgSvrRecordKitImpl mMtgSvrRecordImpl = null;
	private MtgLiveKitImpl mMtgLiveImpl = null;
	boolean mbMonitorAudioRouting = true;
	private Context mContext;
	/**
	 * Wrapper around the application's handler. It stays null until setEngineHandler receives a
	 * non-null handler and is nulled again by a null call or by destroy.
	 */
	IMtgEngineEvHandlerJNI mMtgEngineJNIEvHandlerImplJNI;
	MtgWhiteboardKitImpl mMtgWhiteBoardImpl = null;

	/**
	 * Native engine bridge; each meeting, media and render call ends here.
	 */
	private MtgEngineBridge mMtgEngineBridge;

	/**
	 * Returns the single eager instance; it does not create the engine, so create must still be
	 * called.
	 */
	public static MtgEngine shareInstance()
	{
		return sMtgEngine;
	}

	/**
	 * Initialises the engine once; a second call returns kErrorAlreadyInitialized and changes
	 * nothing. The context must be an Application instance, otherwise IllegalArgumentException is
	 * thrown before any state is touched. The return value is the bridge's create result, but the
	 * remaining setup and the created flag are applied whatever that result is.
	 */
	public final int create(Context context, String appId)
	{
		MtgCheckUtil.checkThread();
		int ret = 0;
		if (this.mbCreateEngine)
			ret = MtgErrorType.kErrorAlreadyInitialized;
		else
		{
			if (!Application.class.isInstance(context)) throw new IllegalArgumentException("mtg create ,context should use ApplicationContext");
			
			// The return value is discarded; the call is made only for its side effect of having
			// Android create the app's external files directory if it is absent.
			context.getExternalFilesDir("");
			this.mCanvasList = new ArrayList<MtgCanvas>();

			this.mCanvasPreviewList = new ArrayList<MtgCanvas>();

			this.mContext = context;
			// One root EGL context is shared by every video and preview container through
			// getEglBaseContext.
			this.mRootEglBase = EglBase.create();

			ret = this.mMtgEngineBridge.create(this.mContext, appId);

			// These kits only carry a created flag here; their own calls check it.
			if (!this.mEduControlImpl.mbCreateEngine) this.mEduControlImpl.mbCreateEngine = true;
			if (!this.mMtgControlImpl.mbCreateEngine) this.mMtgControlImpl.mbCreateEngine = true;

			MtgScreenShareKitImpl screenShareImpl = this.mMtgScreenShareImpl;
			if (!Application.class.isInstance(context)) throw new IllegalArgumentException("MtgScreenShareKitImpl create ,context should use ApplicationContext");
			// Wired only once per kit. The JNI handler is registered with the screen-share bridge
			// and forwards annotation and screen-share events back into the kit itself.
			if (!screenShareImpl.mbCreateEngine)
			{
				screenShareImpl.mCanvasList = new ArrayList<>();
				screenShareImpl.mContext = context;
				screenShareImpl.mbCreateEngine = true;
				screenShareImpl.handlerJni = new MtgScreenShareEvHandlerJNIImpl();
				screenShareImpl.mMtgScreenShareBridge.setMtgScreenShareHandler(screenShareImpl.handlerJni);
				((MtgScreenShareEvHandlerJNIImpl) screenShareImpl.handlerJni).setAnnotationListener(screenShareImpl);
				((MtgScreenShareEvHandlerJNIImpl) screenShareImpl.handlerJni).setScreenShareListener(screenShareImpl);
			}

			if (!this.mMtgSvrRecordImpl.mbCreateEngine) this.mMtgSvrRecordImpl.mbCreateEngine = true;
			if (!this.mMtgLiveImpl.mbCreateEngine) this.mMtgLiveImpl.mbCreateEngine = true;

			MtgAudioDeviceMgr audioDeviceMgr = this.mMtgAudioDeviceMgrImpl;
			// The routing manager reports route changes to the audio device manager through the
			// callback and is initialised immediately, before any meeting call can use it.
			if (!audioDeviceMgr.mbCreateEngine)
			{
				audioDeviceMgr.audioRoutingMgr = new AudioRoutingManager(context, new AudioRoutingCallback(audioDeviceMgr));
				audioDeviceMgr.audioRoutingMgr.initialize();
				audioDeviceMgr.mbCreateEngine = true;
			}

			MtgWhiteboardKitImpl whiteBoardImpl = this.mMtgWhiteBoardImpl;
			if (!Application.class.isInstance(context)) throw new IllegalArgumentException("MtgWhiteBoardKitImpl create ,context should use ApplicationContext");
			// Same one-time wiring as screen share: the whiteboard's JNI handler is registered
			// with its bridge and forwards annotation and whiteboard events back to the kit.
			if (!whiteBoardImpl.mbCreateEngine)
			{
				whiteBoardImpl.mContext = context;
				whiteBoardImpl.mbCreateEngine = true;
				whiteBoardImpl.eventHandler = new MtgWBEvHandlerJNIImpl();
				whiteBoardImpl.bridge.setEventHandler(whiteBoardImpl.eventHandler);
				((MtgWBEvHandlerJNIImpl) whiteBoardImpl.eventHandler).setAnnotationListener(whiteBoardImpl);
				((MtgWBEvHandlerJNIImpl) whiteBoardImpl.eventHandler).setWhiteBoardListener(whiteBoardImpl);
			}

			this.mbCreateEngine = true;
			this.mbLocalVideoPreviewMirror = true;

			// Network changes reach this engine through NetworkChangeListener; destroy clears that
			// link before it stops monitoring.
			this.mMtgNetworkInfo = new MtgNetworkInfo();
			this.mMtgNetworkInfo.networkChangeListener = new NetworkChangeListener(this);

			MtgNetworkInfo networkInfo = this.mMtgNetworkInfo;
			networkInfo.mContext = context;
			// Registering for signal-strength and call-state updates can throw, for example
			// without phone-state permission. The error is logged and create continues without
			// those updates.
			try
			{
				networkInfo.phoneStateListener = new NetworkStateListener(networkInfo, (byte) 0);
				((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(networkInfo.phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CALL_STATE);
			} catch (Exception e)
			{
				MTGLOG.error("[net]unable to create PhoneStateListener," + e);
			}
			networkInfo.enableMonitoring(true);

			this.mMtgActivityLifeUtil = new MtgActivityLifeUtil();
			MtgActivityLifeUtil activityLifeUtil = this.mMtgActivityLifeUtil;
			if (context == null && !Application.class.isInstance(context)) throw new IllegalArgumentException("activity monitor ,context should use ApplicationContext");
			// Lifecycle callbacks are registered only when none exist yet; the cast to Application
			// depends on the context check made earlier in create.
			if (null == activityLifeUtil.mLifecycleCallbacks)
			{
				activityLifeUtil.mTopActivity = null;
				activityLifeUtil.mContext = context;
				activityLifeUtil.mLifecycleCallbacks = new ActivityLifecycleListener(activityLifeUtil);
				((Application) context).registerActivityLifecycleCallbacks(activityLifeUtil.mLifecycleCallbacks);
				activityLifeUtil.mActivityCount = 0;
			}

			// Logs the starting orientation, then watches the ACCELEROMETER_ROTATION setting and
			// configuration-change broadcasts. new Handler() binds to the calling thread's Looper
			// and throws if that thread has none.
			this.mMtgOrientationUtils = new MtgOrientationUtils(context);
			MtgOrientationUtils orientationUtils = this.mMtgOrientationUtils;
			int orientation = orientationUtils.mContext.getResources().getConfiguration().orientation;
			MTGLOG.info("[appS]init,app accelerometer rotation on = " + orientationUtils.isAccelerometerRotationOn()
					+ ", app orientation =" + orientation + "[" + MtgOrientationUtils.orientationToString(orientation) + "]");
			orientationUtils.mRotationObserver = new AccelerometerObserver(orientationUtils, new Handler());
			orientationUtils.mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false,
					orientationUtils.mRotationObserver);
			orientationUtils.mConfigReceiver = new ConfigurationReceiver(orientationUtils, (byte) 0);
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
			orientationUtils.mContext.registerReceiver(orientationUtils.mConfigReceiver, filter);
		}

		return ret;
	}

	/**
	 * Requires create. A null handler detaches the meeting listeners and frees the existing
	 * wrapper. A non-null handler builds a wrapper only when none exists, so a second non-null
	 * handler is not substituted while one is installed. The resulting wrapper, possibly null, is
	 * always passed on to the bridge.
	 */
	public final int setEngineHandler(IMtgEngineEvHandler engineEventHandler)
	{
		MtgCheckUtil.checkThread();
		int ret = 0;
		if (!this.mbCreateEngine)
		{
			ret = MtgErrorType.kErrorInvalidState;
		} else
		{
			if (null == engineEventHandler)
			{
				if (null != this.mMtgEngineJNIEvHandlerImplJNI)
				{
					((MtgEngineEvHandlerJNIImpl) this.mMtgEngineJNIEvHandlerImplJNI).setOnDisconnectMeetingListener(null);
					((MtgEngineEvHandlerJNIImpl) this.mMtgEngineJNIEvHandlerImplJNI).setOnJoinMeetingListener(null);
					((MtgEngineEvHandlerJNIImpl) this.mMtgEngineJNIEvHandlerImplJNI).setOnLeaveMeetingListener(null);
					((MtgEngineEvHandlerJNIImpl) this.mMtgEngineJNIEvHandlerImplJNI).setOnCloseMeetingListener(null);
					((MtgEngineEvHandlerJNIImpl) this.mMtgEngineJNIEvHandlerImplJNI).destroyRes();
				}
				this.mMtgEngineJNIEvHandlerImplJNI = null;
			} else if (null == this.mMtgEngineJNIEvHandlerImplJNI)
			{
				// The join, leave, close, disconnect and ready listeners route those native events
				// back to this engine as well as to the caller's handler.
				this.mMtgEngineJNIEvHandlerImplJNI = new MtgEngineEvHandlerJNIImpl(engineEventHandler);
				((MtgEngineEvHandlerJNIImpl) this.mMtgEngineJNIEvHandlerImplJNI).setOnDisconnectMeetingListener(new DisconnectMeetingListener(this));
				((MtgEngineEvHandlerJNIImpl) this.mMtgEngineJNIEvHandlerImplJNI).setOnLeaveMeetingListener(new LeaveMeetingListener(this));
				((MtgEngineEvHandlerJNIImpl) this.mMtgEngineJNIEvHandlerImplJNI).setOnCloseMeetingListener(new CloseMeetingListener(this));
				((MtgEngineEvHandlerJNIImpl) this.mMtgEngineJNIEvHandlerImplJNI).setOnJoinMeetingListener(new JoinMeetingListener(this));
				((MtgEngineEvHandlerJNIImpl) this.mMtgEngineJNIEvHandlerImplJNI).setOnMeetingReadyListener(new MeetingReadyListener(this));
			}
			this.mMtgEngineBridge.setEngineHandler(this.mMtgEngineJNIEvHandlerImplJNI);
		}
		return ret;
	}

	/**
	 * Tears down in a fixed order: network monitoring, lifecycle callbacks, orientation watchers,
	 * preview canvases, video canvases, sub-kits, then the bridge. It returns the bridge's destroy
	 * result, and create may be called again afterwards because the created flag is cleared.
	 */
	public final synchronized int destroy()
	{
		MtgCheckUtil.checkThread();
		int ret = 0;
		if (!this.mbCreateEngine) ret = MtgErrorType.kErrorInvalidState;
		else
		{
			/* network */
			this.mMtgNetworkInfo.networkChangeListener = null;
			// The change listener is cleared before monitoring stops.
			MtgNetworkInfo networkInfo = this.mMtgNetworkInfo;
			// Monitoring is stopped before the telephony listener is unregistered with
			// LISTEN_NONE; a failure there is logged and teardown goes on.
			networkInfo.enableMonitoring(false);
			try
			{
				((TelephonyManager) networkInfo.mContext.getSystemService(Context.TELEPHONY_SERVICE)).listen(networkInfo.phoneStateListener, PhoneStateListener.LISTEN_NONE);
			} catch (Exception e)
			{
				MTGLOG.error("[net]no permission," + e);
			}
			networkInfo.mContext = null;
			this.mMtgNetworkInfo = null;

			MtgActivityLifeUtil activityLifeUtil = this.mMtgActivityLifeUtil;
			// Only runs when create registered callbacks, which keeps a second teardown from
			// unregistering twice.
			if (null != activityLifeUtil.mLifecycleCallbacks)
			{
				activityLifeUtil.mTopActivity = null;
				if (null != activityLifeUtil.mContext)
				{
					((Application) activityLifeUtil.mContext).unregisterActivityLifecycleCallbacks(activityLifeUtil.mLifecycleCallbacks);
				}
				activityLifeUtil.mLifecycleCallbacks = null;
				activityLifeUtil.mContext = null;
				activityLifeUtil.mActivityCount = 0;
				activityLifeUtil.mActivities.clear();
			}
			this.mMtgActivityLifeUtil = null;

			MtgOrientationUtils orientationUtils = this.mMtgOrientationUtils;
			// The rotation observer is always unregistered; the configuration receiver only when
			// it is still set.
			orientationUtils.mContext.getContentResolver().unregisterContentObserver(orientationUtils.mRotationObserver);
			orientationUtils.mRotationObserver = null;
			if (null != orientationUtils.mConfigReceiver)
			{
				orientationUtils.mContext.unregisterReceiver(orientationUtils.mConfigReceiver);
				orientationUtils.mConfigReceiver = null;
			}
			this.mMtgOrientationUtils = null;

			// For each preview canvas with a live renderer, the preview is stopped and the canvas
			// is removed from the bridge before its renderer is destroyed.
			Iterator<MtgCanvas> iterPreview = this.mCanvasPreviewList.iterator();
			while (iterPreview.hasNext())
			{
				MtgCanvas canvas = iterPreview.next();
				if (0L != canvas.renderer)
				{
					stopPreview();
					canvas.container.release();
					canvas.container.surfaceView.release();

					this.mMtgEngineBridge.removePreviewCanvas(canvas.renderer);
					this.mMtgEngineBridge.destroyRender(canvas.renderer);
					canvas.renderer = 0L;
				}
			}
			this.mCanvasPreviewList.clear();

			// Unlike _clearData, video canvases are also removed from the bridge before their
			// renderers are destroyed.
			Iterator<MtgCanvas> iterVideo = this.mCanvasList.iterator();
			while (iterVideo.hasNext())
			{
				MtgCanvas canvas = iterVideo.next();
				if (0L != canvas.renderer)
				{
					canvas.container.release();
					canvas.container.surfaceView.release();

					this.mMtgEngineBridge.removeVideoCanvas(canvas.renderer);
					this.mMtgEngineBridge.destroyRender(canvas.renderer);
					canvas.renderer = 0L;
				}
			}
			this.mCanvasList.clear();

			// Sub-kits are destroyed after every canvas has been released but before the bridge
			// itself.
			this.mEduControlImpl.destroy();
			this.mMtgControlImpl.destroy();
			this.mMtgScreenShareImpl.destroy();
			this.mMtgSvrRecordImpl.destroy();
			this.mMtgLiveImpl.destroy();
			this.mMtgAudioDeviceMgrImpl.destroy();
			this.mMtgWhiteBoardImpl.destroy();

			this.mCanvasList = null;
			this.mCanvasPreviewList = null;
			this.mRootEglBase = null;
			this.mContext = null;

			// The handler and the stats observer are detached from the bridge first, so no
			// callback reaches wrappers whose resources are freed on the next lines.
			this.mMtgEngineBridge.setStatsObserver(null);
			this.mMtgEngineBridge.setEngineHandler(null);

			if (null != this.mMtgEngineJNIEvHandlerImplJNI) ((MtgEngineEvHandlerJNIImpl) this.mMtgEngineJNIEvHandlerImplJNI).destroyRes();
			if (null != this.mMtgEngineMediaStatsObserverImlJNI) ((MtgEngineMediaStatsObserverJNImpl) this.mMtgEngineMediaStatsObserverImlJNI).destroyRes();
			ret = this.mMtgEngineBridge.destroy();
			this.mMtgEngineJNIEvHandlerImplJNI = null;
			this.mMtgEngineMediaStatsObserverImlJNI = null;
			this.mbCreateEngine = false;
			this.mbLocalVideoPreviewMirror = false;
		}
		return ret;
	}

	/**
	 * Forwards without the thread check or the created guard, so it can be called before create.
	 */
	public final String getVersion()
	{
		return this.mMtgEngineBridge.getVersion();
	}

	/**
	 * Returns the sub-kit for codes 1 and 3 through 8. Any other code, including 2, and any call
	 * before create return null.
	 */
	public final Object getInterface(int type)
	{
		MtgCheckUtil.checkThread();
		Object obj = null;
		if (this.mbCreateEngine) switch (type)
		{
		case 3:
			obj = this.mMtgSvrRecordImpl;
			break;
		case 6:
			obj = this.mMtgLiveImpl;
			break;
		case 8:
			obj = this.mEduControlImpl;
			break;
		case 1:
			obj = this.mMtgAudioDeviceMgrImpl;
			break;
		case 5:
			obj = this.mMtgControlImpl;
			break;
		case 4:
			obj = this.mMtgScreenShareImpl;
			break;
		case 7:
			obj = this.mMtgWhiteBoardImpl;
		}

		return obj;
	}

	/**
	 * Forwarded with no thread check or created guard.
	 */
	public final int setLogLevel(int logLevel)
	{
		return this.mMtgEngineBridge.setLogLevel(logLevel);
	}

	public final int createMeeting(String mid, String password, String name, String nickName)
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine)
		{
			return MtgErrorType.kErrorInvalidState;
		}
		return this.mMtgEngineBridge.createMeeting(mid, password, name, nickName);
	}

	public final int closeMeeting()
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine) { return MtgErrorType.kErrorInvalidState; }
		return this.mMtgEngineBridge.closeMeeting();
	}

	public final int joinMeeting(String name, long uid, int uType, String passwd, String nickName, String serverAddress)
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine)
		{
			return MtgErrorType.kErrorInvalidState;
		}
		return this.mMtgEngineBridge.joinMeeting(name, uid, uType, passwd, nickName, serverAddress);
	}

	/**
	 * The bridge leaves first; _clearData then runs whatever the bridge returned, and the bridge's
	 * result is what the caller receives.
	 */
	public final int leaveMeeting()
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine)
		{
			return MtgErrorType.kErrorInvalidState;
		} else
		{
			int ret = this.mMtgEngineBridge.leaveMeeting();
			_clearData();
			return ret;
		}
	}

	/**
	 * Unlike leaveMeeting, no local canvas or audio state is cleared here.
	 */
	public final int rejoinMeeting()
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine)
		{
			return MtgErrorType.kErrorInvalidState;
		}
		return this.mMtgEngineBridge.rejoinMeeting();
	}

	/**
	 * Private, so only the static field builds it. On the single device model named below,
	 * WebRTC's default sample rate is set to 16000 Hz. The annotation log callback is installed
	 * and all sub-kits are constructed here, so create only needs to flip their flags.
	 */
	private MtgEngine()
	{
		if (Build.MODEL.equals("YT3002") )
		{
		  int sampleRate = 16000;
		  WebRtcAudioUtils.setDefaultSampleRateHz(sampleRate);
		  MTGLOG.info("setDefaultSampleRateHz " + sampleRate + " for devcie " + Build.MODEL);
		}
		SCCAntLocalLog.sLogCallback = new SdkLogCallback(this);
		
		this.mSelfUid = 0;
		this.mbOpenLocalVideo = false;
		this.mbCreateEngine = false;

		this.mMtgEngineBridge = new MtgEngineBridge();
		this.mEduControlImpl = new MtgEduControlKitImpl();
		this.mMtgControlImpl = new MtgControlKitImpl();
		this.mMtgScreenShareImpl = new MtgScreenShareKitImpl();
		this.mMtgSvrRecordImpl = new MtgSvrRecordKitImpl();
		this.mMtgLiveImpl = new MtgLiveKitImpl();
		this.mMtgAudioDeviceMgrImpl = new MtgAudioDeviceMgr();
		this.mMtgWhiteBoardImpl = new MtgWhiteboardKitImpl();
	}

	/**
	 * Returns 0 before create rather than an error code, so callers cannot tell "not created" from
	 * "no cameras".
	 */
	public final int videodevicesCount()
	{
		MtgCheckUtil.checkThread();
		int ret = 0;
		if (!this.mbCreateEngine)
		{
			return 0;
		}
		ret = this.mMtgEngineBridge.videodevicesCount();
		return ret;
	}

	/**
	 * Switching cameras can change the front-facing test in _isNeedMirror, so the mirror is
	 * re-applied whenever the preference is on.
	 */
	public final boolean switchVideoDevice()
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine) { return false; }
		boolean ret = this.mMtgEngineBridge.switchVideoDevice();
		if (this.mbLocalVideoPreviewMirror) _setMirror();
		return ret;
	}

	public final int startPreview(int devIndex)
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine)
		{
			return MtgErrorType.kErrorInvalidState;
		}
		return this.mMtgEngineBridge.startPreview(devIndex);
	}

	public final int stopPreview()
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine)
		{
			return MtgErrorType.kErrorInvalidState;
		}
		return this.mMtgEngineBridge.stopPreview();
	}

	/**
	 * Checks RECORD_AUDIO before the bridge is called and returns kErrorAndroidNoPermission
	 * without it.
	 */
	public final int openAudio()
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine) { return MtgErrorType.kErrorInvalidState; }
		if (!PermissionUtil.hasPermission(this.mContext, Manifest.permission.RECORD_AUDIO)) return MtgErrorType.kErrorAndroidNoPermission;
		return this.mMtgEngineBridge.openAudio();
	}

	public final int closeAudio()
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine)
		{
			return MtgErrorType.kErrorInvalidState;
		}
		return this.mMtgEngineBridge.closeAudio();
	}

	/**
	 * Set by openVideo, cleared by closeVideoWithReason and _clearData. While it is set,
	 * addOrUpdateVideoCanvas and removeVideoCanvas keep the local canvas and its renderer and only
	 * attach or detach its view.
	 */
	private boolean mbOpenLocalVideo = false;

	/**
	 * Needs the CAMERA permission. The local-video flag is set before the bridge call and stays
	 * set even if the bridge reports an error.
	 */
	public final int openVideo(int uid, String sourceID)
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine)
		{
			return MtgErrorType.kErrorInvalidState;
		}
		if (!PermissionUtil.hasPermission(this.mContext, Manifest.permission.CAMERA)) { return MtgErrorType.kErrorAndroidNoPermission; }
		MtgLocalLog.debug("openVideo. sourceID = " + sourceID);
		this.mbOpenLocalVideo = true;
		return this.mMtgEngineBridge.openVideo(uid, sourceID);
	}

	/**
	 * Closes with reason 0.
	 */
	public final int closeVideo(String sourceID)
	{
		return closeVideoWithReason(sourceID, 0);
	}
	
	/**
	 * close视频流
	 * @return int
	 */
	public final int closeVideoWithReason(String sourceID, int reason)
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine)
		{
			return MtgErrorType.kErrorInvalidState;
		}
		else
		{
			MtgLocalLog.debug("closeVideo. sourceID = " + sourceID);
			// Cleared before the bridge call, so the flag is false even if closing fails.
			this.mbOpenLocalVideo = false;

			return this.mMtgEngineBridge.closeVideo(sourceID, reason);			
		}
	}

	public final int openRemoteAudio(int devIndex, boolean playOut)
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine) { return MtgErrorType.kErrorInvalidState; }
		return this.mMtgEngineBridge.openRemoteAudio(devIndex, playOut);
	}

	public final int closeRemoteAudio(int devIndex, boolean playOut)
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine) { return MtgErrorType.kErrorInvalidState; }
		return this.mMtgEngineBridge.closeRemoteAudio(devIndex, playOut);
	}

	public final int openRemoteVideo(int uid, String sourceID, int videoType)
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine) { return MtgErrorType.kErrorInvalidState; }
		return this.mMtgEngineBridge.openRemoteVideo(uid, sourceID, videoType);
	}

	public final int closeRemoteVideo(int uid, String sourceID)
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine) { return MtgErrorType.kErrorInvalidState; }
		return this.mMtgEngineBridge.closeRemoteVideo(uid, sourceID);
	}

	/**
	 * Finds the preview canvas by parent identity. For a new parent it builds a black,
	 * balanced-scaling container with uid 0, creates a native renderer, attaches it full-size,
	 * mirrors it and registers it with the bridge. If registration returns non-zero, every one of
	 * those steps is undone and that code is returned.
	 */
	public final int addOrUpdatePreviewCanvas(ViewGroup parent, int mode)
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine) { return MtgErrorType.kErrorInvalidState; }
		MtgCanvas findCanvas = null;
		Iterator<MtgCanvas> iter = this.mCanvasPreviewList.iterator();
		while (iter.hasNext())
		{
			MtgCanvas canvas = iter.next();
			if (canvas.parent == parent)
			{
				findCanvas = canvas;

				break;
			}
		}
		if (null == findCanvas)
		{
			MtgCanvas canvas = new MtgCanvas(this,(byte)0);
			canvas.container = new MtgVideoContainer(this.mContext);
			canvas.parent = parent;
			// Preview containers use uid 0 and a fixed source name, unlike video canvases, which
			// use the caller's uid and source.
			canvas.container.init(this.mRootEglBase.getEglBaseContext(), new BasicRendererEvents(this), 0, "video-default");
			canvas.container.setBackgroundColor(Color.parseColor("#000000"));
			canvas.container.surfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
			canvas.renderer = this.mMtgEngineBridge.createRender(canvas.container.surfaceView);
			this.mCanvasPreviewList.add(canvas);
			parent.addView(canvas.container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			canvas.container.surfaceView.setMirror(_isNeedMirror());
			int ret = this.mMtgEngineBridge.addOrUpdatePreviewCanvas(canvas.renderer, mode, "");
			if (0 != ret)
			{
				parent.removeView(canvas.container);
				this.mCanvasPreviewList.remove(canvas);
				if (0L != canvas.renderer)
				{
					canvas.container.release();
					canvas.container.surfaceView.release();

					this.mMtgEngineBridge.destroyRender(canvas.renderer);
					canvas.renderer = 0L;
				}
				return ret;
			}
			return ret;
		}
		if (findCanvas.parent != parent) { return MtgErrorType.kErrorInvalidCanvas; }
		// For a parent that is already registered, only the scaling changes, to aspect-fill; the
		// mode argument is not applied here.
		findCanvas.container.surfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
		return 0;
	}

	/**
	 * Returns 500 when no preview canvas matches the parent. Otherwise it stops the preview,
	 * detaches and releases the canvas and drops it from the list. The result is the bridge's
	 * removePreviewCanvas code, or 500 when the canvas had no renderer.
	 */
	public final int removePreviewCanvas(ViewGroup parent)
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine) { return MtgErrorType.kErrorInvalidState; }
		MtgCanvas findCanvas = null;
		Iterator<MtgCanvas> iter = this.mCanvasPreviewList.iterator();
		while (iter.hasNext())
		{
			MtgCanvas canvas = iter.next();
			if (canvas.parent == parent)
			{
				findCanvas = canvas;

				break;
			}
		}
		if (null == findCanvas) { return 500; }
		stopPreview();
		if (null != findCanvas.container) parent.removeView(findCanvas.container);

		int ret = 500;
		if (0L != findCanvas.renderer)
		{
			findCanvas.container.release();
			findCanvas.container.surfaceView.release();
			ret = this.mMtgEngineBridge.removePreviewCanvas(findCanvas.renderer);
			this.mMtgEngineBridge.destroyRender(findCanvas.renderer);
			findCanvas.renderer = 0L;
		}
		this.mCanvasPreviewList.remove(findCanvas);
		return ret;
	}

	public final int subscribeVideo(int uid, int videoType, String sourceID)
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine) { return MtgErrorType.kErrorInvalidState; }
		return this.mMtgEngineBridge.subscribeVideo(uid, videoType, sourceID);
	}

	public final int unsubscribeVideo(int uid, String sourceID)
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine) { return MtgErrorType.kErrorInvalidState; }
		return this.mMtgEngineBridge.unsubscribeVideo(uid, sourceID);
	}

	/**
	 * Compared with canvas uids to tell the local user's canvas from remote ones; reset to 0 by
	 * _clearData.
	 */
	int mSelfUid = 0;

	/**
	 * Finds the canvas by parent identity. Remote canvases, and the local one while local video is
	 * closed, are created or updated. While local video is open, the local uid must reuse a canvas
	 * already known for this parent that is currently detached. For example, after
	 * removeVideoCanvas on the local canvas, a later call re-initialises it and re-attaches it
	 * without making a new renderer.
	 */
	public final int addOrUpdateVideoCanvas(ViewGroup parent, int uid, int mode, String bgColor, String sourceID)
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine) { return MtgErrorType.kErrorInvalidState; }
		
		MtgCanvas findCanvas = null;
		Iterator<MtgCanvas> iter = this.mCanvasList.iterator();
		while (iter.hasNext())
		{
			MtgCanvas canvas = iter.next();
			if (canvas.parent == parent)
			{
				findCanvas = canvas;

				break;
			}
		}
		// Falls through to the normal path when local video is not open.
		if (this.mSelfUid == uid)
		{
			//本地视频
			if (!this.mbOpenLocalVideo)
			{
				MtgLocalLog.debug("not open local video. mbOpenLocalVideo = false. uid = " + uid);
			} else
			{
				if (null == findCanvas)
				{
					MtgLocalLog.debug("openLocalVideo failed! findCanvas is null! mSelfUid = " + this.mSelfUid);
					return MtgErrorType.kErrorInvalidState;
				}
				// Prevents a second addView of the same container, which Android rejects while the
				// view still has a parent.
				if (findCanvas.added)
				{
					MtgLocalLog.debug("findCanvas has add canvas. mSelfUid = " + this.mSelfUid);
					return MtgErrorType.kErrorInvalidState;
				}
				findCanvas.added = true;
				findCanvas.container.init(this.mRootEglBase.getEglBaseContext(), new MtgRendererEventsForwarder(this), uid, sourceID);
				parent.addView(findCanvas.container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return 0;
			}
		}
		// New canvas: uid, source, background colour and render mode are stored, a native renderer
		// is created, and the canvas is listed, marked added and attached full-size before the
		// bridge registration is attempted.
		if (null == findCanvas)
		{
			MtgCanvas canvas = new MtgCanvas(this,(byte)0);
			canvas.uid = uid;
			canvas.sourceId = sourceID;
			canvas.container = new MtgVideoContainer(this.mContext);
			canvas.parent = parent;
			// Color.parseColor throws IllegalArgumentException for an unparsable colour, so a bad
			// bgColor fails before any view is attached.
			canvas.container.setBackgroundColor(Color.parseColor(bgColor));
			canvas.container.init(this.mRootEglBase.getEglBaseContext(), new MtgRendererEventsForwarderAlt(this), uid, sourceID);
			canvas.container.surfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
			canvas.container.setRenderMode(mode);
			canvas.renderer = this.mMtgEngineBridge.createRender(canvas.container.surfaceView);
			this.mCanvasList.add(canvas);
			canvas.added = true;
			parent.addView(canvas.container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Only the local user's canvas follows the mirror setting; remote canvases are never
			// mirrored.
			if (this.mSelfUid == uid) canvas.container.surfaceView.setMirror(_isNeedMirror());
			int ret = this.mMtgEngineBridge.addOrUpdateVideoCanvas(canvas.renderer, uid, mode, bgColor, sourceID);
			// A non-zero bridge result undoes the view, the list entry and the renderer, and is
			// returned to the caller.
			if (0 != ret)
			{
				parent.removeView(canvas.container);
				this.mCanvasList.remove(canvas);
				if (0L != canvas.renderer)
				{
					canvas.container.release();
					canvas.container.surfaceView.release();
					this.mMtgEngineBridge.destroyRender(canvas.renderer);
					canvas.renderer = 0L;
				}
				return ret;
			}
			return ret;
		}
		if (findCanvas.parent != parent)
		{
			MtgLocalLog.debug("findCanvas is not render canvas (invalid canvas). uid = " + uid);
			return MtgErrorType.kErrorInvalidCanvas;
		}
		// An existing canvas only has its background and render mode changed; its uid and source
		// stay as first registered.
		findCanvas.container.setBackgroundColor(Color.parseColor(bgColor));
		findCanvas.container.setRenderMode(mode);
		return 0;
	}

	/**
	 * Returns 500 when no video canvas matches. Otherwise the surface view is detached from its
	 * container and re-attached, and then its media-overlay z-order flag is set.
	 */
	public final int setZOrderVideoCanvas(ViewGroup parent, boolean mediaOverlay)
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine) { return MtgErrorType.kErrorInvalidState; }
		MtgCanvas findCanvas = null;
		Iterator<MtgCanvas> iter = this.mCanvasList.iterator();
		while (iter.hasNext())
		{
			MtgCanvas canvas = iter.next();
			if (canvas.parent == parent)
			{
				findCanvas = canvas;

				break;
			}
		}
		if (null == findCanvas) { return 500; }
		findCanvas.container.removeView(findCanvas.container.surfaceView);
		findCanvas.container.addView(findCanvas.container.surfaceView);
		findCanvas.container.surfaceView.setZOrderMediaOverlay(mediaOverlay);

		return 0;
	}

	/**
	 * Returns 500 when no video canvas matches. For the local canvas while local video is open,
	 * only the view is detached and released; the renderer and list entry are kept with added
	 * false so the canvas can be re-attached, and 0 is returned. Any other canvas closes the local
	 * source with reason 0 or unsubscribes the remote one, then is fully released and removed.
	 * That path returns the bridge's remove result, or 500 without a renderer.
	 */
	public final int removeVideoCanvas(ViewGroup parent)
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine) { return MtgErrorType.kErrorInvalidState; }
		MtgCanvas findCanvas = null;
		Iterator<MtgCanvas> iter = this.mCanvasList.iterator();
		while (iter.hasNext())
		{
			MtgCanvas canvas = iter.next();
			if (canvas.parent == parent)
			{
				findCanvas = canvas;
				break;
			}
		}
		if (null == findCanvas) { return 500; }
		if ((this.mSelfUid == findCanvas.uid) && (this.mbOpenLocalVideo))
		{
			if (!findCanvas.added)
			{
				MtgLocalLog.debug("canvas dint added into mCanvasList. uid = " + findCanvas.uid);
				return MtgErrorType.kErrorInvalidState;
			}
			if (null != findCanvas.container) parent.removeView(findCanvas.container);

			if (0L != findCanvas.renderer)
			{
				findCanvas.container.release();
				findCanvas.container.surfaceView.release();
			}
			findCanvas.added = false;
		} else
		{
			int ret;
			if (findCanvas.uid == this.mSelfUid)
			{
				// The bridge is called directly, so mbOpenLocalVideo, already false on this path,
				// is left unchanged.
				this.mMtgEngineBridge.closeVideo(findCanvas.sourceId, 0);
				findCanvas.added = false;
				MtgLocalLog.debug("self video closed mSelfUid = " + this.mSelfUid);
				
			} else
			{
				this.mMtgEngineBridge.unsubscribeVideo(findCanvas.uid, findCanvas.sourceId);
			}
			if (null != findCanvas.container)
			{
				parent.removeView(findCanvas.container);
				MtgLocalLog.debug("remove video container. uid = " + findCanvas.uid);
			}
			ret = 500;
			if (0L != findCanvas.renderer)
			{
				findCanvas.container.release();
				findCanvas.container.surfaceView.release();
				ret = this.mMtgEngineBridge.removeVideoCanvas(findCanvas.renderer);
				this.mMtgEngineBridge.destroyRender(findCanvas.renderer);
				findCanvas.renderer = 0L;
			}
			this.mCanvasList.remove(findCanvas);
		
			return ret;
		}
		return 0;
	}

	/**
	 * Passes event 10 to the routing manager with 3 for speaker and 1 otherwise; the routing
	 * manager gives these codes their meaning, and this call returns 0 whatever it does with them.
	 */
	public final int setDefaultSpeakerphone(boolean defaultToSpeaker)
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine) { return MtgErrorType.kErrorInvalidState; }

		this.mMtgAudioDeviceMgrImpl.audioRoutingMgr.sendEvent(10, defaultToSpeaker ? 3 : 1);

		return 0;
	}

	public final int setLoudspeakerStatus(boolean enableSpeaker)
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine) { return MtgErrorType.kErrorInvalidState; }
		// Event 11 with 1 to enable and 0 to disable; it returns 0 without checking the outcome.
		this.mMtgAudioDeviceMgrImpl.audioRoutingMgr.sendEvent(11, enableSpeaker ? 1 : 0);
		return 0;
	}

	/**
	 * Reads the system AudioManager directly, so it shows the current speakerphone state rather
	 * than the value last requested here.
	 */
	public final boolean loudspeakerStatus()
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine) return false;
		AudioManager audioManger = (AudioManager) this.mContext.getSystemService(Context.AUDIO_SERVICE);
		return audioManger.isSpeakerphoneOn();
	}

	public final int subscribeAudio(int uid)
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine) return MtgErrorType.kErrorInvalidState;

		return this.mMtgEngineBridge.subscribeAudio(uid);
	}

	public final int unsubscribeAudio(int uid)
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine) { return MtgErrorType.kErrorInvalidState; }
		return this.mMtgEngineBridge.unsubscribeAudio(uid);
	}

	public final int sendMessage(int uid, String content)
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine) { return MtgErrorType.kErrorInvalidState; }
		// The string overload goes through the bridge's sendStringMessage; the byte overload below
		// passes the length separately.
		return this.mMtgEngineBridge.sendStringMessage(uid, content);
	}

	public final int sendMessage(int uid, byte[] content, int size)
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine) { return MtgErrorType.kErrorInvalidState; }
		return this.mMtgEngineBridge.sendMessage(uid, content, size);
	}

	public final int sendChat(int devIndex, String content, String userName)
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine) { return MtgErrorType.kErrorInvalidState; }
		return this.mMtgEngineBridge.sendChat(devIndex, content, userName);
	}

	/**
	 * Same pattern as setEngineHandler: null frees the existing wrapper, and a non-null observer
	 * is wrapped only when no wrapper exists yet. The bridge always receives the current wrapper,
	 * possibly null.
	 */
	public final int setStatsObserver(IMtgEngineMediaStatsObserver statsObserver)
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine) { return MtgErrorType.kErrorInvalidState; }
		if (null == statsObserver)
		{
			if (null != this.mMtgEngineMediaStatsObserverImlJNI) ((MtgEngineMediaStatsObserverJNImpl) this.mMtgEngineMediaStatsObserverImlJNI).destroyRes();
			this.mMtgEngineMediaStatsObserverImlJNI = null;
		} else if (null == this.mMtgEngineMediaStatsObserverImlJNI)
		{
			this.mMtgEngineMediaStatsObserverImlJNI = new MtgEngineMediaStatsObserverJNImpl(statsObserver);
		}
		return this.mMtgEngineBridge.setStatsObserver(this.mMtgEngineMediaStatsObserverImlJNI);
	}

	/**
	 * Option 0 requires a String and is forwarded to the bridge. Option 2 requires an Integer and
	 * is handled locally: a value of 1 turns the mirror preference on and any other value turns it
	 * off. For example, with mirroring on, setOption(2, 0) turns it off and unmirrors the preview
	 * canvases and the local canvas; repeating the call changes nothing. Any other option returns
	 * kErrorNotSupport.
	 */
	public final int setOption(int optionId, Object optionValue)
	{
		MtgCheckUtil.checkThread();
		if (!this.mbCreateEngine) { return MtgErrorType.kErrorInvalidState; }
		int ret = 0;
		switch (optionId)
		{
		case 0:
			if (!(optionValue instanceof String)) ret = MtgErrorType.kErrorInvalidParam;
			else ret = this.mMtgEngineBridge.setOption(optionId, optionValue);
			break;
		case 2:
			if (!(optionValue instanceof Integer)) ret = MtgErrorType.kErrorInvalidParam;
			else
			{
				boolean mbDisableLocalViewMirror = 1 == ((Integer) optionValue).intValue();
				if (mbDisableLocalViewMirror != this.mbLocalVideoPreviewMirror)
				{
					this.mbLocalVideoPreviewMirror = mbDisableLocalViewMirror;
					// Re-applied only when the preference actually changes, so repeated identical
					// calls do not touch the canvases.
					_setMirror();
				}
			}
			break;
		default:
			ret = MtgErrorType.kErrorNotSupport;
		}
		return ret;
	}
}
