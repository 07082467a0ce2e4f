/*
 * Runs the app's push service and on-air alarm receiver under Robolectric with no activity open,
 * then checks through shadows what they leave behind: posted notifications and their channel, the
 * stored token, the analytics log line and the alarms still scheduled. Each test drives one
 * component, either by building the service with a messaging intent or by sending a broadcast and
 * idling the main looper. The application and notification manager fields come from the
 * Robolectric environment that the runner sets up for each test.
 */
package aldanor.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/** Push messages, on-air alarms and their cancelling, with no screen open. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /**
     * Creates the service and starts it once with the given intent (flags 0, start id 1). The
     * tests assert right after this returns without idling, so whatever the intent's action leads
     * to must already be done.
     */
    static void deliver(Intent intent) {
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Returns the class of the activity targeted by the intent saved in the notification's content
     * PendingIntent; it throws if there is no content intent or the intent names no component.
     */
    static String opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void pushMessageShowsItsBodyAndOpensTheMainScreen() {
        deliver(new Intent(FirebaseMessagingService.MESSAGING_EVENT).putExtra(RemoteMessage.NOTIFICATION_BODY, "Срочная новость"));

        // The channel has to exist on the manager, so delivering a message must also create the
        // default channel named in resources.
        assertNotNull(notifications.getNotificationChannel(app.getString(R.string.default_notification_channel_id)));
        // The push notification is expected under id 1; any other id makes getNotification return
        // null and the next line fail.
        Notification shown = shadowOf(notifications).getNotification(1);
        assertEquals("Срочная новость", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Main2Activity.class.getName(), opens(shown));
    }

    @Test
    public void messageWithoutNotificationPayloadShowsNothing() {
        // The message has only a data extra and no notification payload, and the test expects
        // nothing to be posted at all.
        deliver(new Intent(FirebaseMessagingService.MESSAGING_EVENT).putExtra("section", "news"));

        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void newTokenIsKept() {
        deliver(new Intent(FirebaseMessagingService.NEW_TOKEN).putExtra("token", "token-1"));

        // The token is read back through a new LocalStore instance, so it must be kept in storage
        // that instances share, not in the service.
        assertEquals("token-1", new LocalStore(app).getFtoken());
    }

    @Test
    public void onAirBroadcastShowsTheNewestShow() {
        // Idling after each broadcast lets the receiver handle the first show before the second is
        // sent.
        for (String show : new String[]{"Новости BBC", "DW Новости"}) {
            app.sendBroadcast(new Intent(app, OnAirAlarmReceiver.class).putExtra("inair", show));
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Both shows post under id 3, so the second replaces the first: one notification remains,
        // and it shows "DW Новости".
        assertEquals(1, shadowOf(notifications).size());
        Notification shown = shadowOf(notifications).getNotification(3);
        assertEquals("Сейчас в прямом эфире", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("DW Новости", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Main2Activity.class.getName(), opens(shown));
        // The FirebaseAnalytics stub logs the event name followed by key=value pairs, so this
        // matches the event notifyOnAir with parameter onAir set to the newest show.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.equals("notifyOnAir onAir=DW Новости")));
    }

    @Test
    public void cancelAllAlarmsRemovesEveryOnAirAlarm() {
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // Per the assertions below, the first four request codes must be cancelled and 4242 must
        // stay scheduled.
        for (int code : new int[]{28011, 2802, 28127, 28225, 4242}) {
            Intent show = new Intent(app, OnAirAlarmReceiver.class).putExtra("inair", "Эфир " + code);
            // The request code makes each PendingIntent distinct. PendingIntent matching ignores
            // extras, so cancelling needs only the same receiver and code for each alarm.
            alarms.set(AlarmManager.RTC_WAKEUP, 1000, PendingIntent.getBroadcast(app, code, show, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        CancelAlarms.cancelAllAlarms(app);
        // The second call checks that cancelling alarms that are already gone does not throw and
        // does not touch the remaining one.
        CancelAlarms.cancelAllAlarms(app);

        List<ShadowAlarmManager.ScheduledAlarm> left = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, left.size());
        // The alarm that is left is identified by the request code of its PendingIntent.
        assertEquals(4242, shadowOf(left.get(0).operation).getRequestCode());
    }
}
