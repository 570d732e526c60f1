/*
 * Drives Android call audio output routing: it tracks wired-headset and Bluetooth-headset state,
 * picks a target route, applies it through AudioManager speakerphone and Bluetooth SCO calls, and
 * reports each change or failure to an ISccAudioDevicesEvHandler. initialize() must run first,
 * because it creates the handler, the route controller and the broadcast receivers that later
 * calls rely on. startMonitoring() then switches the audio mode to in-communication and sends
 * START to the route controller, and stopMonitoring() reverses this. Opening SCO arms a check
 * timer; checkScoState() retries until five start attempts are counted, then reports error 503 and
 * falls back through resetRouting(). Route, SCO and retry fields are shared mutable state with no
 * locking.
 */
package tb.sccengine.scc.audioroute;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import tb.sccengine.scc.ISccAudioDevicesEvHandler;
import tb.sccengine.scc.support.SccLogger;

public final class AudioRoutingManager {
    /**
     * Commands handed to RouteController.setState(); startMonitoring sends START and
     * stopMonitoring sends STOP.
     */
    private static final int START = 1;
    private static final int STOP = 2;
    private static final int ERROR = 4;

    private static final int pendingState = 1;
    private static final int connectingState = 2;
    private static final int connectedState = 3;

    /**
     * UNSET is -1, the same int as AudioRoutingDefault (0xffffffff), so an unset route logs as
     * "Default" in audioRouteToString.
     */
    public static final int UNSET = -1;

    /**
     * Route codes used as applyRouting targets and passed to the listener; getSystemRouting can
     * only report Headset, Earpiece, Speakerphone or HeadsetBluetooth.
     */
    public static final int AudioRoutingDefault = 0xffffffff;
    public static final int AudioRoutingHeadset = 0;
    public static final int AudioRoutingEarpiece = 1;
    public static final int AudioRoutingHeadsetOnly = 2;
    public static final int AudioRoutingSpeakerphone = 3;
    public static final int AudioRoutingLoudspeaker = 4;
    public static final int AudioRoutingHeadsetBluetooth = 5;

    /**
     * Message codes for sendEvent, carried in Message.what.
     */
    public static final int msgRoutingUpdate = 10;
    public static final int msgWiredPlug = 11;
    public static final int msgSdkScoFallback = 22;
    public static final int msgScoTimeout = 30;

    private static final int routeNone = 0;
    public static final int routeDefaultCode = 0;
    public static final int routeAlternateCode = 1;

    /**
     * SCO progress kept in scoState; scoStateName labels 0 to 3 as SCO_CONNECTING, SCO_CONNECTED,
     * SCO_DISCONNECTING and SCO_DISCONNECTED, so scoIdle logs as SCO_CONNECTING.
     */
    private static final int scoIdle = 0;
    private static final int scoOpening = 1;
    private static final int scoClosing = 2;
    private static final int scoClosed = 3;

    /**
     * Fixed delay of each posted SCO check and the step by which scoTimeoutMs grows; maxScoRetries
     * is the attempt count at which checkScoState gives up.
     */
    private static final int scoTimeoutBaseMs = 4000;
    private static final int maxScoRetries = 5;

    /**
     * Starts at 4000 and only grows, by scoRetryCount * 4000 on each startScoTimer call; it is
     * logged, but the posted delay stays at the base value.
     */
    private int scoTimeoutMs;

    public Context mContext;
    public ISccAudioDevicesEvHandler routingListener;

    boolean wiredHeadsetPlugged;    // 有线耳机状态
    /**
     * Route that resetRouting selects while a wired headset is plugged and no Bluetooth headset is
     * connected; starts UNSET.
     */
    int wiredRouting;               // 有线耳机路由

    boolean btHeadsetConnected;     // 蓝牙状态
    /**
     * 1 forces speakerphone in resetRouting, 0 makes the earpiece the final fallback, and any
     * other value (including UNSET) falls back to defaultRouting.
     */
    int routingMode;                // 语音路由模式
    int currentRouting;             // 当前路由
    int defaultRouting;             // 默认路由

