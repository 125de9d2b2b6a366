/*
 * Builds and posts the media-style foreground notification for background playback, reading the
 * current player, path, name and bean from BackgroundPlayer. showPlaying, showPaused and update
 * all funnel into updateNotification. It creates the channel once, builds the broadcast actions
 * lazily, loads artwork and calls startForeground with id 428. Artwork arrives asynchronously into
 * an ArtworkTarget, and onArtworkLoaded rebuilds the notification only if that target and path are
 * still current. stop cancels the notification and clears the cached path and target, so the next
 * update starts a fresh artwork load.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;

import com.torsavia.inplayer.MediaPlayerBase;
import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.activities.MusicPlayActivity;
import com.torsavia.xplayer.content.MusicLibrary;
import com.torsavia.xplayer.receiver.SelfReceiver;
import com.torsavia.xplayer.service.BackgroundPlayer;
import com.torsavia.xplayer.service.PlayerService;

import video.player.videoplayes.R;

public class MusicNotification implements ArtworkTarget.ArtworkCallback {

    /**
     * Process-wide flag so channel setup runs at most once; it is also set below API 26, where no
     * channel is created.
     */
    private static boolean channelCreated;

    /**
     * Path the notification was last built for; onArtworkLoaded compares against it to drop
     * results for media no longer shown.
     */
    private String currentPath;
    /**
     * Load for the latest path, reused as long as the path is unchanged; replacing it makes
     * callbacks from the old target fail the identity check.
     */
    private ArtworkTarget artworkTarget;
    /**
     * Created on the first update and kept, so later notifications reuse the same pending intents.
     */
    private NotificationActions actions;
    private Bitmap placeholderBitmap;

    /**
     * Decodes the fallback icon once, decoding again only if the cached bitmap has been recycled.
     */
    private Bitmap getPlaceholderBitmap(Context context) {
        if (placeholderBitmap == null || placeholderBitmap.isRecycled()) {
            placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.hk);
        }
        return placeholderBitmap;
    }

    /**
     * Returns thumbnailPath, falling back to subtitlePath, or null when the bean is null or both
     * are null; the result becomes the content text and ticker suffix.
     */
    private static String getBeanLabel(VideoPlayListBean bean) {
        String thumb = null;
        if (bean != null) {
            thumb = bean.thumbnailPath;
            if (thumb == null) thumb = bean.subtitlePath;
        }
        return thumb;
    }

    /**
     * A null manager returns before the flag is set, so the next call tries again.
     */
    private static void createChannel(Context context) {
        if (channelCreated) return;

        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) return;

            // The id "player" must match the id passed to the builder in updateNotification; low
            // importance with vibration and lights off.
            NotificationChannel channel = new NotificationChannel("player", "Player", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("Notify play progress.");
            channel.enableVibration(false);
            channel.enableLights(false);
            manager.createNotificationChannel(channel);
        }

        channelCreated = true;
    }

    private Bitmap loadArtwork(
            Context context,
            String mediaPath,
            long duration
    ) {
        // Same path as the previous load: return its bitmap if usable, else the placeholder,
        // without starting another load.
        if (artworkTarget != null && artworkTarget.path.equals(mediaPath)) {
            if (artworkTarget.bitmap != null && !artworkTarget.bitmap.isRecycled()) {
                return artworkTarget.bitmap;
            } else {
                return getPlaceholderBitmap(context);
            }
        }

        // Any conversion result above 192 is capped, so the square artwork request is at most 192
        // by 192 pixels.
        int artSize = DensityUtil.dpToPx(context, 64f);
        // cap the artwork size on high-density screens
        if (artSize > 192) artSize = 192;
        artworkTarget = new ArtworkTarget(context, mediaPath, artSize, artSize, this);

        // A selected current bean loads from MusicLibrary.albumArtUri built from the bean's height
        // value; the other branches load the path itself through a ThumbnailRequestListener
        // decoder.
        if (BackgroundPlayer.getInstance().getCurrentBean() != null
                && BackgroundPlayer.getInstance().getCurrentBean().selected) {
            com.bumptech.glide.BitmapTypeRequest<String> abumArt = com.bumptech.glide.Glide.with(context)
                    .load(MusicLibrary.albumArtUri(BackgroundPlayer.getInstance().getCurrentBean().height))
                    .asBitmap();
            abumArt.centerCrop();
            abumArt.override(artSize, artSize);
            abumArt.into(artworkTarget);
        } else if (mediaPath.startsWith("content://")) {
            Uri uri = Uri.parse(mediaPath);
            com.bumptech.glide.BitmapTypeRequest<Uri> abumArt = com.bumptech.glide.Glide.with(context)
                    .load(uri)
                    .asBitmap();
            abumArt.centerCrop();
            abumArt.override(artSize, artSize);
            abumArt.decoder(new ThumbnailRequestListener(true, uri, context, duration));
            abumArt.into(artworkTarget);
        } else {
            // True only when the player's flags equal 4.
            boolean isAudio = BackgroundPlayer.getInstance().getFlags() == 4;
            com.bumptech.glide.BitmapTypeRequest<String> abumArt = com.bumptech.glide.Glide.with(context)
                    .load(mediaPath)
                    .asBitmap();
            abumArt.centerCrop();
            abumArt.override(artSize, artSize);
            abumArt.decoder(new ThumbnailRequestListener(isAudio, mediaPath, context, duration));
            abumArt.into(artworkTarget);
        }

        // If the target already holds a usable bitmap it is returned now; otherwise the
        // placeholder shows until onArtworkLoaded triggers a rebuild.
        if (artworkTarget.bitmap != null && !artworkTarget.bitmap.isRecycled())
            return artworkTarget.bitmap;
        return getPlaceholderBitmap(context);
    }

    /**
     * Cancels id 428, the same id startForeground uses; any exception is printed and logged rather
     * than thrown.
     */
    public static void cancelNotification(Context context) {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(428);
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.logFlagged("Notification/Cancel", e.getLocalizedMessage(), true);
        }
    }

    /**
     * Five broadcast intents to SelfReceiver, each with a random request code in 0..9998;
     * previousIntent shares stopIntent's action and differs only by a boolean extra.
     */
    private static class NotificationActions {
        private final PendingIntent toggleIntent;
        private final PendingIntent pauseIntent;
        private final PendingIntent stopIntent;
        private final PendingIntent deleteIntent;
        private final PendingIntent previousIntent;

        private NotificationActions(Context context) {
            this.toggleIntent = PendingIntent.getBroadcast(context, (int) (Math.random() * 9999), new Intent(context, SelfReceiver.class).setAction("xvlqefsfvv"), PendingIntent.FLAG_UPDATE_CURRENT);
            this.pauseIntent = PendingIntent.getBroadcast(context, (int) (Math.random() * 9999), new Intent(context, SelfReceiver.class).setAction("oeuortoqwei"), PendingIntent.FLAG_UPDATE_CURRENT);
            this.stopIntent = PendingIntent.getBroadcast(context, (int) (Math.random() * 9999), new Intent(context, SelfReceiver.class).setAction("flkdlwasdf"), PendingIntent.FLAG_UPDATE_CURRENT);
            this.deleteIntent = PendingIntent.getBroadcast(context, (int) (Math.random() * 9999), new Intent(context, SelfReceiver.class).setAction("zxcwe2dfwe"), PendingIntent.FLAG_UPDATE_CURRENT);
            this.previousIntent = PendingIntent.getBroadcast(context, (int) (Math.random() * 9999), new Intent(context, SelfReceiver.class).setAction("flkdlwasdf").putExtra("ipcldjwsd", true), PendingIntent.FLAG_UPDATE_CURRENT);

        }
    }

    /**
     * With retry true it proceeds with no player and uses an empty path when none is set; with
     * retry false either case returns early. A null playing is read from the player.
     */
    private void updateNotification(
            final PlayerService context,
            final boolean retry,
            Boolean playing
    ) {
        createChannel(context);

        if (actions == null) {
            actions = new NotificationActions(context);
        }

        MediaPlayerBase player = BackgroundPlayer.getInstance().getPlayer();
        if (!retry && player == null) {
            return;
        }
        String mediaPath = BackgroundPlayer.getInstance().getMediaPath();
        if (mediaPath == null && retry)
            mediaPath = "";
        else if (mediaPath == null)
            return;

        // With no player this yields false, so the notification is neither ongoing nor kept after
        // a tap.
        if (playing == null)
            playing = player != null && player.isPlaying();

        final String title = BackgroundPlayer.getInstance().getMediaName();
        final String desc = getBeanLabel(BackgroundPlayer.getInstance().getCurrentBean());
        // Paused notifications auto-cancel, while playing ones are marked ongoing.
        boolean shouldCancel = !playing;

        long duration = 0L;
        if (player != null) {
            duration = player.getDuration();
        }

        PendingIntent intent;
        // Tapping opens MusicPlayActivity for a selected bean, otherwise the intent
        // BackgroundPlayer builds.
        if (BackgroundPlayer.getInstance().getCurrentBean() != null
                && BackgroundPlayer.getInstance().getCurrentBean().selected) {
            intent = PendingIntent.getActivity(context, (int) (Math.random() * 9999),
                    new Intent(context, MusicPlayActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            intent = PendingIntent.getActivity(context, (int) (Math.random() * 9999),
                    BackgroundPlayer.getInstance().createNotificationIntent(context, true),
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        final Bitmap largeIcon = loadArtwork(context, mediaPath, duration);
        // Set only after loadArtwork returns; a load finishing before then is covered by the
        // bitmap check at the end of loadArtwork.
        currentPath = mediaPath;

        // Actions are added as previous, play/pause, stop, delete; the compact-view indices 0, 1,
        // 2 below refer to this order, so reordering changes which buttons show collapsed. While
        // playing, the middle action sends pauseIntent, otherwise toggleIntent.
        final NotificationCompat.Builder builderV21 = new NotificationCompat.Builder(context, "player")
                .setSmallIcon(R.drawable.rh)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentTitle(title)
                .setContentText(desc)
                .setLargeIcon(largeIcon)
                .setTicker(desc != null ? title + "-" + desc : title)
                .setAutoCancel(shouldCancel)
                .setOngoing(playing)
                .setCategory(NotificationCompat.CATEGORY_TRANSPORT)
                .setDeleteIntent(actions.deleteIntent)
                .setColor(Color.DKGRAY)
                .addAction(new NotificationCompat.Action(
                        R.drawable.rp,
                        context.getString(R.string.ew),
                        actions.previousIntent))
                .addAction(new NotificationCompat.Action(
                        playing ? R.drawable.rn : R.drawable.ro,
                        context.getString(playing ? R.string.eo : R.string.ep),
                        playing ? actions.pauseIntent : actions.toggleIntent))
                .addAction(new NotificationCompat.Action(
                        R.drawable.rm,
                        context.getString(R.string.ev),
                        actions.stopIntent))
                .addAction(new NotificationCompat.Action(
                        R.drawable.fw,
                        context.getString(R.string.ex),
                        actions.deleteIntent))
                .setContentIntent(intent);


        androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle()
                .setShowActionsInCompactView(0, 1, 2)
                .setShowCancelButton(true)
                .setCancelButtonIntent(actions.deleteIntent);

        // The session token is attached only when both AudioUtils and its token are available.
        AudioUtils audioUtils = AudioUtils.getInstance(context);
        if (audioUtils != null) {
            MediaSessionCompat.Token token = audioUtils.getSessionToken();
            if (token != null) {
                mediaStyle.setMediaSession(token);
            }
        }
        builderV21.setStyle(mediaStyle);

        final Notification notificationV21 = builderV21.build();

        // A RuntimeException from startForeground is printed and BackgroundPlayer schedules a
        // restart instead of the exception propagating.
        try {
            context.startForeground(428, notificationV21);
        } catch (RuntimeException e) {
            e.printStackTrace();

            BackgroundPlayer.getInstance().scheduleRestart(context);
        }
    }

    @Override
    public void onArtworkLoaded(ArtworkTarget target) {
        // Drops results from replaced targets or for a path no longer shown; the rebuild passes
        // retry false, so it returns early if the player is gone.
        if (target != artworkTarget || !target.path.equals(currentPath)) {
            return;
        }

        Context context = target.context;
        if (context instanceof PlayerService) {
            updateNotification((PlayerService) context, false, null);
        }
    }

    /**
     * Clearing path and target makes the next update start a new artwork load and makes any
     * pending load's callback be dropped.
     */
    public void stop(Context context) {
        cancelNotification(context);
        currentPath = null;
        artworkTarget = null;
    }

    /**
     * Sets the session state before rebuilding with retry true and playing false, so the
     * notification is posted even without a player.
     */
    public void showPaused(PlayerService context) {
        AudioUtils audioUtils = AudioUtils.getInstance(context);
        if (audioUtils != null) {
            audioUtils.setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
        }
        updateNotification(context, true, false);
    }

    /**
     * Same as showPaused but with the playing state, giving an ongoing notification with the pause
     * action.
     */
    public void showPlaying(PlayerService context) {
        // set state
        AudioUtils audioUtils = AudioUtils.getInstance(context);
        if (audioUtils != null) {
            audioUtils.setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
        }
        updateNotification(context, true, true);
    }

    /**
     * verdict is passed on as retry, and playing is read from the player.
     */
    public void update(PlayerService playerService, boolean verdict) {
        updateNotification(playerService, verdict, null);
    }
}
