package tb.mtgengine.mtg.util.audio;

import android.Manifest;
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

import tb.mtgengine.mtg.IMtgAudioDevicesEvHandler;
import tb.mtgengine.mtg.util.MTGLOG;

public final class AudioRoutingManager {

	// unset default value
	public static final int UNSET = 0xffffffff;

	/// Head phone
	public static final int AudioRoutingHeadset = 0;
	/// Device earpiece
	public static final int AudioRoutingEarpiece = 1;
	/// Head phone with microphone if available
	public static final int AudioRoutingHeadsetOnly = 2;
	/// Device speaker
	public static final int AudioRoutingSpeakerphone = 3;
	public static final int AudioRoutingLoudspeaker = 4;
	/// Bluetooth device
	public static final int AudioRoutingHeadsetBluetooth = 5;
	/// Default route, leave unchanged
	public static final int AudioRoutingDefault = -1;

	/// Context object, required for device interaction
	public Context mContext;

	/// Routing state
	public RoutingState routingState;

	/// Audio routing event listener
	public IMtgAudioDevicesEvHandler audioDevicesListener;

	/// handler for routing events and the BT timer
	public RoutingHandler routeHandler;

	// Wired headset plug receiver
	public HeadsetPlugReceiver headsetPlugReceiver;
	// Bluetooth connectivity change receiver
	public BluetoothStateReceiver btStateReceiver;
	public BluetoothProfile.ServiceListener btServiceListener;

	public BluetoothAdapter btAdapter;
	public BluetoothHeadset btHeadset;

	/// Headset connection state
	boolean headsetPlugged = false;

	/// Routing for the wired headset, default to non-routing, invalid state
	int wiredRouting = AudioRoutingDefault;

	/// Bluetooth connection state
	boolean btHeadsetPlugged = false;

	/// Forced Audio routing, default to non-routing, invalid state
	public int forcedRouting = AudioRoutingDefault;

	// current routing state
	int currentRouting = AudioRoutingDefault;

	// default routing when plugged-out not BT headset
	int defaultRouting = AudioRoutingDefault;

	// BT SCO state variables
	private static final int SCO_CONNECTING = 0;
	private static final int SCO_CONNECTED = 1;
	private static final int SCO_DISCONNECTING = 2;
	private static final int SCO_DISCONNECTED = 3;

	boolean scoStopPending = false;
	// BT SCO connection state
	int scoState = SCO_DISCONNECTED;

	// indicator whether BT SCO has started
	boolean btScoStarted = false;

	// BT controller timing parameters
	private static final int BT_TIMER_STEP_MS = 4000;
	private int btTimerDelay = BT_TIMER_STEP_MS;

	// maximum number of SCO start attempts
	private static final int MAX_SCO_RETRIES = 5;
	// SCO retry counter
	int scoRetryCount;

	// message id of the BT timeout
	public static final int MSG_BT_TIMEOUT = 0x1E;

	/// audio routing state, internal messages
	private static final int START = 1;
	private static final int STOP = 2;
	private static final int ERROR = 4;

	// events
	private static final int EVENT_START_ROUTING = 1;
	private static final int EVENT_STOP_ROUTING = 2;
	private static final int EVENT_SCO_CHANGED = 3;

	public static final int EVENT_HEADSET_CHANGED = 10;
	public static final int EVENT_BT_CHANGED = 11;

	// default state
	private static final int STATE_NONE = 0;

	// headset on/off for initialization
	public static final int STATE_HEADSET_OFF = 0;
	public static final int STATE_HEADSET_ON = 1;

	// below this API level the voice call stream is muted while SCO is started
	public static final int MIN_SDK_UNMUTE = 22;

	/**
	 * Filled lazily by selectState: headsetState holds StopState, earpieceState holds StartState
	 * and speakerState holds ScoRoutingState.
	 */
	private StopState headsetState = null;
	private StartState earpieceState = null;
	private ScoRoutingState speakerState = null;

	// is started for monitoring bluetooth(sco) state, default to false
	public boolean monitoring = false;

	// checks the SCO connection when the BT timer fires
	private final Runnable btTimeoutTask = new ScoConnectionChecker(this);

