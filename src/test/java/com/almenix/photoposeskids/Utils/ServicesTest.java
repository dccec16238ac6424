/*
 * Drives the app's push, token and network-check services and its event helper under Robolectric,
 * then checks what each leaves behind: posted notifications, a log line, a local broadcast or a
 * delivered EventBus event. push builds a fresh messaging service for each message, but reads
 * every notification the shadow NotificationManager holds, so counts build up across pushes within
 * one test. networkAnswer registers a new broadcast receiver before each run of the network
 * service, so each call sees only the reply to its own intent.
 */
package com.almenix.photoposeskids.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.almenix.photoposeskids.Activities.MainDrawerActivity;
import com.almenix.photoposeskids.TestSupport;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Jobs 16-18 and 20: push notifications, token refresh, the network check and events. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Returns all notifications posted so far in this test, not just those from this message.
     */
    private List<Notification> push(Bundle data) {
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * The gcm.n. keys are where RemoteMessage reads a notification payload; gcm.n.e set to "1"
     * marks the bundle as carrying one, so getNotification() gives a value rather than null.
     */
    private static Bundle notification(String title) {
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", title);
        data.putString("gcm.n.body", "New poses");
        return data;
    }

    @Test
    public void pushTitledWomanTattoosNotifiesAndOpensTheApp() {
        List<Notification> shown = push(notification("WomanTattoos"));
        assertEquals(1, shown.size());
        assertEquals("New poses", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent recovers the Intent wrapped inside the notification's PendingIntent, so
        // the test can check which screen a tap opens.
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MainDrawerActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void pushWithAnotherTitleOrOnlyDataNotifiesNothing() {
        // Because push counts every notification posted in this test, the second zero also
        // confirms that the first push posted none.
        assertEquals(0, push(notification("Other")).size());
        Bundle dataOnly = new Bundle();
        dataOnly.putString("key", "value");
        assertEquals(0, push(dataOnly).size());
    }

    @Test
    public void tokenRefreshLogsTheToken() {
        // the host creates the manifest's providers before the app; Robolectric leaves that to the test
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.almenix.photoposeskids.firebaseinitprovider");
        // Starting the service with this action makes it call onTokenRefresh; the assertion then
        // reads only the first log entry under the tag.
        Robolectric.buildService(MyFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg.startsWith("Refreshed token: "));
    }

    /**
     * Gives the first NetService extra broadcast during this run, or null when no broadcast
     * arrived.
     */
    private String networkAnswer(boolean connected, boolean available) {
        List<String> answers = TestSupport.received(Constants.ServiceBroadcast, "NetService");
        Intent intent = new Intent().putExtra("isNetworkConnected", connected).putExtra("isNetworkAvailable", available);
        Robolectric.buildService(NetworkCheckingService.class).create().get().onHandleIntent(intent);
        // LocalBroadcastManager hands broadcasts to the main looper, so the receiver only fills
        // answers after this idle().
        shadowOf(Looper.getMainLooper()).idle();
        return answers.isEmpty() ? null : answers.get(0);
    }

    @Test
    public void networkCheckAnswersYesNoOrNothing() {
        assertEquals("yes", networkAnswer(true, false));
        assertEquals("no", networkAnswer(false, false));
        assertNull(networkAnswer(false, true));
    }

    public static class Subscriber {
        MessageEvent received;

        @Subscribe
        public void onEvent(MessageEvent event) {
            received = event;
        }
    }

    @Test
    public void sendEventReachesSubscribers() {
        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);
        // With the default posting thread mode, the event is delivered on this thread before
        // sendEvent returns, so received is already set when the subscriber is unregistered.
        Constants.sendEvent("fav", true, "added");
        EventBus.getDefault().unregister(subscriber);
        assertEquals("fav", subscriber.received.getKey());
        assertTrue(subscriber.received.isStatusChanged());
        assertEquals("added", subscriber.received.getMessage());
    }
}
