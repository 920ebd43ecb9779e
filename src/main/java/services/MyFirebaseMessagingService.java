/*
 * Receives Firebase Cloud Messaging pushes and turns any notification payload into a system
 * notification that opens HomeActivity, while data payloads are only logged. Each notification is
 * drawn with a custom RemoteViews layout and gets a random id, so successive messages usually
 * stack instead of replacing one another.
 */
package services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

import ws.raldavik.barodabit.R;
import ws.raldavik.barodabit.activites.HomeActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            sendNotificationNormal("Rooment", remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Starts HomeActivity directly with the payload as the "data" extra; FLAG_ACTIVITY_NEW_TASK is
     * required because a Service has no activity task to launch into.
     */
    private void openRateAndPay(String data) {
        Log.e("** data", data);
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("data", data);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void sendNotificationNormal(String title, String messageBody) {

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.customnotification);

        int min = 1000;
        int max = 9999;
        Random r = new Random();
        // nextInt(9999 - 1000) yields 0..8998, so ids fall in 1000..9998; two messages can still
        // draw the same id, and the later one then replaces the earlier.
        int notificationId = r.nextInt(max - min) + min;

        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT lets the intent fire only once, and CLEAR_TOP clears
        // any activities above an existing HomeActivity when the notification is tapped.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder notificationBuilder = (NotificationCompat.Builder) new NotificationCompat.Builder(this)
                .setSound(soundUri)
                .setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setContent(remoteViews);

        // The builder holds this same RemoteViews instance, so these updates still reach the
        // notification that build() produces below.
        remoteViews.setImageViewResource(R.id.imagenotileft, R.drawable.ic_launcher);
        remoteViews.setTextViewText(android.support.v4.R.id.title, "Yugaantar");
        remoteViews.setTextViewText(android.support.v4.R.id.text, messageBody);

        NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationmanager.notify(notificationId, notificationBuilder.build());

    }

}
