/*
 * Runs on the IntentService worker thread, reads two connectivity flags from the starting intent's
 * extras, and sends a local broadcast with action Constants.ServiceBroadcast whose NetService
 * extra is "yes" or "no".
 */
package com.almenix.photoposeskids.Utils;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class NetworkCheckingService extends IntentService {

    public NetworkCheckingService() {
        super("name");


    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // getBoolean returns false for a missing key, so an absent flag counts as not connected or
        // not available.
        final boolean isNetworkConnected = bundle.getBoolean("isNetworkConnected");
        final boolean isNetworkAvailable = bundle.getBoolean("isNetworkAvailable");


        if (isNetworkConnected) {
            Log.e("NetServ", "yes");
            Intent broadcastIntent = new Intent(Constants.ServiceBroadcast);
            broadcastIntent.putExtra("NetService", "yes");
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
            Log.e("broadcastMsg", "connected");

        } else if (!isNetworkAvailable) {
            Log.e("NetServ", "no");
            Intent broadcastIntent = new Intent(Constants.ServiceBroadcast);
            broadcastIntent.putExtra("NetService", "no");
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
            Log.e("broadcastMsg", "noNetwork");
        }

    }
}
