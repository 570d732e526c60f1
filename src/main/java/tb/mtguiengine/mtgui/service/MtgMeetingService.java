/*
 * A started but unbound service. On API 26 and later, onCreate creates a high-importance
 * notification channel and promotes the service to the foreground with a notification that reopens
 * the meeting activity when tapped. Below API 26, onCreate only logs, so the service stays an
 * ordinary background service. onBind returns null, so callers can start the service but not bind
 * to it. onStartCommand and onDestroy only log and defer to the base class.
 */
package tb.mtguiengine.mtgui.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.activity.MtgUIMeetingActivity;
import tb.mtguiengine.mtgui.utils.TRCLOG;

public class MtgMeetingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes any bind attempt fail, so the service is driven only through start
        // requests.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TRCLOG.info("MyService，onCreate" );
        // Notification channels and Notification.Builder.setChannelId exist only from API 26, so
        // older devices skip the foreground promotion entirely.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String CHANNEL_ID = "NFCService";
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not add a second channel, so
            // repeated onCreate calls reuse "NFCService".
            NotificationChannel Channel = new NotificationChannel(CHANNEL_ID, "Main_Meeting_Service", android.app.NotificationManager.IMPORTANCE_HIGH);
            Channel.enableLights(true);
            Channel.setLightColor(Color.RED);
            Channel.setShowBadge(true);
            Channel.setDescription("meeting service notification");
            Channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            manager.createNotificationChannel(Channel);

            /**
             * 前台服务通知栏点击事件
             */
            Intent it = new Intent(this, MtgUIMeetingActivity.class);
            // Tapping the notification fires this intent, which brings the user to
            // MtgUIMeetingActivity.
            PendingIntent pit = PendingIntent.getActivity(this, 0, it, 0);
            /**
             * 使用 8.0+，则需要指定通知点渠道 id
             */
            Notification notification = new Notification.Builder(this)
                    .setChannelId(CHANNEL_ID)
                    .setAutoCancel(false)
                    .setContentTitle(getResources().getString(R.string.mtg_toolbar_service_notification_on_meeting))
                    .setContentText(getResources().getString(R.string.mtg_toolbar_service_notification_click_to_back_app))
                    .setContentIntent(pit)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.logo_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo_launcher)).build();

            // Notification id 1 identifies this foreground notification; setAutoCancel(false)
            // keeps it in place after a tap.
            startForeground(1, notification);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TRCLOG.info("MyService，onStartCommand" );
        // The base class picks the restart behaviour used if the process is killed while the
        // service is started.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TRCLOG.info("MyService，onDestroy" );
    }
}
