package aldanor.news;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Shows notification payloads of push messages. These use notification id 1 and on-air alarms use
 * id 3, so the two kinds never replace each other.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

	private static final String TAG = "MyFirebaseMsgService";
	LocalStore localStore;
	String CHANNEL_ID;

	@Override
	public void onCreate(){
		super.onCreate();

		localStore = new LocalStore(getApplicationContext());
		// The channel is created before any message arrives. On Android O and later, a
		// notification posted to a channel that does not exist is not shown.
		CHANNEL_ID = getApplicationContext().getString(R.string.default_notification_channel_id);
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			NotificationChannel channel = newsChannel();
			NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(channel);
		}
	}

	@Override
	public void onNewToken(@NonNull String token){
		super.onNewToken(token);
		// The token can change at any time; the newest one overwrites the stored value.
		localStore.setFtoken(token);
	}

	/**
	 * Called when message is received.
	 *
	 * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		// Check if message contains a notification payload.
		if (remoteMessage.getNotification() != null) {
			// Messages without a notification payload, such as data-only ones, are ignored.
			Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
			sendNotification(remoteMessage.getNotification().getBody());
		}
	}

	/**
	 * Create and show a simple notification containing the received FCM message.
	 *
	 * @param messageBody FCM message body received.
	 */
	private void sendNotification(String messageBody) {
		Intent intent = new Intent(this, Main2Activity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Every message uses request code 0 and an identical intent, so all these notifications
		// share one PendingIntent. FLAG_ONE_SHOT lets it be sent only once.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
				PendingIntent.FLAG_ONE_SHOT);

		RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle("Новости без цензуры")
				.setContentText(messageBody)
				.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE)
				.setPriority(NotificationCompat.PRIORITY_MAX)
				.setAutoCancel(true)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
				.setContentIntent(pendingIntent);
		notificationBuilder.setContentIntent(pendingIntent);


		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel whose id already exists, as it does after onCreate, only updates
			// its name and description. Lights, vibration, badge and lock-screen visibility take
			// effect only when the channel is first created, so onCreate sets them too.
			NotificationChannel notificationChannel = newsChannel();
			NotificationManager mNotificationManager = getSystemService(NotificationManager.class);
			if (mNotificationManager != null) {
				mNotificationManager.createNotificationChannel(notificationChannel);
				// With the fixed id 1, each new message replaces the previous notification instead
				// of adding another.
				mNotificationManager.notify(1, notificationBuilder.build());
			}

		} else {
			NotificationManager mNotificationManager =
					(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(1, notificationBuilder.build());
		}
	}

	@RequiresApi(Build.VERSION_CODES.O)
	private NotificationChannel newsChannel() {
		NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,"Новости без цензуры",NotificationManager.IMPORTANCE_HIGH);

		notificationChannel.enableLights(true);
		notificationChannel.enableVibration(true);
		notificationChannel.setLightColor(Color.CYAN);
		notificationChannel.setShowBadge(true);
		notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
		return notificationChannel;
	}
}