	// checks whether the given permission is granted
	private static boolean hasPermission(Context context, String permission) {
        int perm = context.checkCallingOrSelfPermission(permission);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

	// keeps the context and the listener for routing events
	public AudioRoutingManager(Context context, IMtgAudioDevicesEvHandler listener) {
		mContext = context;
		audioDevicesListener = listener;
	}

	/*
	 * Selects the routing controller state object for the given action
	 * and resets it.
	 */
	final RoutingState selectState(int newState) {
		BaseRoutingState res = null;

		// Each action has one state object, created on first use and reset every time it is
		// selected. Any value other than STOP or START gives the SCO state.
		if (newState == STOP) {
			if (headsetState == null) {
				headsetState = new StopState(this);
			}

			if (headsetState != null) {
				headsetState.reset();
			}

			res = headsetState;
		} else if (newState == START) {
			if (earpieceState == null) {
				earpieceState = new StartState(this);
			}

			if (earpieceState != null) {
				earpieceState.reset();
			}

			res = earpieceState;
		} else {
			if (speakerState == null) {
				speakerState = new ScoRoutingState(this);
			}

			if (speakerState != null) {
				speakerState.reset();
			}

			res = speakerState;
		}

		return res;
	}

	// destroy method, remove message and callback from current thread queue
	private void destroy() {
		// remove messages and callback from current loop queue
		routeHandler.removeCallbacksAndMessages(null);

		// drop references
		mContext = null;
		audioDevicesListener = null;
	}

	// checks whether SCO is connected, then retries or gives up
	private static void checkScoConnectionFor(AudioRoutingManager ref) {
		AudioManager mgr = ref.getAudioManager();

		boolean scoConnected = false;

		// Without a headset proxy nothing is retried, reported or reset, and no further check is
		// scheduled from here.
		if (ref.btHeadset == null) {
			MTGLOG.error("[ARoute]no BT profile connected");
		} else {
			List<BluetoothDevice> conDevs = ref.btHeadset.getConnectedDevices();
			if (conDevs.size() > 0) {
				BluetoothDevice dev = conDevs.get(0);
				// extract method via reflection
				Object obj = null;
				try {
					// isAudioOn is not public BluetoothHeadset API. If the lookup or call fails,
					// obj stays null and isAudioConnected alone decides. Only the first connected
					// device is examined.
					obj = ref.btHeadset.getClass().getMethod("isAudioOn").invoke(ref.btHeadset);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}

				if (ref.btHeadset.isAudioConnected(dev) || (obj != null && (Boolean)obj)) {
					scoConnected = true;
					MTGLOG.info("[ARoute]SCO connected with " + dev.getName());
				} else {
					MTGLOG.info("[ARoute]SCO is not connected with " + dev.getName());
				}
			} else {
				MTGLOG.error("[ARoute]no BT device connected.");
			}

			// Retry budget: tryOpenBtSco counts the first attempt, so scoRetryCount goes from 0 to
			// 1 before the first check. Checks at 1 to 4 re-arm the timer and start SCO again. The
			// check at 5 gives up unless SCO is connected, so SCO is started five times at most
			// before error 503 and a routing reset.
			if (ref.scoRetryCount < MAX_SCO_RETRIES || scoConnected) {
				MTGLOG.info("[ARoute]attemps trying, bt sco started: " + ref.btScoStarted + " sco connected: " + scoConnected + " " + ref.scoRetryCount + " times " + ref.scoState + "[" + scoStateToString(ref.scoState) + "]");

				// try to start BT timer for timeout checking
				if (ref.btScoStarted && !scoConnected) {
					// A retry happens only while SCO is wanted and not yet up. When SCO is
					// connected, or btScoStarted is false, the timer is not re-armed and the
					// checks end.
					ref.startBtTimer();
					ref.scoRetryCount++;

					// start BT SCO again
					ref.startBtSco(mgr);
				}
			} else {
				MTGLOG.error("[ARoute]start BT sco timeout, actual routing: " + ref.getActualRouting());

				// reset sco retry counter
				ref.scoRetryCount = 0;

				if (ref.audioDevicesListener != null) {
					ref.audioDevicesListener.onAudioRoutingError(503);
				}

				ref.resetRouting();
			}
		}

	}

	/**
	 * Uninitialize current <code>AudioRoutingManager</code> object
	 */
	private void uninitialize() {
		MTGLOG.info("[ARoute]uninitialize");

		// uninitialize the BluetoothHeadset
    	try {
    		if (btAdapter != null) {
                btAdapter.closeProfileProxy(BluetoothProfile.HEADSET, btHeadset);
                btAdapter = null;
            }
    		
    		if (btServiceListener != null) {
    			btServiceListener = null;
    		}

    		// now we can unregister the receivers
    		if (mContext != null) {
    			// unregisterReceiver throws for a receiver that is not registered, so the
    			// registered flags gate each call. The surrounding try ends the teardown at the
    			// first exception and skips the later steps.
    			if (headsetPlugReceiver != null && headsetPlugReceiver.registered) {
    				mContext.unregisterReceiver(headsetPlugReceiver);
        			headsetPlugReceiver.registered = false;
    			}

    			// unregister the bluetooth receiver
    			if (btStateReceiver != null && btStateReceiver.registered) {
    				mContext.unregisterReceiver(btStateReceiver);
        			btStateReceiver.registered = false;
    			}
    		}

    		// clear reference as soon as possible
    		headsetPlugReceiver = null;
    		btStateReceiver = null;
        } catch (Exception e) {
		    MTGLOG.error("[ARoute]MtgAudioRoutingMgr uninitialize fail: " + e);
		}
	}

	// switch to communication mode and start the routing state
	private void startMonitoring() {
		if (monitoring) {
			MTGLOG.error("[ARoute]monitor ,has start");
		} else {
			monitoring = true;
			AudioManager audioManager = getAudioManager();
			MTGLOG.info("[ARoute]startMonitoring mode[" + modeToString(audioManager.getMode()) + "] ");
			// Communication mode is set before the START state is entered. The monitoring flag
			// makes a second call only log.
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			MTGLOG.info("[ARoute]startMonitoring modify mode[" + modeToString(audioManager.getMode()) + "] ");
			routingState.setState(START);
		}
	}

	// stop the routing state, reset routing and go back to normal mode
	private void stopMonitoring() {
		if (!monitoring) {
			MTGLOG.error("[ARoute]monitor ,has not start");
		} else {
			// forcedRouting is cleared before resetRouting so that the reset picks a device-based
			// route. Communication mode is left only after routing is reset.
			forcedRouting = AudioRoutingDefault;
			monitoring = false;
			routingState.setState(STOP);
			resetRouting();
			AudioManager audioManager = getAudioManager();
			MTGLOG.info("[ARoute]stopMonitoring mode[" + modeToString(audioManager.getMode()) + "] ");
			audioManager.setMode(AudioManager.MODE_NORMAL);
			MTGLOG.info("[ARoute]stopMonitoring modify mode[" + modeToString(audioManager.getMode()) + "] ");
		}
	}

    /**
     * Initialize current <code>AudioRoutingManager</code> object
     * @return 1 if there is no context or AudioManager, else 0
     */
    public final int initialize() {
    	// Returns 1 only when there is no context or no AudioManager. A missing Bluetooth
    	// permission or adapter still returns 0, with only wired headset monitoring set up.
    	MTGLOG.info("[ARoute]initialize enter");

    	// check whether provide valid context
    	if (mContext == null) {
    		MTGLOG.error("[ARoute]context has been GCed");
    		return 1;
    	}

    	// get audio (system) manager
		AudioManager mgr = getAudioManager();
        if (mgr == null) {
        	MTGLOG.error("[ARoute]invalid context: can't get AudioManager");
        	return 1;
        } else {
        	// construct Handler for receiver
        	Looper looper = Looper.myLooper();
            // The handler runs on the calling thread's looper if it has one, else on the main
            // looper. routeHandler stays null only if neither exists, and sendEvent then drops
            // events.
            if (looper != null) {
                routeHandler = new RoutingHandler(this, looper);
            } else {
            	looper = Looper.getMainLooper();
            	if (looper != null) {
                    routeHandler = new RoutingHandler(this, looper);
                } else {
                	routeHandler = null;
                }
            }

            if (headsetPlugReceiver == null) {
            	headsetPlugReceiver = new HeadsetPlugReceiver(this);
            }

            // update headset plug
            headsetPlugged = mgr.isWiredHeadsetOn();

            // start in the stop state
    		routingState = selectState(STOP);

            MTGLOG.info("[ARoute]Headset Plugged = " + headsetPlugged);
    		// register headset receiver
            if (!headsetPlugReceiver.registered) {
            	// register broadcast receiver
            	mContext.registerReceiver(headsetPlugReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
            	headsetPlugReceiver.registered = true;
            }

            if (Build.VERSION.SDK_INT < 11) {
            	if (mContext.checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            		MTGLOG.error("[ARoute]do not support BT monitoring on this device");

            		// return here. Since Bluetooth routing is not supported on device.
            		return 0;
            	}
            }

            if (btServiceListener != null) {
            	MTGLOG.error("[ARoute]BT service Listener already been initialized");
            } else {
            	// create the Bluetooth service listener
            	try {
                	btServiceListener = new HeadsetServiceListener(this);
				} catch (Exception e) {
				    MTGLOG.error("[ARoute]initialize failed: unable to create BluetoothProfile.ServiceListener, err=" + e.getMessage());
				}
            }

            // check bluetooth permissions
        	boolean btHeadsetCon = true;
           	if (mContext.checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
        	    btHeadsetCon = false;
            }

        	if (!btHeadsetCon) {
        		MTGLOG.error("[ARoute]has not BLUETOOTH permission");
        		return 0;
        	}

       	 	// setup BT headset receiver on the last
			try {
				// setup BT headset receiver
	            if (btStateReceiver == null) {
	            	btStateReceiver = new BluetoothStateReceiver(this);
	            }

	            btAdapter = BluetoothAdapter.getDefaultAdapter();
	            if (btAdapter == null) {
	            	MTGLOG.error("[ARoute]initialize: failed to get bt adapter!!");
	            	return 0;
	            }

	            // get the proxy object for the bluetooth headset
	            btAdapter.getProfileProxy(mContext, btServiceListener, BluetoothProfile.HEADSET);
	            
	            // check BT headset state
                if (BluetoothProfile.STATE_CONNECTED == btAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)) {
                	btHeadsetPlugged = true;
                }
                
                // getProfileProxy delivers the proxy later through btServiceListener, so btHeadset
                // may still be null at this point.
                MTGLOG.info("[ARoute]BT headset BTHeadsetPlugged = " + btHeadsetPlugged + " " + btHeadset);
                
            	// register for headset connection, audio, SCO and adapter state changes
            	IntentFilter btFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            	btFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
            	btFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
            	btFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

            	// The registered flag prevents a double registration and lets uninitialize
            	// unregister only what was registered.
            	if (!btStateReceiver.registered) {
            		Intent intent = mContext.registerReceiver(btStateReceiver, btFilter);
                	btStateReceiver.registered = true;

            		// get the current sco state
                	if (intent != null && TextUtils.equals(intent.getAction(), AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)) {
                		// ACTION_SCO_AUDIO_STATE_UPDATED is sticky, so registerReceiver returns
                		// its last value and gives the SCO state at start. The returned intent can
                		// belong to another filtered action, hence the action check. Any state but
                		// connected counts as disconnected.
                		int audioState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
                    	switch (audioState) {
                    		case AudioManager.SCO_AUDIO_STATE_CONNECTED:
        						MTGLOG.info("[ARoute]initial BT SCO device connected");
        						scoState = SCO_CONNECTED;
        						break;
        					default:
        						MTGLOG.info("[ARoute]initial BT SCO device unconnected");
        						scoState = SCO_DISCONNECTED;
        						break;
        				}
                	}
            	}
			} catch (Exception e) {
				MTGLOG.error("[ARoute]unable to create BluetoothHeadsetBroadcastReceiver, err:" + e.getMessage());
			}

        	MTGLOG.info("[ARoute]initialize leave");
        }

        return 0;
    }
    
    public final AudioManager getAudioManager() {
    	return mContext == null ? null : (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    final void notifyRoutingChanged(int real) {
    	if (audioDevicesListener != null) {
    		MTGLOG.info("[ARoute]notify audio routing=" + real + "[" + audioRouteToString(real) + "]");
			audioDevicesListener.onAudioRoutingChanged(real);
    	} else {
			MTGLOG.error("[ARoute]failed to get audio routing listener");
		}
    }

    /**
     * Set the audio routing, this will call system level api to switch the audio on device
     * @param route - routing that should be settled
     * @return always 0
     */
	final int setRouting(int route) {
		int ret = 0;
    	int real = 0;

    	MTGLOG.info("[ARoute]set audio output routing from " + audioRouteToString(currentRouting) + " to " + audioRouteToString(route));

    	// Any exception is logged and swallowed. If it comes before the update below,
    	// currentRouting and the listener are left untouched.
    	try {
    		AudioManager audioManager = getAudioManager();
        	
        	// use speakerphone in speaker routing scenario
        	if (route != AudioRoutingHeadsetBluetooth) {
        		// For the Bluetooth route the speakerphone is left as it is here, because
        		// startBtSco turns it off itself.
        		audioManager.setSpeakerphoneOn(route == AudioRoutingSpeakerphone);
        	}
        	
        	real = getActualRouting();
        	if (real != route) {
        		real = getActualRouting();
        		MTGLOG.info("[ARoute]different audio routing from target " + route + ", actual routing: " + real + "[" + audioRouteToString(real) + "]");
        	}

        	// start or stop BT SCO for the new routing
        	ret = updateBluetoothSco(route);

        	// update routing
        	currentRouting = route;
        	// currentRouting is updated only after updateBluetoothSco, which needs the previous
        	// value to know whether SCO has to stop. The listener gets the requested route, which
        	// can differ from the actual one logged above.
        	notifyRoutingChanged(route);

        	MTGLOG.info("[ARoute]audio routing changed to " + audioRouteToString(currentRouting));
		} catch (Exception e) {
		    // catch any exception here.
			MTGLOG.error("[ARoute]set audio output routing failed:" + e);
		}

    	return ret;
    }

    /**
     * start the delay timer that check whether bluetooth device connected
     */
    final void startBtTimer() {
    	// increase BT timer delay step by step
    	btTimerDelay += BT_TIMER_STEP_MS * scoRetryCount;
    	// btTimerDelay grows by BT_TIMER_STEP_MS times the retry count on every start. From 4000,
    	// starts at counts 1, 2 and 3 give 8000, 16000 and 28000. The post below always waits
    	// BT_TIMER_STEP_MS.
    	MTGLOG.info("[ARoute]start BT timer " + btTimerDelay);

		routeHandler.postDelayed(btTimeoutTask, BT_TIMER_STEP_MS);
    }

    /**
     * cancel the delay timer that check whether bluetooth device connected
     */
    final void cancelBtTimer() {
    	MTGLOG.info("[ARoute]cancel BT timer");
    	// remove outstanding bluetooth timer
		routeHandler.removeCallbacks(btTimeoutTask);
    }

    private int updateBluetoothSco(int route) {
    	MTGLOG.info("[ARoute]updateBluetoothSco sco started: " + btScoStarted + ", audio route target: " + route + "[" + audioRouteToString(route) + "] current: " + currentRouting + "[" + audioRouteToString(currentRouting) + "]");

    	// Choosing Bluetooth always starts a new attempt and a new timer. Leaving Bluetooth stops
    	// SCO only when the previous route was Bluetooth and SCO was started. Other changes leave
    	// SCO untouched.
    	if (route == AudioRoutingHeadsetBluetooth) {
    		btScoStarted = true;
    		startBtTimer();
        	tryOpenBtSco();
    	} else if (currentRouting == AudioRoutingHeadsetBluetooth) {
    		if (btScoStarted) {
				// stop BT SCO
				btScoStarted = false;
				
				// remove BT timer
				cancelBtTimer();
				
				// stop bluetooth sco
				stopBtSco();
    		}
    	}

        return 0;
    }

    // start BT SCO and count the attempt
    private void tryOpenBtSco() {
    	// retrieve audio manager
    	AudioManager audioManager = getAudioManager();

    	int mode = audioManager.getMode();
    	MTGLOG.info("[ARoute]try to opening bt sco " + scoRetryCount + " " + mode + "[" + modeToString(mode) + "] " + scoState + "[" + scoStateToString(scoState) + "] sco on: " + audioManager.isBluetoothScoOn());
    	MTGLOG.info("[ARoute]Off call sco support = " + audioManager.isBluetoothScoAvailableOffCall());

    	// The attempt is counted here, before the first timeout check reads scoRetryCount.
    	scoState = SCO_CONNECTING;
    	scoRetryCount++;

    	startBtSco(audioManager);
    }

    // map audio mode to string, for debugging purpose
    public static String modeToString(int mode) {
    	String ret = "";
    	switch (mode) {
    		case AudioManager.MODE_IN_CALL:
				ret = "MODE_IN_CALL";
				break;
			case AudioManager.MODE_NORMAL:
				ret = "MODE_NORMAL";
				break;
			case AudioManager.MODE_RINGTONE:
				ret = "MODE_RINGTONE";
				break;
			case AudioManager.MODE_IN_COMMUNICATION:
				ret = "MODE_IN_COMMUNICATION";
				break;
			default:
				ret = "Unknown " + mode;
				break;
		}

    	return ret;
    }

    static String scoStateToString(int state) {
    	String ret = "";

    	switch (state){
    		case SCO_CONNECTING:
				ret = "SCO_CONNECTING";
				break;
			case SCO_CONNECTED:
				ret = "SCO_CONNECTED";
				break;
			case SCO_DISCONNECTING:
				ret = "SCO_DISCONNECTING";
				break;
			case SCO_DISCONNECTED:
				ret = "SCO_DISCONNECTED";
				break;
			default:
				ret = "Unknown " + state;
				break;
    	}

    	return ret;
    }

    /*
     * doStartBTSco: routes audio to BT SCO and asks the headset to connect audio
     */
    final void startBtSco(AudioManager mgr) {
        try {
        	int mode = mgr.getMode();
        	MTGLOG.info("[ARoute]doStartBTSco,sdk=" + Build.VERSION.SDK_INT +
        			",sco on=" + mgr.isBluetoothScoOn() + ",mode=" + mode + "[" + AudioRoutingManager.modeToString(mode) + "]");

        	// Below API 22 the voice call stream is muted while SCO starts. Both stop paths unmute
        	// it on the same condition.
        	if (Build.VERSION.SDK_INT < MIN_SDK_UNMUTE) {
    			mgr.setStreamMute(AudioManager.STREAM_VOICE_CALL, true);
    		}

            // The speakerphone goes off first, since getActualRouting reports Speakerphone ahead
            // of Bluetooth whenever it is on.
            mgr.setSpeakerphoneOn(false);
            mgr.setBluetoothScoOn(true);

            mgr.startBluetoothSco();
            
			if (btHeadset != null) {
				// hidden API, called via reflection
				try {
					// connectAudio is not public API. Failures are only printed, and SCO then
					// rests on startBluetoothSco alone.
					btHeadset.getClass().getMethod("connectAudio").invoke(btHeadset);
				} catch (NoSuchMethodException e1) {
					e1.printStackTrace();
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				} catch (InvocationTargetException e1) {
					e1.printStackTrace();
				}
            }
        } catch (Exception e) {
		    MTGLOG.error("[ARoute]doStartBTSco fail=" + e);
		}

        MTGLOG.info("[ARoute]doStartBTSco done sco on: " + mgr.isBluetoothScoOn() + " " + mgr.getMode() + "[" + modeToString(mgr.getMode()) + "]");
    }

    /**
     * Stop bluetooth sco and release the headset audio
     */
    private void stopBtScoOnly(AudioManager mgr) {
    	// Releases SCO like stopBtSco, but leaves scoState and the handler queue untouched.
    	MTGLOG.info("[ARoute]doStopBTSco " + Build.VERSION.SDK_INT + " sco on: " + mgr.isBluetoothScoOn());

        // release the BT SCO
        mgr.setBluetoothScoOn(false);

        mgr.stopBluetoothSco();

        if (btHeadset != null) {
			try {
				btHeadset.getClass().getMethod("disconnectAudio").invoke(btHeadset);
			} catch (NoSuchMethodException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
			}
        }

        if (Build.VERSION.SDK_INT < MIN_SDK_UNMUTE) {
        	mgr.setStreamMute(AudioManager.STREAM_VOICE_CALL, false);
        }
    }

    final void stopBtSco() {
    	// drop a pending BT timeout message
		if (routeHandler.hasMessages(MSG_BT_TIMEOUT)) {
			routeHandler.removeMessages(MSG_BT_TIMEOUT);
		}

        AudioManager audioManager = getAudioManager();

    	int mode = audioManager.getMode();
    	MTGLOG.info("[ARoute]try to stopping bt sco " + mode + "[" + modeToString(mode) + "] " + scoState + "[" + AudioRoutingManager.scoStateToString(scoState) + "] sco on: " + audioManager.isBluetoothScoOn());

        // check it again ...
        if (!audioManager.isBluetoothScoOn()) {
        	scoState = SCO_DISCONNECTED;
        } else {
        	scoState = SCO_DISCONNECTING;
        }

    	MTGLOG.info("[ARoute]doStopBTSco " + Build.VERSION.SDK_INT + " sco on: " + audioManager.isBluetoothScoOn());

        // release the BT SCO
        audioManager.setBluetoothScoOn(false);

        audioManager.stopBluetoothSco();
        
        if (btHeadset != null) {
			try {
				btHeadset.getClass().getMethod("disconnectAudio").invoke(btHeadset);
			} catch (NoSuchMethodException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
			}
            
        }

        if (Build.VERSION.SDK_INT < MIN_SDK_UNMUTE) {
        	audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, false);
        }
    }

    private void resetScoRetryCount() {
    	scoRetryCount = 0;
    }

    /**
     * Same decision as checkScoConnectionFor, applied to this instance.
     */
    private void checkScoConnection() {
    	// retrieve audio manager
		AudioManager mgr = getAudioManager();

    	// Get the list of available devices
		boolean scoConnected = false;
		
		if (btHeadset == null) {
			MTGLOG.error("[ARoute]no BT profile connected");
		} else {
			List<BluetoothDevice> conDevs = btHeadset.getConnectedDevices();
			if (conDevs.size() > 0) {
				BluetoothDevice dev = conDevs.get(0);
				// extract method via reflection
				Object obj = null;
				try {
					obj = btHeadset.getClass().getMethod("isAudioOn").invoke(btHeadset);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}

				if (btHeadset.isAudioConnected(dev) || (obj != null && (Boolean)obj)) {
					scoConnected = true;
					MTGLOG.info("[ARoute]SCO connected with " + dev.getName());
				} else {
					MTGLOG.info("[ARoute]SCO is not connected with " + dev.getName());
				}
			} else {
				MTGLOG.error("[ARoute]no BT device connected.");
			}

	    	if (scoRetryCount < MAX_SCO_RETRIES) {
	    		MTGLOG.info("[ARoute]attemps trying, bt sco started: " + btScoStarted + " sco connected: " + scoConnected + " " + scoRetryCount + " times " + scoState + "[" + scoStateToString(scoState) + "]");
	    		
	    		// try to start BT timer for timeout checking
	    		if (btScoStarted && !scoConnected) {
	    			startBtTimer();
	    			scoRetryCount++;

	        		// start BT SCO again
	        		startBtSco(mgr);
	    		}
	    	} else {
	    		MTGLOG.error("[ARoute]start BT sco timeout, actual routing: " + getActualRouting());

	    		// reset sco retry counter
	    		scoRetryCount = 0;

	    		if (audioDevicesListener != null) {
	    			// call notification
	    			audioDevicesListener.onAudioRoutingError(503);
	    		}
	    		
	    		resetRouting();
	    	}
		}
    }

    /**
     * re-select the audio routing from the forced routing and the connected devices
     */
    public final void resetRouting() {
    	// Priority when no earpiece is forced: Bluetooth headset first, then the wired headset
    	// with wiredRouting, then defaultRouting. With forcedRouting set to Headset and nothing
    	// plugged in, the target stays Earpiece.
    	int target = AudioRoutingEarpiece;
    	// A forced Earpiece setting routes to the speakerphone here, as the log line also states.
    	if (forcedRouting == AudioRoutingEarpiece) {
    		MTGLOG.info("[ARoute]reset(force) audio routing, default routing: " + audioRouteToString(defaultRouting) +
        			", current routing: " + audioRouteToString(currentRouting) +
        			", target routing: " + audioRouteToString(AudioRoutingSpeakerphone) +
        			", actual system routing:" + audioRouteToString(getActualRouting()));
    		
    		if (!(currentRouting == AudioRoutingSpeakerphone &&
    				getActualRouting() == AudioRoutingSpeakerphone)) {
    			target = setRouting(AudioRoutingSpeakerphone);
    		}
    	} else {
    		if (btHeadsetPlugged) {
        		target = AudioRoutingHeadsetBluetooth;
        	} else if (headsetPlugged) {
        		target = wiredRouting;
        	} else if (forcedRouting != AudioRoutingHeadset) {
        		target = defaultRouting;
        	}

        	MTGLOG.info("[ARoute]reset audio routing, default routing: " + audioRouteToString(defaultRouting) +
        			", current routing: " + audioRouteToString(currentRouting) +
        			", target routing: " + audioRouteToString(target) +
        			", actual system routing: " + audioRouteToString(getActualRouting()));

        	// setRouting runs only if the recorded or the actual route differs from the target. A
        	// matching state makes no system call and sends no listener event.
        	if (!(currentRouting == target &&
        			getActualRouting() == currentRouting)) {
        		target = setRouting(target);
        	}
    	}
    }

    // post an event to the routing handler
    public final void sendEvent(int msgId, int arg) {
    	MTGLOG.info("[ARoute]sendEvent: [" + msgId + "], extra arg: " + arg + "... " + routeHandler);

    	// Without a handler the event is dropped silently.
    	if (routeHandler != null) {
    		Message msg = routeHandler.obtainMessage(msgId, arg, 0);
    		routeHandler.sendMessage(msg);
    	}
    }

    /**
     * Stop bluetooth headset proxy
     */
    private void closeBtProfile() {
    	// Same release of the headset proxy as in uninitialize, without unregistering the
    	// receivers.
    	if (btAdapter != null) {
            btAdapter.closeProfileProxy(BluetoothProfile.HEADSET, btHeadset);
            btAdapter = null;
        }

		if (btServiceListener != null) {
			btServiceListener = null;
		}
    }

    // map route state value to string, used to log output
    static String audioRouteToString(int route) {
    	String ret;

    	switch (route) {
    		case AudioRoutingDefault:
    			ret = "Default";
    			break;
    		case AudioRoutingHeadset:
    			ret = "Headset";
    			break;
    		case AudioRoutingEarpiece:
    			ret = "Earpiece";
    			break;
    		case AudioRoutingHeadsetOnly:
    			ret = "HeadsetOnly";
    			break;
    		case AudioRoutingSpeakerphone:
    			ret = "Speakerphone";
    			break;
    		case AudioRoutingHeadsetBluetooth:
    			ret = "HeadsetBluetooth";
    			break;
    		case AudioRoutingLoudspeaker:
    			ret = "Loudspeaker";
    			break;
    		default:
    			ret = "Unknown";
    			break;
    	}

    	return ret;
    }

    final int getActualRouting() {
    	AudioManager mgr = getAudioManager();
    	// Order matters. The speakerphone wins over Bluetooth, and Bluetooth (SCO or A2DP) wins
    	// over a wired headset. Earpiece is the fallback. This needs a live context, since
    	// getAudioManager returns null without one.
    	if (mgr.isSpeakerphoneOn()) {
    		return AudioRoutingSpeakerphone;
    	} else if (mgr.isBluetoothScoOn() || mgr.isBluetoothA2dpOn()) {
    		return AudioRoutingHeadsetBluetooth;
    	} else {
    		return (mgr.isWiredHeadsetOn() ? AudioRoutingHeadset : AudioRoutingEarpiece);
    	}
    }

}
