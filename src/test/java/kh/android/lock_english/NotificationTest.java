/*
 * Checks the notification feature in three parts. The popup menu item with id 1 toggles the
 * enabled state of NotificationServiceEnableReceiver and starts or stops NotificationLiveService.
 * The service keeps one ongoing foreground notification that opens the window. Once the receiver
 * is enabled, a boot broadcast starts the service. Robolectric shadows record each started or
 * stopped service, the posted notifications and each component's enabled state, and the assertions
 * read those records.
 */
package kh.android.lock_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.Menu;

import java.util.List;

import kh.android.lock_english.activities.WindowActivity;
import kh.android.lock_english.receivers.NotificationServiceEnableReceiver;
import kh.android.lock_english.services.NotificationLiveService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The enabled state of this component is what the menu switch toggles and what the boot test
     * enables by hand.
     */
    private final ComponentName receiver = new ComponentName(app, NotificationServiceEnableReceiver.class);

    /**
     * The menu is opened again before each read, because the item title is expected to reflect the
     * receiver's state at the time the menu is built.
     */
    private Menu openMenu(WindowActivity window) {
        window.findViewById(R.id.image_menu).performClick();
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    @Test
    public void switchFollowsReceiverAndStartsOrStopsService() {
        WindowActivity window = Start.launch();
        Menu menu = openMenu(window);
        assertEquals("Enable notification", menu.findItem(1).getTitle().toString());
        // Enabling must both start the service now and enable the receiver, so that the service
        // also starts after a reboot.
        menu.performIdentifierAction(1, 0);
        assertEquals(NotificationLiveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(receiver));

        menu = openMenu(window);
        assertEquals("Disable notification", menu.findItem(1).getTitle().toString());
        // The second click reverses both steps: the receiver is disabled and the service stopped.
        menu.performIdentifierAction(1, 0);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
        assertEquals(NotificationLiveService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void serviceKeepsOneOngoingNotificationOpeningTheWindow() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ServiceController<NotificationLiveService> service =
                Robolectric.buildService(NotificationLiveService.class).create().startCommand(0, 1).startCommand(0, 2);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        // A foreground notification needs a non-zero id, so a zero here would mean startForeground
        // was never called.
        assertTrue(shadowOf(service.get()).getLastForegroundNotificationId() != 0);
        Notification notification = notifications.get(0);
        assertEquals("Lock English", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tap to look up a word", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_translate_black_24dp, notification.getSmallIcon().getResId());
        // The notification is expected to use minimum priority and the ongoing flag, so it stays
        // in the shade without drawing attention.
        assertEquals(Notification.PRIORITY_MIN, notification.priority);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Tapping the notification is expected to open WindowActivity directly, without going
        // through EntryActivity.
        assertEquals(WindowActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Destroying the service must remove the notification that it posted.
        service.destroy();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void enabledReceiverStartsServiceOnBoot() throws Exception {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // The empty result shows that the receiver starts disabled, so no receiver answers a boot
        // broadcast until the switch is turned on.
        assertTrue(app.getPackageManager().queryBroadcastReceivers(boot, 0).isEmpty());
        // DONT_KILL_APP keeps the test process running while the component state changes.
        app.getPackageManager().setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        // The system hands BOOT_COMPLETED to each receiver the manifest declares for it.
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(boot, 0))
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(app, boot);
        // The receiver is expected to react to BOOT_COMPLETED by starting NotificationLiveService.
        assertEquals(NotificationLiveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
