/*
 * Stand-in for Firebase Cloud Messaging (stubs/, not the real library): an Android service that
 * hands a started intent with the action MESSAGING_EVENT to onMessageReceived, its extras being
 * the message, and one with the action NEW_TOKEN and a "token" extra to onNewToken.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && MESSAGING_EVENT.equals(intent.getAction())) onMessageReceived(new RemoteMessage(intent.getExtras()));
        else if (intent != null && NEW_TOKEN.equals(intent.getAction())) onNewToken(intent.getStringExtra("token"));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
