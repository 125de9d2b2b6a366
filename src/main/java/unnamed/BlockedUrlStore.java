package unnamed;

import com.liulishuo.filedownloader.util.FileDownloadHelper;

/**
 * The urls the hosting config blocks (RemoteConfigCache.isInBlockedList), for callers that hold
 * no context: it reads the config with the application's context.
 */
public class BlockedUrlStore {
    private static final BlockedUrlStore instance = new BlockedUrlStore();

    public static BlockedUrlStore getInstance() {
        return instance;
    }

    public boolean matches(String url) {
        return RemoteConfigCache.isInBlockedList(FileDownloadHelper.getAppContext(), url);
    }
}