    boolean routingPending;         // 切换开始
    int scoState;                   // sco状态
    /**
     * Counts SCO start attempts in the current cycle; applyRouting, updateScoRouting, startSco and
     * retries in checkScoState increment it, and it returns to 0 when checkScoState gives up or
     * resetScoRetry runs.
     */
    int scoRetryCount;              // sco当前重试次数
    /**
     * Set when Bluetooth routing begins and cleared when it is left; checkScoState retries only
     * while it is set, and applyRouting tears SCO down only if it is set.
     */
    boolean scoStarted;             // sco开始

    public BluetoothAdapter bluetoothAdapter;                   // 蓝牙适配器
    public BluetoothHeadset bluetoothHeadset;                   // 蓝牙耳机
    public BluetoothEventReceiver bluetoothReceiver;            // 蓝牙广播监听器

    public HeadsetPlugReceiver headsetReceiver;                 // 有线耳机事件监听
    public BluetoothProfile.ServiceListener profileListener;    // 蓝牙profile监听

    public AudioRouteHandler handler;                           // audio事件响应重试响应
    public RouteController routeController;

    /**
     * ScoConnectionCheck bound to this manager; startScoTimer posts it on the handler and
     * cancelScoTimer removes it.
     */
    private final Runnable scoTimeoutTask;

    /**
     * One cached controller per route kind, built lazily by obtainController.
     */
    private StartState speakerController;
    private ActiveState defaultController;
    private StopState scoController;

    /**
     * Guards startMonitoring and stopMonitoring so the mode change and START/STOP are sent once
     * per cycle.
     */
    public boolean monitoring;

    /**
     * Only records initial state; no receiver, handler or Bluetooth work happens until
     * initialize().
     */
    public AudioRoutingManager(Context context, ISccAudioDevicesEvHandler listener) {
        wiredHeadsetPlugged = false;
        wiredRouting = UNSET;
        btHeadsetConnected = false;
        routingMode = UNSET;
        scoState = scoClosed;
        routingPending = false;
        currentRouting = UNSET;
        defaultRouting = UNSET;
        scoStarted = false;
        scoTimeoutTask = new ScoConnectionCheck(this);
        monitoring = false;
        scoTimeoutMs = scoTimeoutBaseMs;
        scoController = null;
        speakerController = null;
        defaultController = null;

        mContext = context;
        routingListener = listener;
    }

    /**
     * Maps a route code to a controller: HeadsetOnly to the StopState instance, Earpiece to
     * StartState, and every other code to ActiveState. Each instance is created on first request
     * and reset() on every request, so callers get the shared instance in its reset condition;
     * e.g. obtainController(4) returns defaultController.
     */
    final RouteController obtainController(int target) {
        RouteController state;
        if (target == AudioRoutingHeadsetOnly) {
            if (scoController == null) {
                scoController = new StopState(this);
            }
            if (scoController != null) {
                scoController.reset();
            }
            state = scoController;
        } else if(target == AudioRoutingEarpiece) {
            if (speakerController == null) {
                speakerController = new StartState(this);
            }
            if (speakerController != null) {
                speakerController.reset();
            }
            state = speakerController;
        } else {
            if (defaultController == null) {
                defaultController = new ActiveState(this);
            }
            if (defaultController != null) {
                defaultController.reset();
            }
            state = defaultController;
        }
        return state;
    }

    /**
     * Removes every pending callback and message (a null token matches all), then drops the
     * context and listener, after which getAudioManager returns null and routing notifications are
     * only logged. Requires initialize() to have created the handler.
     */
    private void destroy() {
        handler.removeCallbacksAndMessages(null);
        mContext = null;
        routingListener = null;
    }

    /**
     * Returns 1 only when the context or AudioManager is missing; every Bluetooth shortcut or
     * failure below still returns 0, leaving wired-headset handling in place.
     */
    public final int initialize() {
        SccLogger.info("[ARoute]initialize enter");

        if(null == this.mContext) {
            SccLogger.error("[ARoute]context has been GCed");
            return 1;
        }
        AudioManager mAudioManager = this.getAudioManager();
        if (mAudioManager == null) {
            SccLogger.error("[ARoute]invalid context: can't get AudioManager");
            return 1;
        }

        // The handler runs on the calling thread's looper when it has one, otherwise on the main
        // looper; a null handler makes sendEvent drop messages.
        Looper looper = android.os.Looper.myLooper();
        if (looper != null) {
            this.handler = new AudioRouteHandler(this, looper);
        } else {
            looper = Looper.getMainLooper();
            if (looper != null) {
                this.handler = new AudioRouteHandler(this, looper);
            } else {
                this.handler = null;
            }
        }

        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetPlugReceiver(this);
        }

