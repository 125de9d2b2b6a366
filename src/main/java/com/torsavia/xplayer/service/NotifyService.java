package com.torsavia.xplayer.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.app.NotificationCompat;

import com.torsavia.xplayer.activities.SplashActivity;

import unnamed.PreferenceUtils;

import video.player.videoplayes.R;

/**
 * Watches the MediaStore for videos added while the app is not in use and posts a "new videos"
 * notification; tapping it opens SplashActivity with the "fromNotification" extra. It runs while
 * the "notifyNew" setting is on (AppBootstrap starts it, the settings switch starts and stops it).
 */
public class NotifyService extends Service {
    static final String CHANNEL_ID = "new_video";
    static final int NOTIFICATION_ID = 0x4e56;
    /**
     * DATE_ADDED (seconds) of the newest video already seen or announced.
     */
    static final String KEY_LAST_SEEN = "notifyNewSince";

    private ContentObserver observer;

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences prefs = PreferenceUtils.getPreferences(this);
        if (!prefs.contains(KEY_LAST_SEEN)) {
            // Videos that exist when the service first runs are not new.
            prefs.edit().putLong(KEY_LAST_SEEN, newestDateAdded(0)).apply();
        }
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                checkNewVideos();
            }
        };
        getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!PreferenceUtils.getPreferences(this).getBoolean("notifyNew", true)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (observer != null) {
            getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Counts the videos added since the last check and, if there are any, announces them.
     */
    void checkNewVideos() {
        SharedPreferences prefs = PreferenceUtils.getPreferences(this);
        if (!prefs.getBoolean("notifyNew", true)) {
            return;
        }
        long since = prefs.getLong(KEY_LAST_SEEN, 0);
        int count = 0;
        long newest = since;
        try (Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATE_ADDED},
                MediaStore.Video.Media.DATE_ADDED + ">?", new String[]{String.valueOf(since)}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                count++;
                newest = Math.max(newest, cursor.getLong(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (count == 0) {
            return;
        }
        prefs.edit().putLong(KEY_LAST_SEEN, newest).apply();
        showNotification(count);
    }

    private long newestDateAdded(long fallback) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATE_ADDED},
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fallback;
    }

    private void showNotification(int count) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.main_notify_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(this, SplashActivity.class);
        open.putExtra("fromNotification", true);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent content = PendingIntent.getActivity(this, 0, open, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.main_notify)
                .setContentTitle(getResources().getQuantityString(R.plurals.main_new_videos, count, count))
                .setContentText(getString(R.string.main_new_videos_text))
                .setContentIntent(content)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
