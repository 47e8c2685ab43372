/*
 * Posts a notification when the device finishes booting. The notification has a fixed title and
 * message, reopens the splash activity when tapped, and plays a bundled sound. Title and message
 * go through CommonUtils.htmlToText, and escaped newline text is turned into real line breaks. A
 * big-text notification is built with today's date as its summary, and on Android 8 and above the
 * channel is registered first. The raw sound is then played on a new MediaPlayer, and the
 * notification is posted under an id made from the current time. Broadcasts with any other action
 * do nothing.
 */
package com.evrolor.octa.myborneo.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;

import com.evrolor.octa.myborneo.ActSplash;
import com.evrolor.octa.myborneo.R;

import java.text.SimpleDateFormat;

import app.dialog.CommonUtils;

import androidx.core.app.NotificationCompat;

public class BootReceiver extends BroadcastReceiver
{
    /**
     * Looked up from the context on first use in this instance and reused after that.
     */
    public NotificationManager notificationManager;
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // Only the boot-completed action gets through this check; any other action returns without
        // posting anything.
        if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))
        {
            Intent intent2 = new Intent(context, ActSplash.class);
            // With CLEAR_TOP, if the splash activity is already in the task, the activities above
            // it are closed instead of a second copy being stacked.
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            String sJudul = CommonUtils.htmlToText(context, "Aktif Kembali");
            String sPesan = CommonUtils.htmlToText(context, "Yay...! Kamu sudah aktif kembali. Buka aplikasi My Evrolor dulu yuk untuk memeriksa informasi terbaru.");
            // These replace the two-character text backslash-n, not a real newline. The \r\n form
            // is replaced first, because replacing \n alone first would leave a stray literal \r
            // before each break.
            sPesan = sPesan.replace("\\r\\n", "" + System.getProperty("line.separator"));
            sPesan = sPesan.replace("\\n", "" + System.getProperty("line.separator"));
            sJudul = sJudul.replace("\\r\\n", "" + System.getProperty("line.separator"));
            sJudul = sJudul.replace("\\n", "" + System.getProperty("line.separator"));
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            NotificationCompat.Builder lPesan = new NotificationCompat.Builder(context, "notifikasi");
            String sPesanGroup = sPesan;
            final String sChannelId = "notifikasi";
            // Only the expanded big-text body is cut. For example, a 130-character message shows
            // its first 100 characters plus the Read more suffix, while the collapsed content text
            // and ticker keep the full message.
            if (sPesanGroup.length() > 100) {
                sPesanGroup = sPesanGroup.substring(0, 100) + " Read more...";
            }
            // The formatter is handed to CommonUtils.currentTimestamp, and the string it returns
            // becomes the summary line under the big text.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
            String sTanggal = CommonUtils.currentTimestamp(sdf);
            lPesan.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo));
            NotificationCompat.BigTextStyle lstyleWord = new NotificationCompat.BigTextStyle();
            lstyleWord.bigText(sPesanGroup);
            lstyleWord.setSummaryText(sTanggal);
            lPesan.setStyle(lstyleWord);
            PendingIntent lIntentKlik;
            // From Android 12 (S), every PendingIntent must state its mutability, so that branch
            // passes FLAG_MUTABLE. Older versions get FLAG_UPDATE_CURRENT. Request code 0 means
            // the same PendingIntent slot is reused on each boot.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                lIntentKlik = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_MUTABLE);
            } else {
                lIntentKlik = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            lPesan.setContentTitle(sJudul);
            lPesan.setContentText(sPesan);
            lPesan.setShowWhen(true);
            lPesan.setContentIntent(lIntentKlik);
            lPesan.setTicker(sPesan);
            lPesan.setAutoCancel(true);
            lPesan.setOngoing(false);
            // Priority governs display only below Android 8; from then on the channel importance
            // set below decides.
            lPesan.setPriority(Notification.PRIORITY_HIGH);
            int nResIcon = R.drawable.myborneoic;
            lPesan.setSmallIcon(nResIcon);
            lPesan.setColor(context.getResources().getColor(R.color.colorPrimary));
            // Channels exist only from Android 8. Creating one whose id already exists does not
            // reset the user's settings for it.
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
                // The pattern alternates off and on durations in milliseconds, starting with a 100
                // ms delay.
                lChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(lChannel);
                lPesan.setChannelId(sChannelId);
            }
            MediaPlayer mMediaPlayer = new MediaPlayer();

            try{
                if (mMediaPlayer.isPlaying())
                {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = new MediaPlayer();
                }

                // The raw sound lives inside the package file, so the player is given the
                // descriptor with its start offset and length to read only that slice. The
                // descriptor can be closed once setDataSource has taken it.
                AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.bhgsound);
                mMediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
                afd.close();
                mMediaPlayer.prepare();
                mMediaPlayer.setVolume(1.0f, 1.0f);
                // The player frees itself after one full play; on any exception during setup, the
                // catch below releases it at once instead.
                mMediaPlayer.setOnCompletionListener(mp -> mp.release());
                mMediaPlayer.start();
            }
            catch(Exception e) {
                e.printStackTrace();
                mMediaPlayer.release();
            }
            // Hashing "ID" plus the current milliseconds gives each boot a new notification id, so
            // an earlier boot notification is not replaced.
            String tag = "ID"+System.currentTimeMillis();
            int id = tag.hashCode();

            notificationManager.notify(id, lPesan.build());
        }
    }
}
