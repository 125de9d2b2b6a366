/*
 * Initializes the app process: Firebase, promotion data, the FileDownloader engine, a flag
 * recording whether play history exists, and, in the main process only, the remote hosting config.
 * Subclasses supply the download notification and the three strings for the remote config request.
 * The promotion-data callback and the remote-config success callback both clear the
 * RemoteConfigCache and ReadingGuard caches. The update check runs when blocking is disabled, or
 * after the remote config either succeeds or reports no version change.
 */
package androidx.fragment.app;

import android.app.Notification;
import android.content.Context;
import android.supprot.design.hosting.RemoteHostingConfig;
import android.supprot.design.widgit.R;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.liulishuo.filedownloader.services.ForegroundServiceConfig;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.obrobex.baseadlib.PromoteDataLoader;
import com.torsavia.xplayer.application.XPlayerApplication;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import unnamed.Callbacks;
import unnamed.CommonUtils;
import unnamed.MediaReporter;
import unnamed.OkHttpConnection;
import unnamed.PlayHistoryStore;
import unnamed.ProcessUtils;
import unnamed.ReadingGuard;
import unnamed.RemoteConfigCache;
import unnamed.ThreadCountPolicy;
import unnamed.UpdateManager;

/**
 * 公共app
 */
public abstract class CommonApp extends XPlayerApplication {
    /**
     * Set to true in onCreate when the play history store holds at least one id, and read by
     * RateFileLife.onResume; it is static, so it is shared across the process, and nothing here
     * resets it to false.
     */
    public static boolean isAppKilled = false;


    /**
     * Notification shown by the download foreground service.
     */
    public abstract Notification getNotification();

    /**
     * The three abstract string getters are passed to RemoteHostingConfig.init in this order:
     * host, version config, then hosting config.
     */
    public abstract String getHostingHost(Context context);

    public abstract String getHostingConfig(Context context);

    public abstract String getVersionConfig(Context context);

    @Override
    public void onCreate() {
        // The framework initialization in super.onCreate must run before Firebase and the
        // downloader are set up against this context.
        super.onCreate();
        FirebaseApp.initializeApp(this);
        initPromoteData();
        initDownload();
        checkAppKilled();
        // Only the process whose name equals the package name runs initHostingConfig, so any
        // process started under another name skips the remote config and update check.
        String processName = ProcessUtils.getCurrentProcessName(this);
        String packageName = ProcessUtils.getAppPackageName(this);
        if (TextUtils.equals(packageName, processName)) {
            initHostingConfig();
        }
    }

    private void checkAppKilled() {
        // A null or empty id list leaves isAppKilled unchanged.
        ArrayList<Integer> list = PlayHistoryStore.getInstance(this).getIds(this);
        if (list != null && list.size() > 0) {
            isAppKilled = true;
        }
    }

    /**
     * Returns a new ThreadCountPolicy on each call; each setup branch calls it once.
     */
    private FileDownloadHelper.ConnectionCountAdapter getConnectionCountAdapter() {
        return new ThreadCountPolicy(this);
    }


