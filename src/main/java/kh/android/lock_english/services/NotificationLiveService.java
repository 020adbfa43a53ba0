/*
 * Keeps an ongoing, minimum-priority notification alive by running as a started foreground service
 * that cannot be bound. The notification is built once in onCreate. Each start request posts it
 * under id 1 and moves the service to the foreground. Destroying the service cancels every
 * notification the app has posted.
 */
package kh.android.lock_english.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import kh.android.lock_english.R;
import kh.android.lock_english.activities.WindowActivity;

public class NotificationLiveService extends Service {

    private Notification notification;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Tapping the notification opens WindowActivity, and setOngoing keeps users from swiping
        // it away.
        notification = new Notification.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.notification_live_text))
                .setSmallIcon(R.drawable.ic_translate_black_24dp)
                .setPriority(Notification.PRIORITY_MIN)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(this, 0,
                        new Intent(this, WindowActivity.class), 0)).build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancelAll();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Both calls use id 1, so they update one notification entry rather than making two.
        manager.notify(1, notification);
        startForeground(1, notification);
    }
}
