/*
 * Receives Firebase Cloud Messaging pushes and turns matching notification payloads into a system
 * notification. onMessageReceived logs the sender, drops data-only messages, reads the title and
 * body, and passes them to sendNotification only for one exact title. sendNotification builds a
 * notification that opens MainDrawerActivity when tapped and posts it under a fixed id.
 */
package com.almenix.photoposeskids.Utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.almenix.photoposeskids.Activities.MainDrawerActivity;
import com.almenix.photoposeskids.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "Android News App";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

            Log.e(TAG, "From: " + remoteMessage.getFrom());

        //Data-only messages carry no notification payload
        if (remoteMessage.getNotification() == null) {
            return;
        }

        //Getting the body and the title
        String body = remoteMessage.getNotification().getBody();
        Log.e(TAG, "Notification Message Body: " + body);

        String title = remoteMessage.getNotification().getTitle();
        Log.e(TAG, "Notification Message title: " + title);

        // A visible notification is built only when the title is exactly "WomanTattoos". Messages
        // with any other title, or none, are logged and then dropped.
        if ("WomanTattoos".equals(title)) {
            //Then here we can use the title and body to build a notification
            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());

        }

    }

    private void sendNotification(String title, String messageBody) {

        Intent intent = new Intent(getApplicationContext(), MainDrawerActivity.class);

        // If MainDrawerActivity is already in the task, the activities above it are closed so it
        // comes back to the top instead of a new copy being stacked on them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // With FLAG_ONE_SHOT the pending intent can be sent only once, so a tap opens the activity
        // a single time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // setAutoCancel removes the notification once it is tapped, and the large icon is decoded
        // from the logo drawable on every call.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //Display notification
        notificationManager.notify(0, notificationBuilder.build());

    }

}
