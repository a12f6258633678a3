/*
 * Sets up notification channels and the notification permission. init stores the system
 * NotificationManager and creates three channels: a high-importance push channel whose id the push
 * service posts to, a high-importance call channel with a green light, and a low-importance
 * channel marked private on the lock screen. init must run before createChannel or
 * cancelNotification, because both use the static manager it sets. requestPermissions acts only on
 * API level 33 and above.
 */
package com.syvotix.app.main.services.notifications;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syvotix.app.config.IConstants;

public class NotificationHelper {

    public static final String N = "NotificationHelper: ";
    /**
     * Служба приложения.
     */
    private static final String FOREGROUND_SERVICE_CHANNEL_ID = "VoximplantCallServiceChannel";
    private static final String FOREGROUND_SERVICE_CHANNEL_NAME = "CallServiceChannel";
    private static final String FOREGROUND_SERVICE_CHANNEL_INFO = "Call service notifications";

    private static final String INCOMING_CALL_CHANNEL_ID = "VoximplantChannelIncomingCalls";
    private static final String INCOMING_CALL_CHANNEL_NAME = "CallChannel";
    private static final String INCOMING_CALL_CHANNEL_INFO = "Audio/Video calls notifications";

    public static final String PUSH_CHANNEL_ID = "channel-01";
    private static final String PUSH_CHANNEL_NAME = "Push";
    private static final String PUSH_CHANNEL_INFO = "Push notifications";

    /**
     * Fixed id of the incoming-call notification; cancelNotification removes the notification with
     * this id.
     */
    private static int incomingCallNotificationId = 100;

    /**
     * Null until init runs; shared by every static method here.
     */
    private static NotificationManager notificationManager;

    public enum ChannelType {
        IncomingCallChannel,
        ForegroundServiceChannel,
        PushChannel
    }

    /**
     * Создаём каналы для уведомлений.
     */
    public static void init(Context context) {
        if (IConstants.SL_VI) {
            Log.i(N, "init()");
        }

        // Must be set before the createChannel calls that follow, since they use it.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        /** Канал служба приложения. */
        createChannel(ChannelType.ForegroundServiceChannel);
        /** Канал для входящих вызовов. */
        createChannel(ChannelType.IncomingCallChannel);
        /** Канал для уведомлений. */
        createChannel(ChannelType.PushChannel);
    }

    /**
     * Creates the notification channel of the given type.
     *
     * @param channelType The channel that needs to be created
     */
    private static void createChannel(ChannelType channelType) {
        if (IConstants.SL_VI) {
            Log.i(N, "createChannel()");
        }
        NotificationChannel channel;
        // Each channel type has its own id. Creating a channel whose id already exists does not
        // change its importance or user settings, so calling init again does not reset them.
        if (channelType == ChannelType.PushChannel) {
            channel = new NotificationChannel(PUSH_CHANNEL_ID, PUSH_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(PUSH_CHANNEL_INFO);
            channel.enableVibration(true);
            channel.enableLights(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setShowBadge(true);
            channel.shouldVibrate();
            notificationManager.createNotificationChannel(channel);

        } else if (channelType == ChannelType.IncomingCallChannel) {
            channel = new NotificationChannel(INCOMING_CALL_CHANNEL_ID, INCOMING_CALL_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(INCOMING_CALL_CHANNEL_INFO);
            channel.enableVibration(true);
            channel.enableLights(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setShowBadge(true);
            channel.shouldVibrate();
            channel.setLightColor(Color.GREEN);
            notificationManager.createNotificationChannel(channel);

        } else if (channelType == ChannelType.ForegroundServiceChannel) {
            // Low importance and private lock-screen visibility; unlike the other two channels, no
            // vibration, lights or badge are set.
            channel = new NotificationChannel(FOREGROUND_SERVICE_CHANNEL_ID, FOREGROUND_SERVICE_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(FOREGROUND_SERVICE_CHANNEL_INFO);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static void cancelNotification() {
        if (IConstants.SL_VI) {
            Log.i(N, "showCallNotification()");
        }
        // Removes only the notification with the call id, not push notifications.
        notificationManager.cancel(incomingCallNotificationId);
    }

    public static void requestPermissions(Activity activity) {
        /** Для уведомлений Push. */
        int currentapiVersion = Build.VERSION.SDK_INT;
        // Below API level 33 nothing is requested. At 33 and above, the request is made only while
        // permission is denied, and the result arrives at the activity with request code 1.
        if (currentapiVersion >= 33) {
            // android 13
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
            }
        }
    }

}