        // Seeds the plug state from AudioManager so routing reflects a headset that was already
        // plugged in.
        this.wiredHeadsetPlugged = mAudioManager.isWiredHeadsetOn();
        // Starts with the HeadsetOnly controller, the one startMonitoring sends START to.
        this.routeController = obtainController(AudioRoutingHeadsetOnly);

        SccLogger.info("[ARoute]Headset Plugged = " + wiredHeadsetPlugged);

        // The registered flag prevents double registration on repeated initialize() and tells
        // uninitialize whether unregistering is needed.
        if (!headsetReceiver.registered) {
            mContext.registerReceiver(headsetReceiver, new IntentFilter(
                    Intent.ACTION_HEADSET_PLUG));
            headsetReceiver.registered = true;
        }

        // Before Honeycomb, lacking BLUETOOTH permission ends setup here with success, so no
        // Bluetooth monitoring happens.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                && (this.mContext.checkCallingOrSelfPermission("android.permission.BLUETOOTH") != PackageManager.PERMISSION_GRANTED)) {
            SccLogger.error("[ARoute]do not support BT monitoring on this device");
            return 0;
        }

        // A second initialize() keeps the existing listener.
        if (profileListener != null) {
            SccLogger.error("[ARoute]BT service Listener already been initialized");
        } else {
            try {
                profileListener = new ProfileListener(this);
            } catch (Exception e) {
                SccLogger.error("[ARoute]initialize failed: unable to create BluetoothProfile.ServiceListener, err=" + e.getMessage());
            }
        }

        if (mContext.checkCallingOrSelfPermission("android.permission.BLUETOOTH") != PackageManager.PERMISSION_GRANTED) {
            SccLogger.error("[ARoute]has not BLUETOOTH permission");
            return 0;
        }

        try {
            if (this.bluetoothReceiver == null) {
                this.bluetoothReceiver = new BluetoothEventReceiver(this);
            }

            this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (this.bluetoothAdapter == null) {
                SccLogger.error("[ARoute]initialize: failed to get bt adapter!!");
                return 0;
            }

            // The proxy is delivered asynchronously to profileListener, so bluetoothHeadset can
            // still be null in the log below.
            this.bluetoothAdapter.getProfileProxy(mContext, profileListener, BluetoothProfile.HEADSET);

            // Seeds btHeadsetConnected from the adapter so resetRouting prefers Bluetooth when a
            // headset was already connected.
            if (this.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)
                    == BluetoothProfile.STATE_CONNECTED) {
                this.btHeadsetConnected = true;
            }
            SccLogger.info("[ARoute]BT headset BTHeadsetPlugged = " + this.btHeadsetConnected + " " + this.bluetoothHeadset);

            // 注册蓝牙广播
            IntentFilter intentFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
            intentFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // registerReceiver returns a matching sticky broadcast if one exists; when it is the
            // SCO update, its state extra seeds scoState: CONNECTED becomes scoOpening, anything
            // else scoClosed.
            if (!this.bluetoothReceiver.enabled) {
                Intent intent = mContext.registerReceiver(this.bluetoothReceiver,
                        intentFilter);
                this.bluetoothReceiver.enabled = true;
                if (intent != null && TextUtils.equals(intent.getAction(), AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)) {
                    switch(intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, 0)) {
                        case AudioManager.SCO_AUDIO_STATE_CONNECTED: {
                            SccLogger.info("[ARoute]initial BT SCO device connected");
                            this.scoState = scoOpening;
                            break;
                        }
                        default: {
                            SccLogger.info("[ARoute]initial BT SCO device unconnected");
                            this.scoState = scoClosed;
                            break;
                        }
                    }
                }
            }
        } catch(Exception e) {
            SccLogger.error("[ARoute]unable to create BluetoothHeadsetBroadcastReceiver, err:" + e.getMessage());
        }

        SccLogger.info("[ARoute]initialize leave");
        return 0;
    }

    /**
     * Releases what initialize() acquired: closes the headset proxy, forgets the listener and
     * unregisters each receiver only if its flag says it is registered, since unregisterReceiver
     * throws for receivers that are not registered. Any exception is logged and stops the
     * remaining steps.
     */
    private void uninitialize() {

        SccLogger.info("[ARoute]uninitialize");

        try {
            if(bluetoothAdapter != null) {
                bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, bluetoothHeadset);
                bluetoothAdapter = null;
            }

            if (profileListener != null) {
                profileListener = null;
            }

            if (mContext != null) {
                if (headsetReceiver != null && headsetReceiver.registered) {
                    mContext.unregisterReceiver(headsetReceiver);
                    headsetReceiver.registered = false;
                }

                if (bluetoothReceiver != null && bluetoothReceiver.enabled) {
                    mContext.unregisterReceiver(bluetoothReceiver);
                    bluetoothReceiver.enabled = false;
                }
            }

            headsetReceiver = null;
            bluetoothReceiver = null;
        } catch (Exception e){
            SccLogger.error("[ARoute]SccAudioRoutingMgr uninitialize fail: " + e);
        }
    }

    /**
     * The mode is switched to MODE_IN_COMMUNICATION before START so the controller acts in call
     * mode. Needs initialize() to have set routeController and a live context.
     */
    private void startMonitoring() {
        if (monitoring) {
            SccLogger.error("[ARoute]monitor ,has start");
            return;
        }

        monitoring = true;
        AudioManager am = getAudioManager();
        SccLogger.info("[ARoute]startMonitoring " + "mode[" + modeName(am.getMode()) + "], mic phone status =" + am.isMicrophoneMute());
        am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        SccLogger.info("[ARoute]startMonitoring " + "modify mode[" + modeName(am.getMode()) + "] ");
        routeController.setState(START);
    }

    /**
     * Reverse order: STOP goes to the controller while still in communication mode, then the mode
     * returns to MODE_NORMAL.
     */
    private void stopMonitoring() {
        if (!monitoring) {
            SccLogger.error("[ARoute]monitor ,has not start");
            return;
        }

        monitoring = false;
        routeController.setState(STOP);
        AudioManager am = getAudioManager();
        SccLogger.info("[ARoute]stopMonitoring " + "mode[" + modeName(am.getMode()) + "] ");
        am.setMode(AudioManager.MODE_NORMAL);
        SccLogger.info("[ARoute]stopMonitoring " + "modify mode[" + modeName(am.getMode()) + "] ");
    }

    /**
     * Posts msg as Message.what and arg as arg1 (arg2 is 0) to the handler thread; without a
     * handler the event is only logged.
     */
    public final void sendEvent(int msg, int arg) {
        SccLogger.info("[ARoute]sendEvent: ["+ msg + "], extra arg: "+ arg + "... " + handler);
        if (this.handler != null) {
            Message message = this.handler.obtainMessage(msg, arg, 0);
            this.handler.sendMessage(message);
        }
    }

    /**
     * Same proxy release as the start of uninitialize, without touching the receivers.
     */
    private void closeProxies() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, bluetoothHeadset);
            bluetoothAdapter = null;
        }

        if (profileListener != null) {
            profileListener = null;
        }
    }

    /**
     * Null once the context is gone; initialize and checkScoState check for that, while the other
     * callers assume a live context.
     */
    public final AudioManager getAudioManager() {
        return this.mContext == null ? null : (AudioManager)this.mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * After destroy() the listener is null and the change is only logged.
     */
    final void notifyRoutingChanged(int route) {
        if (this.routingListener != null) {
            SccLogger.info("[ARoute]notify audio routing=" + route + "[" + audioRouteToString(route) + "]");
            this.routingListener.onAudioRoutingChanged(route);
        }
        else {
            SccLogger.error("[ARoute]failed to get audio routing listener");
        }
    }

    /**
     * Applies target and always returns 0; any exception is logged and, if thrown before the
     * update, leaves currentRouting unchanged and the listener unnotified. Example: from
     * HeadsetBluetooth with scoStarted set, target Speakerphone turns speakerphone on, cancels the
     * SCO timer, stops SCO, then records and reports 3.
     */
    final int applyRouting(int target) {
        SccLogger.info("[ARoute]set audio output routing " + "from " + audioRouteToString(this.currentRouting)
                + " to " + audioRouteToString(target));
        try {
            AudioManager manager = getAudioManager();
            // Every non-Bluetooth target writes the speakerphone flag, on only for Speakerphone;
            // Bluetooth leaves it to startBluetoothSco, which turns it off.
            if (target != AudioRoutingHeadsetBluetooth)
            {
                manager.setSpeakerphoneOn(target == AudioRoutingSpeakerphone);
            }

            // A mismatch is only logged; getSystemRouting never yields Default, HeadsetOnly or
            // Loudspeaker, so those targets always log here.
            if (getSystemRouting() != target) {
                int actualRoute = getSystemRouting();
                SccLogger.info("[ARoute]different audio routing from target " + target + ", actual routing: " + actualRoute + "[" + audioRouteToString(actualRoute) + "]");
            }

            // bluetooth
            SccLogger.info("[ARoute]updateBluetoothSco sco started: " + this.scoStarted
                    + ", audio route target: " + target + "[" + audioRouteToString(target)
                    + "] current: " + this.currentRouting + "[" + audioRouteToString(this.currentRouting) + "]");

            // Opening path: mark SCO started and arm the check timer before starting SCO; scoState
            // goes to scoIdle and the attempt is counted.
            if (target == AudioRoutingHeadsetBluetooth) {
                // 准备打开连接
                int mode;
                this.scoStarted = true;
                startScoTimer();
                AudioManager am = getAudioManager();
                mode = am.getMode();

                SccLogger.info("[ARoute]try to opening bt sco " + this.scoRetryCount + " " + mode
                        + "[" + modeName(mode) + "] " + this.scoState + "[" + scoStateName(this.scoState) + "]"
                        + " sco on: " + am.isBluetoothScoOn());
                SccLogger.info("[ARoute]Off call sco support = " + am.isBluetoothScoAvailableOffCall());
                this.scoState = scoIdle;
                this.scoRetryCount++;
                startBluetoothSco(am);
            }
            else if (this.currentRouting == AudioRoutingHeadsetBluetooth && this.scoStarted) {
                this.scoStarted = false;
                cancelScoTimer();
                stopScoRouting();
            }

            // The route is recorded and reported even when the system route differs from it.
            this.currentRouting = target;
            notifyRoutingChanged(target);
            SccLogger.info("[ARoute]audio routing changed to " + audioRouteToString(this.currentRouting));
        } catch (Exception e) {
            SccLogger.error("[ARoute]set audio output routing failed:" + e);
        }
        return 0;
    }

    /**
     * Posts scoTimeoutTask after the fixed 4000 ms base. scoTimeoutMs grows by scoRetryCount *
     * 4000 per call; e.g. from 4000 with scoRetryCount 1 it becomes 8000. Requires a non-null
     * handler.
     */
    final void startScoTimer() {
        this.scoTimeoutMs += this.scoRetryCount * scoTimeoutBaseMs;
        SccLogger.info("[ARoute]start BT timer " + this.scoTimeoutMs);
        this.handler.postDelayed(this.scoTimeoutTask, scoTimeoutBaseMs);
    }

    /**
     * Removes only the posted runnable; msgScoTimeout messages are cleared separately in
     * stopScoRouting.
     */
    final void cancelScoTimer() {
        SccLogger.info("[ARoute]cancel BT timer");
        this.handler.removeCallbacks(this.scoTimeoutTask);
    }

    /**
     * Same SCO open/close steps as applyRouting, but without touching speakerphone, currentRouting
     * or the listener; always returns 0.
     */
    private int updateScoRouting(int target) {
        SccLogger.info("[ARoute]updateBluetoothSco sco started: " + this.scoStarted
                + ", audio route target: " + target + "[" + audioRouteToString(target)
                + "] current: " + this.currentRouting + "[" + audioRouteToString(this.currentRouting) + "]");

        if (target == AudioRoutingHeadsetBluetooth) {
            // 准备打开连接
            int mode;
            this.scoStarted = true;
            startScoTimer();
            AudioManager am = getAudioManager();
            mode = am.getMode();

            SccLogger.info("[ARoute]try to opening bt sco " + this.scoRetryCount + " " + mode
                    + "[" + modeName(mode) + "] " + this.scoState + "[" + scoStateName(this.scoState) + "]"
                    + " sco on: " + am.isBluetoothScoOn());
            SccLogger.info("[ARoute]Off call sco support = " + am.isBluetoothScoAvailableOffCall());
            this.scoState = scoIdle;
            this.scoRetryCount++;
            startBluetoothSco(am);
        }
        else if (this.currentRouting == AudioRoutingHeadsetBluetooth && this.scoStarted) {
            this.scoStarted = false;
            cancelScoTimer();
            stopScoRouting();
        }
        return 0;
    }

    /**
     * Opens SCO and counts an attempt without arming the timer or setting scoStarted.
     */
    private void startSco() {
        AudioManager am = getAudioManager();
        int mode;

        mode = am.getMode();
        SccLogger.info("[ARoute]try to opening bt sco " + this.scoRetryCount + " " + mode
                + "[" + modeName(mode) + "] " + this.scoState + "[" + scoStateName(this.scoState) + "]"
                + " sco on: " + am.isBluetoothScoOn());
        SccLogger.info("[ARoute]Off call sco support = " + am.isBluetoothScoAvailableOffCall());
        this.scoState = scoIdle;
        this.scoRetryCount++;
        startBluetoothSco(am);
    }

    /**
     * Log label for an AudioManager mode; unlisted modes become "Unknown <n>".
     */
    public static String modeName(int mode) {
        String modeDesc;
        if (AudioManager.MODE_IN_CALL == mode) {
            modeDesc = "MODE_IN_CALL";
        } else if (AudioManager.MODE_IN_COMMUNICATION == mode) {
            modeDesc = "MODE_IN_COMMUNICATION";
        } else if (AudioManager.MODE_NORMAL == mode) {
            modeDesc = "MODE_NORMAL";
        } else if (AudioManager.MODE_RINGTONE == mode) {
            modeDesc = "MODE_RINGTONE";
        } else {
            modeDesc = "Unknown " + mode;
        }
        return modeDesc;
    }

    /**
     * Log label by numeric value; values outside 0 to 3 become "Unknown <n>".
     */
    static String scoStateName(int state) {
        String stateDesc;
        switch (state) {
            case 0: {
                stateDesc = "SCO_CONNECTING";
                break;
            }
            case 1: {
                stateDesc = "SCO_CONNECTED";
                break;
            }
            case 2: {
                stateDesc = "SCO_DISCONNECTING";
                break;
            }
            case 3: {
                stateDesc = "SCO_DISCONNECTED";
                break;
            }
            default: {
                stateDesc = "Unknown " + state;
                break;
            }
        }
        return stateDesc;
    }

    /**
     * Requests SCO from AudioManager and, when the headset proxy is connected, also through the
     * headset's connectAudio by reflection. Reflection failures are printed and ignored, and any
     * other exception inside the try is logged, so those failures do not reach the caller.
     */
    final void startBluetoothSco(AudioManager am) {
        try {
            int mode;

            mode = am.getMode();
            SccLogger.info("[ARoute]doStartBTSco,sdk=" + Build.VERSION.SDK_INT +",sco on=" + am.isBluetoothScoOn() + ",mode=" + mode + "[" + modeName(mode) + "]");

            // Below API 22 the voice-call stream is muted while SCO opens; stopBluetoothSco and
            // stopScoRouting unmute it.
            if (Build.VERSION.SDK_INT < 22) {
                am.setStreamMute(AudioManager.STREAM_VOICE_CALL, true);
            }

            // Speakerphone is cleared first because it takes precedence over SCO, as
            // getSystemRouting also assumes.
            am.setSpeakerphoneOn(false);
            am.setBluetoothScoOn(true);
            am.startBluetoothSco();
            if (this.bluetoothHeadset != null) {
                // connectAudio is a hidden API, called via reflection
                try {
                    this.bluetoothHeadset.getClass().getMethod("connectAudio").invoke(this.bluetoothHeadset);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        } catch(Exception e) {
            SccLogger.error("[ARoute]doStartBTSco fail=" + e);
        }
        SccLogger.info("[ARoute]doStartBTSco done sco on: " + am.isBluetoothScoOn() + " " + am.getMode() + "[" + modeName(am.getMode()) + "]");
    }

    /**
     * Inverse of startBluetoothSco: SCO off in AudioManager, the hidden disconnectAudio by
     * reflection, then the stream unmute below API 22. Unlike startBluetoothSco it has no outer
     * catch.
     */
    private void stopBluetoothSco(AudioManager am) {
        SccLogger.info("[ARoute]doStopBTSco " + Build.VERSION.SDK_INT + " sco on: " + am.isBluetoothScoOn());

        am.setBluetoothScoOn(false);
        am.stopBluetoothSco();
        if (this.bluetoothHeadset != null) {
            // disconnectAudio is a hidden API, called via reflection
            try {
                this.bluetoothHeadset.getClass().getMethod("disconnectAudio").invoke(this.bluetoothHeadset);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        if (Build.VERSION.SDK_INT < 22) {
            am.setStreamMute(AudioManager.STREAM_VOICE_CALL, false);
        }
    }

    /**
     * Pending msgScoTimeout messages are removed first so a stale timeout is not handled after
     * teardown. Requires the handler and a live context.
     */
    final void stopScoRouting() {
        if(this.handler.hasMessages(msgScoTimeout)) {
            this.handler.removeMessages(msgScoTimeout);
        }

        int mode;
        AudioManager am = getAudioManager();
        mode = am.getMode();

        SccLogger.info("[ARoute]try to stopping bt sco " + mode + "[" + modeName(mode) + "] " + this.scoState
                + "[" + scoStateName(this.scoState) + "] sco on: " + am.isBluetoothScoOn());
        // scoState follows what AudioManager reports: scoClosed when SCO is already off, otherwise
        // scoClosing.
        if (!am.isBluetoothScoOn()) {
            this.scoState = scoClosed;
        }
        else {
            this.scoState = scoClosing;
        }
        SccLogger.info("[ARoute]doStopBTSco " + Build.VERSION.SDK_INT +" sco on: " + am.isBluetoothScoOn());
        am.setBluetoothScoOn(false);
        am.stopBluetoothSco();

        if (this.bluetoothHeadset != null) {
            // disconnectAudio is a hidden API, called via reflection
            try {
                this.bluetoothHeadset.getClass().getMethod("disconnectAudio").invoke(this.bluetoothHeadset);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        if (Build.VERSION.SDK_INT < 22) {
            am.setStreamMute(AudioManager.STREAM_VOICE_CALL, false);
        }
    }

    private void resetScoRetry() {
        this.scoRetryCount = 0;
    }

    /**
     * Checks whether SCO audio is up on the first connected headset device, then decides whether
     * to retry or give up. Audio counts as connected when isAudioConnected or the hidden isAudioOn
     * reports true. With no headset proxy it only logs, with no retry and no error.
     */
    private void checkScoState() {
        AudioManager am;
        List<BluetoothDevice> devices;
        BluetoothDevice device;
        boolean connected = true;

        am = getAudioManager();
        if(this.bluetoothHeadset == null) {
            SccLogger.error("[ARoute]no BT profile connected");
        }
        else {
            devices = this.bluetoothHeadset.getConnectedDevices();
            // Only the first connected device is examined; an empty list counts as not connected.
            if(devices.size() > 0) {
                device = devices.get(0);
                boolean av;
                {
                    av = false;
                    // isAudioOn is a hidden API, called via reflection
                    Object audioStatus = null;
                    try {
                        audioStatus = this.bluetoothHeadset.getClass().getMethod("isAudioOn").invoke(this.bluetoothHeadset);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                    // A null result from reflection leaves av false, so isAudioConnected alone
                    // decides.
                    if (audioStatus != null) {
                        av = ((Boolean)audioStatus).booleanValue();
                    }
                }

                if (!this.bluetoothHeadset.isAudioConnected(device) && !av)
                {
                    connected = false;
                    SccLogger.info("[ARoute]SCO is not connected with " + device.getName());
                }
                else {
                    connected = true;
                    SccLogger.info("[ARoute]SCO connected with " + device.getName());
                }
            }
            else {
                connected = false;
                SccLogger.error("[ARoute]no BT device connected.");
            }

            // Retries while fewer than five attempts are counted. Starting from 0, applyRouting
            // makes the count 1 and each failed check adds one, so checks at counts 1 to 4 retry
            // and the check at 5 gives up: five SCO starts in all. A connected or not-started SCO
            // below the limit does nothing.
            if (this.scoRetryCount < maxScoRetries) {
                SccLogger.info("[ARoute]attemps trying, bt sco started: " + this.scoStarted
                        + " sco connected: " + connected + " " + this.scoRetryCount + " times "
                        + this.scoState + "[" + scoStateName(this.scoState) + "]");
                if (this.scoStarted && !connected) {
                    startScoTimer();
                    // 再试一次
                    this.scoRetryCount++;
                    if (am != null) {
                        startBluetoothSco(am);
                    }
                    else {
                        SccLogger.error("[ARoute]attemps trying fail, am is null");
                    }
                }
            }
            else {
                // Gives up: the count returns to 0, the listener gets error 503, and resetRouting
                // picks a route again; if btHeadsetConnected is still set it may choose Bluetooth
                // again, beginning a new cycle at count 1.
                SccLogger.error("[ARoute]start BT sco timeout, actual routing: " + getSystemRouting());

                this.scoRetryCount = 0;

                if (this.routingListener != null) {
                    this.routingListener.onAudioRoutingError(503);
                }

                resetRouting();
            }
        }
    }

    /**
     * Recomputes the desired route and applies it only if currentRouting or the actual system
     * route differs, avoiding redundant AudioManager writes and notifications.
     */
    final void resetRouting() {
        int target;

        // routingMode 1 forces speakerphone regardless of connected devices.
        if (this.routingMode == 1) {
            SccLogger.info("[ARoute]reset(force) audio routing, default routing: " + audioRouteToString(this.defaultRouting)
                    + ", current routing: " + audioRouteToString(this.currentRouting)
                    + ", target routing: " + audioRouteToString(AudioRoutingSpeakerphone)
                    + ", actual system routing:" + audioRouteToString(getSystemRouting()));

            if (this.currentRouting != AudioRoutingSpeakerphone || getSystemRouting() != AudioRoutingSpeakerphone) {
                applyRouting(AudioRoutingSpeakerphone);
            }
        }
        else {
            // Priority: Bluetooth headset, then wired headset (wiredRouting), then defaultRouting
            // unless routingMode is 0, which picks the earpiece. E.g. routingMode UNSET with
            // nothing connected and defaultRouting UNSET gives target -1, which applyRouting
            // applies with speakerphone off and reports as Default.
            if (this.btHeadsetConnected) {
                target = AudioRoutingHeadsetBluetooth;
            }
            else if (this.wiredHeadsetPlugged) {
                target = this.wiredRouting;
            }
            else if (this.routingMode != 0) {
                target = this.defaultRouting;
            }
            else {
                target = AudioRoutingEarpiece;
            }
            SccLogger.info("[ARoute]reset audio routing, default routing: " + audioRouteToString(this.defaultRouting)
                    + ", current routing: " + audioRouteToString(this.currentRouting)
                    + ", target routing: " + audioRouteToString(target)
                    + ", actual system routing: " + audioRouteToString(getSystemRouting()));
            if (this.currentRouting != target || getSystemRouting() != this.currentRouting) {
                applyRouting(target);
            }
        }
    }

    /**
     * Codes outside -1 to 5 print "Unknown".
     */
    static String audioRouteToString(int route) {
        String routeDesc;
        switch(route)
        {
            case AudioRoutingDefault: {
                routeDesc = "Default";
                break;
            }
            case AudioRoutingHeadset: {
                routeDesc = "Headset";
                break;
            }
            case AudioRoutingEarpiece: {
                routeDesc = "Earpiece";
                break;
            }
            case AudioRoutingHeadsetOnly: {
                routeDesc = "HeadsetOnly";
                break;
            }
            case AudioRoutingSpeakerphone: {
                routeDesc = "Speakerphone";
                break;
            }
            case AudioRoutingLoudspeaker: {
                routeDesc = "Loudspeaker";
                break;
            }
            case AudioRoutingHeadsetBluetooth: {
                routeDesc = "HeadsetBluetooth";
                break;
            }
            default: {
                routeDesc = "Unknown";
                break;
            }
        }
        return routeDesc;
    }

    /**
     * Infers the live route from AudioManager flags in precedence order: speakerphone, then SCO or
     * A2DP, then wired headset, else earpiece. Needs a live context, since the manager is used
     * without a null check.
     */
    final int getSystemRouting() {
        int route;
        AudioManager manager = getAudioManager();

        if(manager.isSpeakerphoneOn()) {
            route = AudioRoutingSpeakerphone;
        }
        else if (manager.isBluetoothScoOn() || manager.isBluetoothA2dpOn()) {
            route = AudioRoutingHeadsetBluetooth;
        }
        else if (manager.isWiredHeadsetOn()) {
            route = AudioRoutingHeadset;
        }
        else
        {
            route = AudioRoutingEarpiece;
        }

        return route;
    }

    /**
     * True when the given permission is granted to the calling process or to this app.
     */
    private static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
