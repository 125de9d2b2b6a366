/*
 * Supplies the app-side values and reactions that the downloader's page parser asks for through
 * PageParseCallbacks.Callbacks. Settings come from RemoteConfigCache and RemoteSettings. Parser
 * results are forwarded as DownloadInfo, DownloadTaskEvent and DownloadStateEvent posts on
 * EventBus, or written to stored records through RecordDao. The only state is the context given at
 * construction; DownloadInitializer installs this object when no callbacks are installed yet.
 */
package unnamed;

import android.content.Context;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;

import com.liulishuo.filedownloader.PageParseCallbacks;
import com.liulishuo.filedownloader.vo.RetryObj;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

class DownloadCallbacks implements PageParseCallbacks.Callbacks {
    final Context context;

    DownloadCallbacks(final DownloadInitializer downloadInitializer, final Context context ) {
        this.context = context;
    }

    /**
     * Builds a new list on each call: five settings when isBootEnabled is false, one more when ads
     * are not disabled, then every allowed host; duplicates are kept.
     */
    @Override
    public List<String> getBlockedUrlParts() {
        final List<String> list = new ArrayList<>();

        if (!RemoteConfigCache.isBootEnabled(context)) {
            list.add(RemoteSettings.getSetting68(context));
            list.add(RemoteSettings.getSetting74(context));
            list.add(RemoteSettings.getSetting83(context));
            list.add(RemoteSettings.getSetting71(context));
            list.add(RemoteSettings.getSetting87(context));
        }

        if (!RemoteConfigCache.isAdsDisabled(context)) {
            list.add(RemoteSettings.getSetting09(context));
        }

        list.addAll(RemoteConfigCache.getAllowedHosts(context));
        return list;
    }

    @Override
    public void reportMediaCount(String s, int httpCode, final String throwableStr) {
        MediaReporter.reportDownloadTask( context, s, httpCode, throwableStr);
    }

    @Override
    public String getTwitterConsumerSecret() {
        return RemoteConfigCache.getCachedAltName(context);
    }

    @Override
    public String getTwitterConsumerKey() {
        return RemoteConfigCache.getCachedName(context);
    }

    @Override
    public String makeFileName(final com.liulishuo.filedownloader.vo.PageMediaItem task) {
        // A task whose getFileName() is non-empty gets an empty name; otherwise a unique name is
        // generated from the task's fields.
        if (!TextUtils.isEmpty(task.getFileName())) {
            return "";
        }

        return FileUtils.generateUniqueName(context, task.getUrl(), task.getFatherUrl(), task.getFileType(), task.getMimeType(), "", task.getTitle(), task.isUniformName());
    }

    @Override
    public void onMediaListChanged(final String s, final List<com.liulishuo.filedownloader.vo.PageMediaItem> list, final boolean b) {
        EventBus.getDefault().post(new DownloadInfo(s, list, b));
    }

    @Override
    public void onItemDetailsLoaded(final com.liulishuo.filedownloader.vo.PageMediaItem task) {
        EventBus.getDefault().post(new DownloadTaskEvent(task));
        // The stored record is looked up by the task URL; its size is filled in only when the
        // stored size is zero or negative, so a known size is never overwritten.
        final Record record = RecordDao.getInstance().findRecord( context, task.getUrl());

        if (record != null && record.getSize() <= 0L) {
            record.setSize(task.getSize());
            RecordDao.getInstance().updateOther( context, record);
        }
    }

    @Override
    public void logPbToPreEvent() {
        MediaReporter.logEvent( context, "pb_to_pre", "pb_to_pre");
    }

    @Override
    public void onPageParsed(final String s, final boolean b, final RetryObj retryObj) {
        // State 1 is posted when the parse flag is true, 2 otherwise.
        EventBus.getDefault().post(new DownloadStateEvent(s, b ? 1 : 2));
        // RecordCallbacks receives this object so that retry work uses the same context.
        RetryManager.retryWithQuality( context, s, b, retryObj, new RecordCallbacks(this));
    }

    @Override
    public boolean handlesLanguageEnforcedHost() {
        // The check is made against this app's own package name.
        return RemoteConfigCache.isDeviceCheckPassed( context, context.getPackageName());
    }

    @Override
    public boolean usesTwitterApi() {
        return RemoteConfigCache.isConsentGiven( context);
    }

    @Override
    public boolean replacesExclusiveHostItems() {
        return !WebPlayerBridge.isDefaultStyle();
    }
}
