/*
 * Turns start intents carrying a lir id, a title and a text into a status-bar notification that
 * opens MainActivity. onStartCommand reads the extras and passes them to sendNotification, which
 * builds the notification on the push channel and posts it under a fixed id, so each new one
 * replaces the last. Returning START_STICKY asks the system to recreate the service after it is
 * killed, and such a restart can arrive with a null intent, which is ignored.
 */
package com.syvotix.app.main.services.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.syvotix.app.LirApplication;
import com.syvotix.app.R;
import com.syvotix.app.ui.activities.main.MainActivity;

public class NotificationService extends Service {
    public static final String TAG = "NotificationService: ";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent, and an intent without extras has nothing to
        // show, so both cases return without posting.
        if(intent == null || intent.getExtras() == null){ return START_STICKY;}
        Bundle bundle = intent.getExtras();
        // Missing keys are not rejected: getInt gives 0 and getString gives null, so the
        // notification can show an empty title or text.
        sendNotification(bundle.getInt("lir_id"), bundle.getString("title"), bundle.getString("text"));

        return START_STICKY;
    }

    private void sendNotification(final int lirId, final String title, String text) {
        Context context = LirApplication.getAppContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        if (notificationManager == null) { return; }

        String chanelId = NotificationHelper.PUSH_CHANNEL_ID;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, chanelId);

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_app_notification);
        // The second setDefaults call replaces the first, so lights, sound and vibrate are the
        // defaults that take effect.
        builder.setAutoCancel(false)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
                .setColor(getResources().getColor(R.color.colorAccent))
                .setLargeIcon(largeIcon)
                .setTicker("notification")
                .setContentTitle(title)
                .setContentText(text)
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setContentInfo("Info")
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(false);

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("id", lirId);
        intent.putExtra("chat_id", 0);
        intent.putExtra("message_id", 0);
        intent.putExtra("fb_message_type_new", 2);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // With NEW_TASK plus CLEAR_TASK, tapping the notification starts MainActivity in a fresh
        // task and discards the old one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        stackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new
        // notification overwrites the extras of the previous one. FLAG_IMMUTABLE is required when
        // targeting Android 12 and later.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();
        // The constant id 20 means only one of these notifications is visible at a time.
        notificationManager.notify(20, notification);
    }

    public void startThread(Runnable r) {
        // Starts a plain thread for r and keeps no reference to it, so the caller cannot join or
        // stop it.
        new Thread(r).start();
    }

    private void startForeground(){
    }
}
