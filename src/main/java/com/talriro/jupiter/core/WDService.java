/*
 * Runs the push service that hosts the AIDL binder and keeps itself running. onCreate sets up the
 * OkHttp client, logging, the JupiterReceiver, a MsgPushManager with the binder stub that wraps
 * it, and the Mars callbacks. onStartCommand goes foreground or starts InnerService depending on
 * API level, and returns START_STICKY. InnerService checks every minute for a process named after
 * the package plus ":push" and starts WDService when that process is absent.
 */
package com.talriro.jupiter.core;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.talriro.jupiter.IWDInterface;
import com.talriro.jupiter.client.WDConfigInner;
import com.talriro.jupiter.constant.JupiterReceiver;
import com.talriro.jupiter.constant.WDProperites;
import com.talriro.jupiter.http.OkHttpUtil;
import com.talriro.jupiter.log.Logs;
import com.talriro.jupiter.utils.AppCallback;
import com.tencent.mars.app.AppLogic;
import com.tencent.mars.comm.PlatformComm;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class WDService extends Service {

    private final static int WAKE_REQUEST_CODE = 1000;

    private final static int SERVICE_ID = 1002;

    // 保活间隔
    private static final int ALARM_INTERVAL = 900000;


    private static final String TAG = "WDService";
    /**
     * Built in onCreate, which the system runs before onBind, so onBind hands out the stub created
     * there.
     */
    private IWDInterface.Stub mBinder;

    private MsgPushManager msgPushManager;

    public static WDConfigInner mConfigInner;

    private JupiterReceiver mJupiterReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 初始化OkHttp
        OkHttpClient.Builder builder = new OkHttpClient.Builder().
                connectTimeout(40, TimeUnit.SECONDS).
                readTimeout(40, TimeUnit.SECONDS).
                writeTimeout(40, TimeUnit.SECONDS).
                retryOnConnectionFailure(true);
        OkHttpClient mOkHttpClient = builder.build();
        OkHttpUtil.initClient(mOkHttpClient);

        Log.d("sendHttpReq", "OkHttp init");

        Logs.init();

        mJupiterReceiver = new JupiterReceiver();
        mJupiterReceiver.register(this);

        // Creating the manager registers it with the native layer. Push callbacks can therefore
        // arrive before any remote listener is attached, and until one is, they go out as
        // broadcasts.
        msgPushManager = new MsgPushManager(this);
        mBinder = new WDInterfaceStub(msgPushManager);

        AppLogic.setCallBack(new AppCallback(getApplicationContext()));
        WDProperites.init(this.getApplication());
        // The handler is on the main looper, so whatever PlatformComm posts through it runs on the
        // main thread.
        PlatformComm.init(getApplicationContext(), new Handler(Looper.getMainLooper()));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mJupiterReceiver != null) {
            mJupiterReceiver.unRegister(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Below API 18 only an empty-Notification foreground start is used. From 18 to 24,
            // InnerService is also started; it goes foreground under the same SERVICE_ID and then
            // removes the notification. From 25 on, only InnerService is started.
            if (Build.VERSION.SDK_INT < 18) {
                startForeground(SERVICE_ID, new Notification());
            } else if (Build.VERSION.SDK_INT < 25) {
                startForeground(SERVICE_ID, new Notification());
                Intent innerIntent = new Intent(this, InnerService.class);
                startService(innerIntent);
            } else {
                Intent innerIntent = new Intent(this, InnerService.class);
                startService(innerIntent);
            }
            keepAlive();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // START_STICKY asks the system to recreate the service after it is killed, passing a null
        // intent. An exception above is printed and still ends here.
        return START_STICKY;
    }


    /**
     * 取消之前设置的保活闹钟
     */
    private void keepAlive() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent();
        alarmIntent.setAction("com.jupiter.push.keepAlive.action");
        // AlarmManager.cancel removes alarms whose PendingIntent has the same action and request
        // code, so these two values must stay as they are.
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(this, WAKE_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            // 取消 Pending Intent
            alarmManager.cancel(alarmPendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 守护服务，定时检查push进程是否存活
     */
    public static class InnerService extends Service {
        private DaemonThread daemonThread;
        private Handler handler;
        class DaemonHandler extends Handler {
            DaemonHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                try {
                    ActivityManager activityManager = (ActivityManager) InnerService.this.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> activityList = activityManager.getRunningAppProcesses();
                    if (activityList != null) {
                        boolean isAppAlived = false;
                        String processName = InnerService.this.getPackageName() + ":push";
                        for (int i = 0; i < activityList.size(); i++) {
                            if (activityList.get(i).processName.equals(processName)) {
                                isAppAlived = true;
                                break;
                            }
                        }
                        if (!isAppAlived) {
                            InnerService.this.startService(new Intent(InnerService.this, WDService.class));
                        }
                        sendDelay();
                    } else
                        sendDelay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            private void sendDelay() {
                Message temp = handler.obtainMessage();
                handler.sendMessageDelayed(temp, 60 * 1000);
            }
        }

        @Override
        public void onCreate() {
            super.onCreate();
            // The DaemonThread constructor assigns handler, so it must run before obtainMessage
            // below. It runs on this calling thread, so the handler uses this thread's looper and
            // not the loop started in run().
            daemonThread = new DaemonThread();
            daemonThread.start();
            Message msg = handler.obtainMessage();
            handler.sendMessage(msg);
        }

        class DaemonThread extends Thread {
            DaemonThread() {
                handler = new DaemonHandler(Looper.myLooper());
            }
            @Override
            public void run() {
                Looper.prepare();
                Looper.loop();
            }
        }
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Below API 25, this service goes foreground under WDService's SERVICE_ID and at once
            // stops, removing the notification.
            if (Build.VERSION.SDK_INT < 25) {
                startForeground(SERVICE_ID, new Notification());
                stopForeground(true);
            }

            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            // Binding is not supported, so this service can only be started.
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            Logs.d(TAG, "inner service is clear");
            if (handler != null) {
                // Removing all pending messages ends the 60 s check chain; the thread is then
                // interrupted and dropped.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            if (daemonThread != null) {
                daemonThread.interrupt();
                daemonThread = null;
                Logs.d(TAG, "inner service daemon thread is clear");
            }
        }
    }
}
