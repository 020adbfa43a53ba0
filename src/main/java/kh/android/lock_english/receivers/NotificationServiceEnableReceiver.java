/*
 * Starts NotificationLiveService on any broadcast this receiver gets, ignoring the intent's action
 * and extras, so the ongoing notification is posted again.
 */
package kh.android.lock_english.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kh.android.lock_english.services.NotificationLiveService;

public class NotificationServiceEnableReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent i) {
        Intent service = new Intent(context, NotificationLiveService.class);
        context.startService(service);
    }
}
