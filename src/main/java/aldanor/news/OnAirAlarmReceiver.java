/*
 * Runs when one of the scheduled alarms fires: it builds a notification whose text is the intent's
 * "inair" extra, posts it, then logs that same text as a "notifyOnAir" event to Answers and to
 * Firebase Analytics. Tapping the notification opens Main2Activity, and auto-cancel removes it
 * once tapped.
 */
package aldanor.news;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

public class OnAirAlarmReceiver extends BroadcastReceiver {

	/**
	 * Static, so each broadcast overwrites what the previous one stored; the value is shared by
	 * every instance of this receiver.
	 */
	static Context mContext;
	static LocalStore localStore;
	FirebaseAnalytics mFirebaseAnalytics;
	static long time;

	@Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;

		localStore = new LocalStore(mContext);
		Fabric.with(mContext, new Crashlytics());
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Intent notificationIntent = new Intent(mContext, Main2Activity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
                0, notificationIntent,0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher))
				.setContentIntent(pendingIntent)
				.setContentTitle("Сейчас в прямом эфире")
				.setContentText(intent.getStringExtra("inair"))
				.setAutoCancel(true);
		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		// Waits 500 ms, then vibrates for 1000 ms.
		builder.setVibrate(new long[]{500,1000});

		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Fixed id 3: if another alarm fires before this notification is dismissed, its
		// notification replaces this one instead of adding a second.
		notificationManager.notify(3, builder.build());

		Answers.getInstance().logCustom(new CustomEvent("notifyOnAir")
				.putCustomAttribute("onAir", intent.getStringExtra("inair")));

		Bundle bundleFA = new Bundle();
		bundleFA.putString("onAir", intent.getStringExtra("inair"));
		mFirebaseAnalytics.logEvent("notifyOnAir", bundleFA);
    }
}
