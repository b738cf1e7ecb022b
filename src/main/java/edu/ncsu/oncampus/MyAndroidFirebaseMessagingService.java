/*
 * Handles Firebase Cloud Messaging by turning each incoming message into a system notification,
 * chosen by the topic it came from; messages from any other sender are dropped. Wolf alerts show
 * their title and full body and open WolfalertActivity. Sports scores become a one-line score that
 * opens PreviewActivity, shown only when the user has not turned that sport off in the shared
 * "prefs" preferences. Each kind reuses one notification id, so a new message replaces the
 * previous one of its kind.
 */
package edu.ncsu.oncampus;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyAndroidFirebaseMessagingService extends FirebaseMessagingService {
	
	private static final String TAG = "MyAndroidFCMService";
	/**
	 * Serves both as the notification id and as the PendingIntent request code for alerts.
	 */
	private static final int WOLF_ALERT_MESSAGE_ID = 1;
	private static final int SPORTS_SCORES_MESSAGE_ID = 2;
	
	private static final String WOLF_ALERT_TOPIC = "/topics/wolf-alerts";
	private static final String SPORTS_SCORES_TOPIC = "/topics/SportsScores";

	@Override
	public void onMessageReceived(RemoteMessage message) {
		Log.d(TAG, "Message Received From: " +message.getFrom());
		// For topic messages getFrom() returns the topic path, so these exact strings pick the
		// handler.
		if(message.getFrom().equals(SPORTS_SCORES_TOPIC))
			sendSportsNotification(message);
		else if(message.getFrom().equals(WOLF_ALERT_TOPIC)) {
			sendWolfAlertNotification(message);
		}
	}

	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
		Log.d(TAG, "Refreshed token: " + token);
	}

	private void sendWolfAlertNotification(RemoteMessage message) {
		String messageTitle = message.getData().get("title");
		String messageBody = message.getData().get("body");

		Intent toPreviewIntent = new Intent(this, WolfalertActivity.class);
		toPreviewIntent.putExtra("Title", messageTitle);
		toPreviewIntent.putExtra("Body", messageBody);
		// CLEAR_TOP brings an existing WolfalertActivity to the front and closes the activities
		// above it instead of stacking a new one; NEW_TASK is needed to start an activity from a
		// service context.
		toPreviewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// ONE_SHOT lets the intent fire once, UPDATE_CURRENT replaces the extras of a matching
		// pending intent with this message's title and body, and IMMUTABLE stops the receiving
		// side from changing them.
		int flag = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT |
				PendingIntent.FLAG_IMMUTABLE;
		PendingIntent pendingIntent = PendingIntent.getActivity(this, WOLF_ALERT_MESSAGE_ID,
				toPreviewIntent, flag);

		NotificationCompat.Builder notificationBuilder;
		notificationBuilder = new NotificationCompat.Builder(this, "alert_channel_2");
		Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		notificationBuilder.setSound(defaultSoundUri);		
		// The collapsed text is left empty, and the body is shown through BigTextStyle when the
		// notification is expanded.
		notificationBuilder
		.setSmallIcon(R.mipmap.ic_launcher)
		.setContentTitle(messageTitle)
		.setContentText("")
		.setContentIntent(pendingIntent)
		.setPriority(Notification.PRIORITY_MAX)
		.setVibrate(new long[] {1000, 1000})
		.setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
		.setOngoing(true)
		.setAutoCancel(true);
		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

		notificationManager.notify(WOLF_ALERT_MESSAGE_ID /* ID of notification */, notificationBuilder.build());
	}

	private void sendSportsNotification(RemoteMessage message) {
		String messageTitle = message.getData().get("title");

		// Builds text such as "WOLVES - 72 vs BEARS - 65" from home team wolves with 72 and away
		// team bears with 65; team names are upper-cased and scores are kept as sent.
		String messageBody = message.getData().get("homeTeamName").toUpperCase()
				+ " - " + message.getData().get("homeTeamScore")
				+ " vs " + message.getData().get("awayTeamName").toUpperCase()
				+ " - " + message.getData().get("awayTeamScore");

		Intent toPreviewIntent = new Intent(this, PreviewActivity.class);
		toPreviewIntent.putExtra("HOME_SCORE", message.getData().get("homeTeamScore"));
		toPreviewIntent.putExtra("AWAY_SCORE", message.getData().get("awayTeamScore"));
		toPreviewIntent.putExtra("AWAY_TEAM", message.getData().get("awayTeamName"));
		toPreviewIntent.putExtra("SPORT", message.getData().get("sportType"));
		toPreviewIntent.putExtra("FINAL", message.getData().get("isFinal"));
		toPreviewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TOP);

		int flag = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT |
				PendingIntent.FLAG_IMMUTABLE;
		// Request code 0 here and 1 for alerts keep the two pending intents distinct, so updating
		// one does not overwrite the other's extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, toPreviewIntent,
				flag);

		// The pending intent is built either way, but nothing is shown when the sport is turned
		// off.
		if(checkSportEnabled(message.getData().get("sportType"))) {
			NotificationCompat.Builder notificationBuilder;
			notificationBuilder = new NotificationCompat.Builder(this, "alert_channel_1");
			Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			notificationBuilder.setSound(defaultSoundUri);
			notificationBuilder
					.setSmallIcon(R.mipmap.ic_launcher)
					.setContentTitle(messageTitle)
					.setContentText(messageBody)
					.setContentIntent(pendingIntent)
					.setPriority(Notification.PRIORITY_MAX)
					.setVibrate(new long[]{1000, 1000})
					.setAutoCancel(true);

			NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

			notificationManager.notify(SPORTS_SCORES_MESSAGE_ID /* ID of notification */, notificationBuilder.build());
		}
	}

	private Boolean checkSportEnabled(String sport) {
		// Maps the sport label from the message to its preference key; a label not listed in the
		// switch keeps this initial value.
		String pref = ""; //String that keeps track of the sport preference.
		switch(sport) {
		case "Basketball - Men":
			pref = "mbballPref";
			break;
		case "Basketball - Women":
			pref = "wbballPref";
			break;
		case "Hockey - Men":
			pref = "mhockeyPref";
			break;
		case "Club Soccer - Men":
			pref = "msoccerPref";
			break;
		case "Club Soccer - Women":
			pref = "wsoccerPref";
			break;
		case "Lacrosse - Men":
			pref = "mlacrossePref";
			break;
		case "Lacrosse - Women":
			pref = "wlacrossePref";
			break;
		case "Rugby - Men":
			pref = "mrugbyPref";
			break;
		case "Rugby - Women":
			pref = "wrugbyPref";
			break;
		}
		// Defaults to true, so every sport sends notifications until its preference is stored as
		// false.
		return getSharedPreferences("prefs", MODE_PRIVATE).getBoolean(pref, true);
	}
}
