/*
 * Implements the RecordActions2 callbacks for a list of saved media records: it fills in play
 * progress, plays audio records in the background player, hands video records to PlayerActivity as
 * a playlist, and imports a record's file through PlaylistLoader. Records are split by
 * getFileType, where 2 is treated as video and 4 as audio. Resume data is taken first from scanned
 * folders or the media library cache, and RecentMediaStorage serves the paths those sources lack
 * (findDbBeans, updateProgress). Work that needs an Activity or Fragment goes through an
 * ActivityHost adapter, and every asynchronous callback checks isActive before it touches UI. On
 * API 30 and above, actions that reach files first require all-files access.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.supprot.design.widgit.vo.Record;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.activities.MusicPlayActivity;
import com.torsavia.xplayer.activities.PlayerActivity;
import com.torsavia.xplayer.activities.SimpleFragmentActivity;
import com.torsavia.xplayer.application.ActivityHost;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.content.MediaFileInfo;
import com.torsavia.xplayer.content.MediaFolderProvider;
import com.torsavia.xplayer.content.MediaGroup;
import com.torsavia.xplayer.content.PlayListManager;
import com.torsavia.xplayer.content.PlayListPicker;
import com.torsavia.xplayer.content.PlaylistLoader;
import com.torsavia.xplayer.content.PlayListHandoff;
import com.torsavia.xplayer.content.RecentMediaStorage;
import com.torsavia.xplayer.fragments.PinFragment;
import com.torsavia.xplayer.service.BackgroundPlayer;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import video.player.videoplayes.R;

public class RecordActions implements RecordActions2 {

    /**
     * Holds at most one progress dialog for a single scanAndPlay run, creating it lazily and
     * reusing it for every message in that run.
     */
    private static class ScanTask {

        private final ActivityHost host;
        private final Context context;
        /**
         * Null until the first showProgress call made while the host is active, which is why
         * dismissProgress checks for null.
         */
        private ProgressDialogView progressDialog;

        private ScanTask(ActivityHost host, Context context) {
            this.host = host;
            this.context = context;
        }

        private void dismissProgress() {
            if (progressDialog != null)
                progressDialog.dismiss();
        }

        /**
         * Does nothing if the host is no longer active, so no dialog is built for a finishing
         * window. With addDots, three dots are appended to the resolved string before it is shown.
         */
        private void showProgress(@StringRes int resId, boolean addDots) {
            if (!host.isActive())
                return;
            if (progressDialog == null) {
                progressDialog = new ProgressDialogView(context);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
            }
            String msg = context.getString(resId);
            if (addDots)
                msg += "...";
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
    }

    /**
     * Sets the viewed flag and writes the record through RecordDao only on the first change, so
     * repeated calls on the same record cause no further writes.
     */
    private void markViewed(Record record) {
        if (!record.isHaveView()) {
            record.setHaveView(true);
            RecordDao.getInstance().updateOther(AppContext.getAppContext(), record);
        }
    }

    /**
     * Wraps the record's file as a single MediaFileInfo and passes it to the loader. The callbacks
     * then show progress, launch the chosen playlist, report an error, or, once files arrive,
     * delete the record and broadcast the deletion. The loader is the same object that
     * createRecordView returns as its ActivityResultHandler.
     */
    private void scanAndPlay(Context context, @NonNull ActivityHost host, PlaylistLoader playlistLoader, Record record) {
        File playlistFile = new File(record.getFilePath(AppContext.getAppContext()));
        // A missing file ends the call before the loader is invoked, so the user sees no dialog
        // and no callback runs.
        if (!playlistFile.exists())
            return; // 该文件已损坏或文件已被删除
        MediaFileInfo mediaFileInfo = new MediaFileInfo();
        mediaFileInfo.setFilePath(playlistFile.getPath());
        mediaFileInfo.setFileName(playlistFile.getName());
        mediaFileInfo.setDuration(record.getVideoLength());
        // The position field carries the file's modification time here, not a playback offset.
        mediaFileInfo.setPosition(playlistFile.lastModified());
        ArrayList<MediaFileInfo> filesList = new ArrayList<>(Collections.singletonList(mediaFileInfo));

        // A new task is made on each call, so dialogs from separate runs never share state.
        ScanTask task = new ScanTask(host, context);

        playlistLoader.loadPlaylist(filesList, new PlaylistLoader.PlaylistCallback() {
            @Override
            public void onLoadStarted() {
                if (!host.isActive())
                    return;
                task.showProgress(R.string.p7, true);
            }

            @Override
            public void onPlaylistChosen(final String playlistPath) {
                if (!host.isActive())
                    return;
                task.dismissProgress();
                playlistLoader.launch(host, 56797);
            }

            @Override
            public void onPlaylistError(@Nullable String msg) {
                if (!host.isActive())
                    return;
                // A non-null message is shown in a dialog under the error title; a null message
                // produces only a toast with that title string.
                if (msg != null)
                    new AlertDialog.Builder(context).setTitle(R.string.p8).setMessage(msg).setPositiveButton(R.string.u0, null).show();
                else
                    ToastHelper.show(R.string.p8);
                task.dismissProgress();
            }

            @Override
            public void onPlaylistFiles(@NonNull Set<String> playlistPaths, int duaCout, int errCount, String invalidLinks,
                                        boolean addErr) {
                if (!host.isActive())
                    return;
                task.dismissProgress();
                // Only this success path deletes the record and posts DeleteTaskEvent and
                // PairFlags; the chosen and error paths leave the record in place.
                RecordDao.getInstance().deleteRecord(context, record.getId());
                EventBus.getDefault().post(new DeleteTaskEvent(record.getId()));
                EventBus.getDefault().post(new PairFlags());
                // With errors, one string is formatted with both the file count and the error
                // count; without errors, two strings are joined by a space and only the first is
                // formatted with the count.
                String msg = errCount > 0 ? context.getString(R.string.pg, duaCout, errCount)
                        : (context.getString(R.string.pe, duaCout) + " " + context.getString(R.string.pf));

                // addErr chooses how the summary is shown: false gives a toast with invalidLinks
                // after a single newline, and true gives a dialog with a blank line before them.
                if (!addErr) {
                    if (invalidLinks != null)
                        msg = msg + "\n" + invalidLinks;
                    ToastHelper.show(msg);
                } else {
                    if (invalidLinks != null)
                        msg = msg + "\n\n" + invalidLinks;
                    new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(R.string.u0, null).show();
                }
            }
        });
    }

    /**
     * Maps each requested path to its resume record, and it mutates the caller's set while doing
     * so. Matches from the scan are removed from the set, and whatever is left afterwards is
     * looked up in RecentMediaStorage. Passing audio as true searches the media library cache;
     * false searches the scanned folders.
     */
    private HashMap<String, RecentMediaStorage.DBBean> findDbBeans(boolean audio, Set<String> paths) {
        HashMap<String, RecentMediaStorage.DBBean> maps = new HashMap<>(paths.size());
        if (audio) {
            MediaLibraryCache cache = MediaLibraryCache.getInstance();
            for (MediaFileInfo info : cache.getMediaFiles()) {
                if (paths.isEmpty())
                    break;
                // A successful remove both tests membership and consumes the path, so a path that
                // appears twice in the source is mapped only once. For example, with paths {a, b}
                // and cache files a, c, b: a is mapped, c is skipped, and once b is mapped the set
                // is empty and the loop stops.
                if (info == null || !paths.remove(info.getFilePath()))
                    continue;
                maps.put(info.getFilePath(), info.getRecentRecord());
                if (paths.isEmpty())
                    break;
            }
        } else {
            List<MediaGroup> folders = MediaFolderProvider.getFolders();
            if (folders != null) {
                for (MediaGroup folder : folders) {
                    if (paths.isEmpty())
                        break;
                    if (folder == null || folder.files == null)
                        continue;
                    for (MediaFileInfo file : folder.files) {
                        if (!paths.remove(file.getFilePath()))
                            continue;
                        maps.put(file.getFilePath(), file.getRecentRecord());
                        if (paths.isEmpty())
                            break;
                    }
                }
            }
        }

        // 未被扫描到的文件，走离线记录的 db
        if (!paths.isEmpty()) {
            RecentMediaStorage storage = new RecentMediaStorage(AppContext.getAppContext());
            // Paths with no stored bean are left out of the result, so callers must treat a
            // missing key as having no resume data.
            for (String p : paths) {
                RecentMediaStorage.DBBean bean = storage.findByPath(p);
                if (bean != null)
                    maps.put(p, bean);
            }
        }
        return maps;
    }

    /**
     * Handles records that no scan matched: it turns each stored position and duration into a
     * percentage clamped to 0–100 and marks the record as viewed. Records with no stored bean are
     * left unchanged.
     */
    private void updateProgress(Map<String, Record> maps) {
        if (!maps.isEmpty()) {
            RecentMediaStorage storage = new RecentMediaStorage(AppContext.getAppContext());
            for (Map.Entry<String, Record> e : maps.entrySet()) {
                Record r = e.getValue();
                String path = e.getKey();
                RecentMediaStorage.DBBean bean = storage.findByPath(path);
                if (bean == null)
                    continue;
                // The division is done in float. For example, position 30000 and duration 120000
                // give round(25.0) = 25. With a duration of 0, a position of 0 gives NaN, which
                // rounds to 0, while a positive position gives infinity, which rounds to
                // Integer.MAX_VALUE and is clamped to 100.
                int progress = Math.round(bean.position * 100f / bean.duration);
                r.setPlayProgress(Math.max(0, Math.min(progress, 100)));
                markViewed(r);
            }
        }
    }

    /**
     * Adapts an Activity to ActivityHost by delegating every call directly; the host counts as
     * active while the activity is not finishing.
     */
    private static ActivityHost fromActivity(@NonNull Activity activity) {
        return new ActivityHost() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public Context getContext() {
                return activity;
            }

            @Override
            public boolean isActive() {
                return !activity.isFinishing();
            }

            @Override
            public void startActivity(final Intent intent) {
                activity.startActivity(intent);
            }

            @Override
            public void startActivityForResult(final Intent intent, final int requestCode) {
                activity.startActivityForResult(intent, requestCode);
            }

            @Override
            public void startIntentSenderForResult(IntentSender intent, final int requestCode, @Nullable Intent fillInIntent,
                                                   final int flagsMask, final int flagsValues, final int extraFlags, Bundle options) throws IntentSender.SendIntentException {
                activity.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
            }
        };
    }

    /**
     * Delegates every launch to the Fragment itself. The host counts as active only when the
     * fragment is added and has an activity that is not finishing.
     */
    private static ActivityHost fromFragment(@NonNull Fragment fragment) {
        return new ActivityHost() {
            @Override
            public Activity getActivity() {
                return fragment.getActivity();
            }

            @Override
            public Context getContext() {
                return fragment.getContext();
            }

            @Override
            public boolean isActive() {
                // getActivity is checked for null before isFinishing is called, so a detached
                // fragment reports inactive instead of failing.
                return fragment.isAdded() && fragment.getActivity() != null && !fragment.getActivity().isFinishing();
            }

            @Override
            public void startActivity(final Intent intent) {
                fragment.startActivity(intent);
            }

            @Override
            public void startActivityForResult(final Intent intent, final int requestCode) {
                fragment.startActivityForResult(intent, requestCode);
            }

            @Override
            public void startIntentSenderForResult(IntentSender intent, final int requestCode, @Nullable Intent fillInIntent,
                                                   int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
                fragment.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
            }
        };
    }

    /**
     * Returns true below API 30 or when all-files access is already granted. Otherwise it shows
     * the all-files dialog in a context themed with R.style.fp and returns false.
     */
    @Override
    public boolean shouldShow(Activity activity) {
        if (Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageManager())
            return true;
        ActivityHost host = fromActivity(activity);
        Context context = new ContextThemeWrapper(host.getContext(), R.style.fp);
        DialogHelper2.showAllFilesDialog(host, context);
        return false;
    }

    /**
     * Resets every record's progress to -1 and then fills it from the first source that has the
     * file: scanned folders for video, the media library cache for audio, and stored resume
     * records for whatever is left over.
     */
    @Override
    public void loadRecords(ArrayList<Record> records) {
        if (records == null)
            return;

        List<MediaGroup> folders = MediaFolderProvider.getFolders();
        // When there are no scanned folders the method returns before the reset, so records keep
        // their earlier progress rather than being set to -1.
        if (folders == null)
            return;
        int maxProgress = 100;
        Map<String, Record> videoRecords = new HashMap<>(), audioRecords = new HashMap<>();
        // The maps are keyed by file path, so a later record with the same path replaces an
        // earlier one. Records of any other type still get -1 but go into neither map.
        for (Record r : records) {
            if (r.getFileType() == 2)
                videoRecords.put(r.getFilePath(AppContext.getAppContext()), r);
            else if (r.getFileType() == 4)
                audioRecords.put(r.getFilePath(AppContext.getAppContext()), r);
            r.setPlayProgress(-1);
        }

        for (MediaGroup folder : folders) {
            if (videoRecords.isEmpty())
                break;
            if (folder == null || folder.files == null)
                continue;
            for (MediaFileInfo file : folder.files) {
                // remove both finds the record and takes it out of the map. A file that matches
                // but has no recent record therefore keeps -1 and is not tried again in storage.
                // Only records that were never matched stay in the map for updateProgress.
                Record record = videoRecords.remove(file.getFilePath());
                if (record != null) {
                    if (file.getRecentRecord() != null) {
                        // For example, a recent position of 45000 against a duration of 90000
                        // gives 50.
                        int progress = Math.round(file.getRecentRecord().position * 100f / file.getDuration());
                        record.setPlayProgress(Math.max(0, Math.min(progress, maxProgress)));
                        markViewed(record);
                    }

                    if (videoRecords.isEmpty())
                        break;
                }
            }
        }

        if (!audioRecords.isEmpty()) {
            MediaLibraryCache cache = MediaLibraryCache.getInstance();
            for (MediaFileInfo info : cache.getMediaFiles()) {
                if (info == null)
                    continue;
                Record record = audioRecords.remove(info.getFilePath());
                if (record == null)
                    continue;
                if (info.getRecentRecord() != null) {
                    int progress = Math.round(info.getRecentRecord().position * 100f / info.getDuration());
                    record.setPlayProgress(Math.max(0, Math.min(progress, maxProgress)));
                    markViewed(record);
                }
                if (audioRecords.isEmpty())
                    break;
            }
        }

        // By this point each map holds only the records that no scan matched.
        updateProgress(videoRecords);
        updateProgress(audioRecords);

    }

    /**
     * Builds a background audio playlist from the type-4 records in recordList, starting at the
     * selected record, and then opens MusicPlayActivity.
     */
    @Override
    public void onRecordSelected(Context context, Record record, List<Record> recordList) {
        if (recordList == null || recordList.isEmpty())
            recordList = Collections.singletonList(record);

        Set<String> paths = new HashSet<>();
        ArrayList<MediaFileInfo> audios = new ArrayList<>();
        // Stays -1 if the selected record is not among the audio entries that are kept.
        int index = -1;
        for (Record r : recordList) {
            if (r.getFileType() != 4)
                continue;
            String path = r.getFilePath(context);
            MediaFileInfo info = MediaListHelper.queryAudioFile(path);
            if (info == null)
                info = MediaListHelper.fromFile(path);
            if (info == null)
                continue;
            if (r.equals(record))
                index = audios.size();
            audios.add(info);

            if (info.getDuration() < 600_000L) // 不足 10 分钟
                continue;
            // Only these longer files get stored resume data attached below; shorter ones start
            // without it.
            paths.add(path);
        }
        if (audios.isEmpty())
            return;

        if (!paths.isEmpty()) {
            HashMap<String, RecentMediaStorage.DBBean> maps = findDbBeans(true, paths);
            for (MediaFileInfo info : audios) {
                if (maps.isEmpty())
                    break;
                RecentMediaStorage.DBBean bean = maps.remove(info.getFilePath());
                if (bean == null)
                    continue;
                info.setRecentRecord(bean);
            }
        }

        ArrayList<VideoPlayListBean> list = MediaListHelper.toPlayListBeans(audios);
        BackgroundPlayer.getInstance().playListAt(context, list, context.getString(R.string.j_), -3, index);
        context.startActivity(new Intent(context, MusicPlayActivity.class));
    }

    /**
     * A video record shows both labels, an audio record shows only the a_b label, and any other
     * type hides both.
     */
    @Override
    public void bindRecord(View view, Record record) {
        boolean video = record.getFileType() == 2;
        boolean voice = record.getFileType() == 4;
        TextView video_text = (TextView) view.findViewById(R.id.a_f);
        TextView voice_text = (TextView) view.findViewById(R.id.a_b);
        video_text.setText(R.string.pa);
        voice_text.setText(R.string.bn);
        video_text.setVisibility(video ? View.VISIBLE : View.GONE);
        voice_text.setVisibility(video || voice ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds a one-item VideoPlayListBean for an audio or video record and opens a PlayListPicker
     * with it; any other type returns without showing anything.
     */
    @Override
    public void onRecordRemoved(Context context, Record record) {
        VideoPlayListBean bean = null;
        if (record.getFileType() == 4) {
            String path = record.getFilePath(context);
            MediaFileInfo info = MediaListHelper.queryAudioFile(path);
            if (info == null)
                info = MediaListHelper.fromFile(path);
            if (info == null)
                return;

            bean = MediaListHelper.toPlayListBean(info, context.getText(R.string.a5v).toString());

        } else if (record.getFileType() == 2) {
            bean = new VideoPlayListBean();
            bean.uri = record.getFilePath(context);
            bean.displayName = record.getFileName();
            bean.size = record.getVideoLength();
        }
        if (bean == null)
            return;

        // The lookup runs when bean.selected is false or size is at least 600000. bean.selected
        // also chooses the source in findDbBeans: true searches the audio cache and false the
        // scanned folders.
        if (!bean.selected || bean.size >= 600_000L) {
            String path = bean.uri;
            HashMap<String, RecentMediaStorage.DBBean> maps = findDbBeans(bean.selected, new HashSet<>(Collections.singletonList(path)));
            RecentMediaStorage.DBBean dbBean = maps.get(path);
            if (dbBean != null) {
                bean.extraInfo = dbBean.extraInfo;
                bean.audioTrackIndex = dbBean.audioTrackIndex;
                // The stored position is copied into the bean's duration field.
                bean.duration = dbBean.position;
            }
        }
        PlayListPicker picker = new PlayListPicker(new ContextThemeWrapper(context, R.style.fp));
        picker.showPicker(new ArrayList<>(Collections.singletonList(bean)));
    }

    /**
     * Returns null when an argument is null, when the fragment has no context, or when all-files
     * access is missing on API 30 and above. Otherwise it returns a PlaylistLoader tagged with the
     * record, and that loader is the same one scanAndPlay drives.
     */
    @Override
    public ActivityResultHandler createRecordView(Fragment f, Record record, boolean lock) {
        if (f == null || record == null || f.getContext() == null)
            return null;

        ActivityHost host = fromFragment(f);
        Context context = new ContextThemeWrapper(host.getContext(), R.style.fp);

        if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
            DialogHelper2.showAllFilesDialog(host, context);
            return null;

        } else {
            PlaylistLoader loader = new PlaylistLoader();
            loader.setTag(record);
            // An unlocked record is imported at once; a locked record first needs confirmation in
            // a dialog.
            if (!lock) {
                scanAndPlay(context, host, loader, record);
                return loader;
            }

            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.ph, 1))
                    .setMessage(context.getString(R.string.pb) + " " + context.getString(R.string.pc))
                    .setPositiveButton(R.string.p7, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (!host.isActive())
                                return;
                            EventLogger.logEventValue("Finished Fragment", "Lock/Yes");
                            dialogInterface.dismiss();

                            // If a PIN is already set, confirming starts the import. Otherwise
                            // SimpleFragmentActivity opens with _mode 3 under request code 56798,
                            // and no import is started here.
                            if (PinFragment.isPinSet()) {
                                scanAndPlay(context, host, loader, record);
                            } else {
                                Intent intent = new Intent(host.getContext(), SimpleFragmentActivity.class);
                                intent.putExtra("_mode", 3);
                                host.startActivityForResult(intent, 56798);
                            }
                        }
                    })
                    .setNegativeButton(R.string.dm, null)
                    .show();
            // The loader is returned before the user answers, so the caller holds it whichever
            // button is pressed.
            return loader;
        }
    }

    /**
     * Starts PlayerActivity for preRecord's file. The type-2 records whose files still exist
     * become the playlist, and stored resume data is attached to it.
     */
    @Override
    public void onRecordsUpdated(Context context, Record preRecord, List<Record> records) {
        File file = preRecord.getFile(context);
        if (!file.exists())
            return; // 文件已经被删除
        String path = file.getPath();

        Intent videoInt = new Intent();
        videoInt.setClass(context, PlayerActivity.class);
        videoInt.putExtra("path", path);
        videoInt.putExtra("name", preRecord.getFileName());
        Set<String> paths = new HashSet<>();
        // Stays null when records is null, and that null is what gets stashed below.
        ArrayList<VideoPlayListBean> list = null;
        if (records != null) {
            list = new ArrayList<>();
            for (Record r : records) {
                if (r.getFileType() != 2)
                    continue;
                file = r.getFile(context);
                if (!file.exists())
                    continue;
                VideoPlayListBean bean = new VideoPlayListBean();
                bean.uri = file.getPath();
                bean.displayName = r.getFileName();
                bean.size = r.getVideoLength();
                // The file's length is stored in dateModified and its modification time in
                // position.
                bean.dateModified = file.length();
                bean.position = file.lastModified();
                list.add(bean);
                paths.add(bean.uri);
            }
        }

        // When no playlist path was collected, only the played file is looked up. If records were
        // given, the played file gets a dbBean only when its path is among them.
        if (paths.isEmpty())
            paths.add(path);
        HashMap<String, RecentMediaStorage.DBBean> maps = findDbBeans(false, paths);
        RecentMediaStorage.DBBean b = maps.get(path);
        if (b != null)
            videoInt.putExtra("dbBean", b);

        if (list != null) {
            for (VideoPlayListBean v : list) {
                if (maps.isEmpty())
                    break;
                // Because of remove, each stored bean is applied to at most the first list entry
                // with that uri. The earlier get did not remove anything, so the played file's
                // entry in the list also receives its bean.
                RecentMediaStorage.DBBean b2 = maps.remove(v.uri);
                if (b2 == null)
                    continue;
                v.duration = b2.position;
                v.extraInfo = b2.extraInfo;
                v.audioTrackIndex = b2.audioTrackIndex;
            }
        }

        // The nanoTime value is the key for the stashed list, and the same value goes into the
        // intent under QCudpsnx, which ties the stash to this launch.
        long token = System.nanoTime();
        PlayListHandoff.stash(list, context.getString(R.string.j_), -1, token);
        videoInt.putExtra("QCudpsnx", token);

        try {
            // A failure to start the activity is only printed.
            context.startActivity(videoInt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 重命名
    @Override
    public void onRecordChanged(String oldPath, String newPath) {
        // Moves the oldPath to newPath mapping in both RecentMediaStorage and PlayListManager,
        // then posts a StringBoolPair(oldPath, newPath, false) on the default EventBus.
        List<Pair<String, String>> pairs = Collections.singletonList(new Pair<>(oldPath, newPath));
        new RecentMediaStorage(AppContext.getAppContext()).renamePaths(pairs);
        PlayListManager.getInstance().renamePaths(pairs);
        EventBus.getDefault().post(new StringBoolPair(oldPath, newPath, false));
    }

}
