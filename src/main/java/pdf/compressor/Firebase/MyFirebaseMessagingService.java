/*
 * Turns incoming Firebase Cloud Messaging messages that carry a notification payload into a system
 * notification that opens IndexScreen. onMessageReceived builds the launch intent and passes the
 * payload body to showNotificationMessage. That method creates the high-importance "channel-01"
 * channel on Android O and later, then builds the notification and posts it. onNewToken only calls
 * the base class, and the token is not kept here.
 */
package pdf.compressor.Firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import pdf.compressor.R;
import pdf.compressor.activity.IndexScreen;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    public static final String H_N_ACTION = "FROM_Main";
    /**
     * User-visible name given to the "channel-01" channel, read each time a notification is shown.
     */
    public static String channelName = "Channel Name";
    public static final String H_N_TITLE = "title";
    public static final String H_N_BODY = "body";
    NotificationChannel channel;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        super.onMessageReceived(remoteMessage);
        Intent message = new Intent(this, IndexScreen.class);
        // If IndexScreen is already in the task, the activities above it are finished when the
        // notification is opened.
        message.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Only the body of the notification payload becomes the text. The title is not shown, and
        // a data-only message shows nothing.
        if (remoteMessage.getNotification() != null) {
            showNotificationMessage(this,remoteMessage.getNotification().getBody(), message);
        }
    }
    @Override
    public void onNewToken(String token)
    {
        super.onNewToken(token);
    }

    private void showNotificationMessage(Context context, String message, Intent intent)
    {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, so older devices skip this step. Creating
        // a channel whose id already exists does not add a second one, so doing this for every
        // message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel-01", channelName, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }

        PendingIntent pi = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"channel-01")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(message)
                .setAutoCancel(true).setSound(alarmSound)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setContentIntent(pi);
        // The PendingIntent built from this stack replaces the one set on the builder above, so
        // opening the notification also rebuilds IndexScreen's declared parent back stack.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);
        PendingIntent pe = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pe);
        // The id comes from the current time cut down to an int, so each message normally gets its
        // own id and adds a notification rather than replacing the last one.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
