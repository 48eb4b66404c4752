/*
 * Keeps an unbound service in the foreground with an ongoing, low-visibility notification.
 * onCreate sets up the notification channel before promoting the service. onStartCommand promotes
 * again only when the shared running flag is false. The static flag is set when promotion succeeds
 * and cleared on failure or destruction, and the Companion lets other code read or set it.
 */
package online.fenletro.pineapple_app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class KeepAliveService extends Service {
   private static final int NOTIFICATION_ID = 1201;
   private static final String CHANNEL_ID = "keepalive_silent_v2";
   private static final String LEGACY_CHANNEL_ID = "keepalive";
   /**
    * Static and volatile so the Companion can read it from any thread; it records whether the last
    * promotion to foreground succeeded.
    */
   private static volatile boolean isRunning;
   public static final KeepAliveService.Companion Companion = new KeepAliveService.Companion(null);

   public IBinder onBind(Intent intent) {
      return null;
   }

   public void onCreate() {
      super.onCreate();
      this.createChannel();
      this.promoteToForeground();
   }

   public int onStartCommand(Intent intent, int flags, int startId) {
      // onCreate normally sets the flag, so a repeated start command re-promotes only after a
      // failed promotion or a reset through the Companion.
      if (!isRunning) {
         this.promoteToForeground();
      }

      return START_STICKY;
   }

   public void onDestroy() {
      isRunning = false;
      this.stopForeground(STOP_FOREGROUND_REMOVE);
      super.onDestroy();
   }

   private final Notification buildNotification() {
      Notification.Builder builder;
      // From API 26 the channel set up in createChannel controls sound and importance; older
      // versions set low priority and no sound on the builder itself.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         builder = new Notification.Builder(this, CHANNEL_ID);
      } else {
         builder = new Notification.Builder(this).setPriority(Notification.PRIORITY_MIN).setSound(null);
      }

      builder.setContentTitle("菠萝正在保持连接").setContentText("新消息与来电会及时提醒").setSmallIcon(R.drawable.ic_stat_pineapple).setOngoing(true).setOnlyAlertOnce(true).setCategory(Notification.CATEGORY_SERVICE).setVisibility(Notification.VISIBILITY_SECRET);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
         // Show the foreground notification immediately.
         builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
      }

      return builder.build();
   }

   private final void createChannel() {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         NotificationManager nm = this.getSystemService(NotificationManager.class);
         // The legacy channel is deleted whenever it is found, so only the silent channel is left.
         if (nm.getNotificationChannel(LEGACY_CHANNEL_ID) != null) {
            nm.deleteNotificationChannel(LEGACY_CHANNEL_ID);
         }

         // Created only on the first run; later runs find the channel and skip this block.
         if (nm.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel ch = new NotificationChannel(CHANNEL_ID, "后台保持连接（静音）", NotificationManager.IMPORTANCE_LOW);
            ch.setDescription("静默常驻通知栏保持菠萝在线，无弹窗无提示音");
            ch.setSound(null, null);
            ch.enableVibration(false);
            ch.enableLights(false);
            ch.setShowBadge(false);
            ch.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            nm.createNotificationChannel(ch);
         }
      }

   }

   private final void promoteToForeground() {
      try {
         Notification note = this.buildNotification();
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.startForeground(NOTIFICATION_ID, note, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
         } else {
            this.startForeground(NOTIFICATION_ID, note);
         }

         isRunning = true;
      } catch (Exception e) {
         isRunning = false;
         this.stopSelf();
      }
   }

   public static final class Companion {
      private Companion() {
      }

      public final boolean isRunning() {
         return KeepAliveService.isRunning;
      }

      public final void setRunning(boolean running) {
         KeepAliveService.isRunning = running;
      }

      public Companion(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }
}
