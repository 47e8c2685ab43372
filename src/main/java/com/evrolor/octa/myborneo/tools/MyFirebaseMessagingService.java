/*
 * Firebase messaging service that records new push tokens and turns incoming messages into
 * notifications that are both stored and shown. onNewToken saves the token, sends it to the server
 * when a stored user value exists, and broadcasts it locally. onMessageReceived fills the shared
 * pendingMessage field from the data payload, or from the notification payload when the data map
 * is empty, and may download an image. It then calls showNotification and saveNotification. Both
 * read pendingMessage's code, so pendingMessage must be filled before either runs.
 * showNotification posts the notification, plays a raw sound, and sends a local INFO broadcast.
 */
package com.evrolor.octa.myborneo.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;


import com.google.firebase.messaging.RemoteMessage;

import com.evrolor.octa.myborneo.ActMainFragment;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;

import java.util.Map;

import app.model.NotifItem;

import app.dialog.AppDatabaseHelper;
import app.dialog.CommonUtils;
import app.dialog.SessionPrefs;

import androidx.core.app.NotificationCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	public SessionPrefs prefs;
	public NotificationManager notificationManager;
	public AppDatabaseHelper databaseHelper;
	public String token;
	/**
	 * Replaced on every received message; showNotification reads its code for the request code,
	 * notification id and broadcast extra.
	 */
	public NotifItem pendingMessage;

	@Override
	public final void onNewToken(String mToken)
	{
		prefs = new SessionPrefs(this);
		// Despite its name, this field holds the value from prefs.getNik(), not the push token.
		token = prefs.getNik();
		prefs.setToken(mToken);
		// The server update runs only when both the stored value and the new token are non-empty;
		// the token is saved locally either way.
		if(token != null && !token.equals("") && mToken != null && !mToken.equals(""))
		{
			CommonUtils.updateToken(this, Server.getUserUrl, mToken, token);
		}

		// Sent every time, so in-process listeners get the token even when the server update was
		// skipped.
		Intent intent = new Intent("registrationComplete");
		intent.putExtra("token", mToken);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public final void onMessageReceived(RemoteMessage remoteMessage)
	{

		prefs = new SessionPrefs(this);
		databaseHelper = new AppDatabaseHelper(this);
		// Defaults to enabled. When the preference is off, the message is dropped with nothing
		// shown or stored.
		if(!prefs.defaults.getBoolean("Push Notification", true))
		{
			return;
		}
		pendingMessage = new NotifItem();

		// The data payload wins whenever it has entries; any missing key leaves its field null.
		Map<String, String> lgambar = remoteMessage.getData();
		try {
			if(lgambar.size() > 0)
			{
				pendingMessage.judul = lgambar.getOrDefault("JUDUL", null);
				pendingMessage.isi = lgambar.getOrDefault("PESAN", null);
				pendingMessage.tipetrx = lgambar.getOrDefault("TIPEOPEN", null);
				pendingMessage.gambar = lgambar.getOrDefault("GAMBAR", null);
				pendingMessage.refcode = lgambar.getOrDefault("REFCODE", null);
				pendingMessage.jenis = lgambar.getOrDefault("JENIS", null);
			}
			else {
				// If the message carries neither payload, getNotification returns null and the
				// exception is only logged. The fields stay unset and handling goes on.
				RemoteMessage.Notification lnotification = remoteMessage.getNotification();
				pendingMessage.judul = lnotification.getTitle();
				pendingMessage.isi = lnotification.getBody();
				pendingMessage.tipetrx = "";
				pendingMessage.gambar = "";
				pendingMessage.refcode = "";
				pendingMessage.jenis = "";
			}
		}
		catch (Exception e)
		{
			Log.e("ERROR", String.valueOf(e.getMessage()));
		}
		if (remoteMessage.getNotification() != null) {
			Log.e("MyFirebaseMessagingService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
		}
		try
		{
			// The millisecond string serves as the database key, the intent extra, and, through
			// its hash, the PendingIntent request code and notification id.
			String kode = String.valueOf(System.currentTimeMillis());
			pendingMessage.code = kode;
			pendingMessage.date = System.currentTimeMillis();
			pendingMessage.read = false;

			final Intent intent = new Intent(getApplicationContext(), ActMainFragment.class);

			intent.putExtra("kode", kode);
			intent.putExtra("KODELOAD", "INFO");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			Bitmap lFinalbitmap = null;
			// The image is fetched synchronously on this thread. On an IOException or undecodable
			// data the bitmap stays null, and showNotification falls back to the text style.
			if(pendingMessage.gambar != null && !pendingMessage.gambar.equals(""))
			{
				String lurl = pendingMessage.gambar;

				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(lurl).openConnection();
					connection.setDoInput(true);
					connection.connect();
					InputStream input = connection.getInputStream();

					lFinalbitmap = BitmapFactory.decodeStream(input);
					input.close();

				} catch (IOException ex) {
					ex.printStackTrace();
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
			// The notification is shown before the row is saved, so a failure while showing is
			// logged and the message is not stored.
			showNotification(pendingMessage.judul, pendingMessage.isi, intent, lFinalbitmap, getApplicationContext());
			saveNotification(pendingMessage);
		}
		catch (Exception e)
		{
			Log.e("ERROR", String.valueOf(e.getMessage()));
		}

	}

	/**
	 * Writes the message into tbNotifikasi. CONFLICT_REPLACE swaps out any existing row that
	 * clashes on a unique key instead of failing. The helper is closed after this single write.
	 */
	public final void saveNotification(NotifItem message) {

		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("kode", message.code);
		values.put("judul", message.judul);
		values.put("isi", message.isi);
		values.put("jenis", message.jenis);
		values.put("refcode", message.refcode);
		values.put("tipetrx", message.tipetrx);
		values.put("gambar", message.gambar);
		// The read flag is stored through ContentValues as a boolean and lands in the database as
		// 1 or 0.
		values.put("baca", message.read);
		values.put("tanggal", message.date);

		// Kondisi replace
		db.insertWithOnConflict("tbNotifikasi", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
		databaseHelper.close();
	}

	/**
	 * Despite its name, url is a Bitmap. When it is non-null the picture style is used; when null,
	 * the big-text style with the app logo is used.
	 */
	public final void showNotification(String judul, String isi, Intent intent, Bitmap url, Context context){

		String sJudul = CommonUtils.htmlToText(getApplicationContext(), judul);
		String sPesan = CommonUtils.htmlToText(getApplicationContext(), isi);
		sPesan = sPesan.replace("\\r\\n", "" + System.getProperty("line.separator"));
		sPesan = sPesan.replace("\\n", "" + System.getProperty("line.separator"));
		sJudul = sJudul.replace("\\r\\n", "" + System.getProperty("line.separator"));
		sJudul = sJudul.replace("\\n", "" + System.getProperty("line.separator"));
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		NotificationCompat.Builder lPesan = new NotificationCompat.Builder(context, "notifikasi");
		String sPesanGroup = sPesan;
		final String sChannelId = "notifikasi";
		// The cut text is used only by the big-text branch; content text and ticker keep the full
		// message.
		if (sPesanGroup.length() > 100) {
			sPesanGroup = sPesanGroup.substring(0, 100) + " Read more...";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
		String sTanggal = CommonUtils.currentTimestamp(sdf);
		if(url != null)
		{
			lPesan.setLargeIcon(url);
			NotificationCompat.BigPictureStyle lstyleWord = new NotificationCompat.BigPictureStyle();
			lstyleWord.bigPicture(url);
			// Passing null hides the large icon in the expanded view, so the picture is not shown
			// twice.
			lstyleWord.bigLargeIcon(null);
			lstyleWord.setSummaryText(sTanggal);
			lPesan.setStyle(lstyleWord);
		}
		else
		{
			lPesan.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo));
			NotificationCompat.BigTextStyle lstyleWord = new NotificationCompat.BigTextStyle();
			lstyleWord.bigText(sPesanGroup);
			lstyleWord.setSummaryText(sTanggal);
			lPesan.setStyle(lstyleWord);
		}
		PendingIntent lIntentKlik;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// A per-message request code keeps each notification's PendingIntent distinct, so
			// FLAG_UPDATE_CURRENT does not overwrite an earlier notification's kode extra.
			lIntentKlik = PendingIntent.getActivity(this, pendingMessage.code.hashCode(), intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			lIntentKlik = PendingIntent.getActivity(this, pendingMessage.code.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		lPesan.setContentTitle(sJudul);
		lPesan.setContentText(sPesan);
		lPesan.setShowWhen(true);
		lPesan.setContentIntent(lIntentKlik);
		lPesan.setTicker(sPesan);
		lPesan.setAutoCancel(true);
		lPesan.setOngoing(false);
		lPesan.setPriority(Notification.PRIORITY_HIGH);
		int nResIcon = R.drawable.myborneoic;
		lPesan.setSmallIcon(nResIcon);
		lPesan.setColor(getResources().getColor(R.color.colorPrimary));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			CharSequence name = "MyEvrolor";
			String description = "Notifications from MyEvrolor";
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel lChannel = new NotificationChannel(sChannelId, name, importance);
			lChannel.setDescription(description);
			lChannel.enableLights(true);
			lChannel.setLightColor(Color.BLUE);
			lChannel.enableVibration(true);
			lChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
			notificationManager.createNotificationChannel(lChannel);
			lPesan.setChannelId(sChannelId);
		}
		String kode = pendingMessage.code;
		// Using the same code hash as the id means separate messages stack instead of replacing
		// each other.
		notificationManager.notify(kode.hashCode(), lPesan.build());
		try {
			// Builds an android.resource URI to the raw sound by name; any failure to play is
			// printed and ignored.
			Uri notification2 = Uri.parse("android.resource://" + getPackageName() + "/raw/bhgsound");
			Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification2);
			r.play();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Open screens listening for INFO get masuk set to true and the new kode, so they can
		// refresh their list.
		Intent broadcastIntent = new Intent("INFO");
		broadcastIntent.putExtra("masuk", true);
		broadcastIntent.putExtra("kode", kode);
		LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
	}
}