    private void initDownload() {

        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // The builder is not built here; it is handed to OkHttpConnectionFactory with
            // 30-second connect, read and write timeouts and retry on connection failure.
            builder.connectTimeout(30000L, TimeUnit.MILLISECONDS);
            builder.readTimeout(30000L, TimeUnit.MILLISECONDS);
            builder.writeTimeout(30000L, TimeUnit.MILLISECONDS);
            builder.retryOnConnectionFailure(true);
            // Both branches set the same connection creator, count adapter and id generator; only
            // Oreo and later also get a foreground-service config with its notification and
            // channel.
            if (CommonUtils.isOreoOrLater()) {
                final ForegroundServiceConfig config = new ForegroundServiceConfig.Builder()
                        .notification(getNotification())
                        .notificationId(1001)
                        .notificationChannelId("Downloader")
                        .notificationChannelName("DownloaderService")
                        .needRecreateChannelId(true)
                        .notificationId(R.drawable.m)
                        .build();
                final DownloadMgrInitialParams.InitCustomMaker maker = FileDownloader.setupOnApplicationOnCreate(this);
                maker.connectionCreator(new OkHttpConnection.OkHttpConnectionFactory(builder));
                maker.connectionCountAdapter(getConnectionCountAdapter());
                maker.foregroundServiceConfig(config);
                // The task id depends only on the save path: it takes the md5 of the path, then
                // String.hashCode of that, so two URLs saved to the same path get the same id, and
                // transOldId ignores oldId in favour of this same scheme.
                maker.idGenerator(new FileDownloadHelper.IdGenerator() {
                    @Override
                    public int transOldId(int oldId, String url, String path, boolean isDir) {
                        return generateId(url, path, isDir);
                    }

                    @Override
                    public int generateId(String url, String path, boolean isDir) {
                        return FileDownloadUtils.md5(path).hashCode();
                    }

                });
            } else {
                final DownloadMgrInitialParams.InitCustomMaker maker = FileDownloader.setupOnApplicationOnCreate(this);
                maker.connectionCreator(new OkHttpConnection.OkHttpConnectionFactory(builder));
                maker.connectionCountAdapter(getConnectionCountAdapter());
                maker.idGenerator(new FileDownloadHelper.IdGenerator() {
                    @Override
                    public int transOldId(int oldId, String url, String path, boolean isDir) {
                        return generateId(url, path, isDir);
                    }

                    @Override
                    public int generateId(String url, String path, boolean isDir) {
                        return FileDownloadUtils.md5(path).hashCode();
                    }

                });
            }
        } catch (Exception e) {
            // If custom setup throws, the downloader falls back to its default setup with no
            // OkHttp connection, count policy or path-based ids.
            FileDownloader.setup(this.getApplicationContext());
            e.printStackTrace();
        }
    }

    private void initHostingConfig() {
        // When blocking is disabled, the remote hosting config is never requested and only the
        // update check runs.
        boolean isBlock = RemoteConfigCache.isBlockEnabled(this);
        if (!isBlock) {
            UpdateManager.getInstance().checkForUpdate(getApplicationContext());
            return;
        }
        RemoteHostingConfig.getInstance().init(
                getApplicationContext(), getHostingHost(getApplicationContext()),
                getVersionConfig(getApplicationContext()), getHostingConfig(getApplicationContext())
                , new RemoteHostingConfig.RemoteConfigCallback() {
                    @Override
                    public void onSuccess(String s) {
                        //使用服务器上的配置成功，清理缓存
                        RemoteConfigCache.clearCache();
                        // Cleared together with RemoteConfigCache, as in initPromoteData, once the
                        // server config has been applied.
                        ReadingGuard.clearCache();
                        // The update check runs only after the config has been handled, on success
                        // or when nothing changed, but not on failure.
                        UpdateManager.getInstance().checkForUpdate(getApplicationContext());
                        MediaReporter.reportMessage(getApplicationContext(), "success");
                    }

                    @Override
                    public void onFailure(Exception e) {
                        //远程配置更新失败
                        MediaReporter.reportMessage(getApplicationContext(), "fail");
                    }

                    @Override
                    public void onVersionNotChanged() {
                        //当远程配置所有的版本没有发生改变，返回版本无变化
                        UpdateManager.getInstance().checkForUpdate(getApplicationContext());
                        // Each of the three outcomes reports a distinct message: success, fail or
                        // no_changed.
                        MediaReporter.reportMessage(getApplicationContext(), "no_changed");
                    }
                });
    }

    private void initPromoteData() {
        // A true result clears the same two caches that a remote config success clears; false
        // leaves them as they are.
        PromoteDataLoader.load(this, new Callbacks.BooleanCallback() {
            @Override
            public void onCallback(boolean b) {
                if (b) {
                    RemoteConfigCache.clearCache();
                    ReadingGuard.clearCache();
                }
            }
        });
    }

}
