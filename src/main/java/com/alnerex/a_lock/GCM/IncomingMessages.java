/*
 * Shows each incoming Firebase data message as a notification built from its "title" and "message"
 * entries. Tapping the notification opens MainActivity with an extra that asks it to start the pay
 * flow.
 */
package com.alnerex.a_lock.GCM;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alnerex.a_lock.MainActivity;

import unnamed.NotificationHelper;

public class IncomingMessages extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        NotificationHelper.show(this, remoteMessage.getData().get("title"), remoteMessage.getData().get("message"),
                new Intent(this, MainActivity.class).putExtra("extra_should_launch_pay_flow", true));
    }

}
