/*
 * Process-wide registry of download tasks keyed by string, created lazily by getInstance. addTask
 * and removeTask post DownloadTasksChangedEvent on the default EventBus when they change the map.
 * The registry also owns a partial wake lock: acquireWakeLock takes it once, and releaseWakeLock
 * drops it only when no task is in an active status. In legacy mode on Oreo or later,
 * releaseWakeLock may then also stop the downloader service's foreground state.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import com.torsavia.xplayer.StringCipher;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * 管理多任务下载的类
 */
public class FileDownloadTaskRegistry {

	private static FileDownloadTaskRegistry instance;
	private HashMap<String, com.liulishuo.filedownloader.BaseDownloadTask> tasks = new HashMap<>();
	private PowerManager.WakeLock wakeLock;

	public static FileDownloadTaskRegistry getInstance() {
		if (instance == null) {
			instance = new FileDownloadTaskRegistry();
		}
		return instance;
	}

	/**
	 * Returns true if any task reports status 1, 2, 3, 5 or 6; an exception during iteration ends
	 * the check with false.
	 */
	private boolean hasActiveTasks() {
		if (tasks == null) {
			return false;
		}
		try {
			for (String key : tasks.keySet()) {
				com.liulishuo.filedownloader.BaseDownloadTask task = tasks.get(key);
				if (task != null && (task.getStatus() == 1
						|| task.getStatus() == 2
						|| task.getStatus() == 6
						|| task.getStatus() == 5
						|| task.getStatus() == 3)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Ignores empty keys, null tasks and keys already present, so the first task stored under a
	 * key stays; only a real insertion posts the event.
	 */
	public synchronized void addTask(String key, com.liulishuo.filedownloader.BaseDownloadTask task) {
		if (tasks == null) {
			tasks = new HashMap<>();
		}
		if (TextUtils.isEmpty(key) || task == null || tasks.containsKey(key)) {
			return;
		}
		this.tasks.put(key, task);
		// 通知UI
		EventBus.getDefault().post(new DownloadTasksChangedEvent());
	}

	/**
	 * Returns the live map, so changes made through it post no change event.
	 */
	public HashMap<String, com.liulishuo.filedownloader.BaseDownloadTask> getTasks() {
		if (tasks == null) {
			tasks = new HashMap<>();
		}
		return tasks;
	}

	public int getTaskCount() {
		if (this.tasks != null) {
			return this.tasks.size();
		}
		return 0;
	}

	public void acquireWakeLock(Context context) {
		try {
			// The lock is created and acquired only once; later calls do nothing while the field
			// is set. The service name and the lock tag come from StringCipher.decrypt.
			if (wakeLock == null) {
				PowerManager powerManager = (PowerManager) context.getSystemService(StringCipher.decrypt(""));
				wakeLock = powerManager.newWakeLock(
						PowerManager.PARTIAL_WAKE_LOCK,
						StringCipher.decrypt(""));
				wakeLock.acquire();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void releaseWakeLock(Context context) {
		try {
			// While any task is still in an active status, neither the lock nor the service is
			// touched.
			if (!hasActiveTasks()) {
				if (wakeLock != null) {
					if (wakeLock.isHeld()) {
						wakeLock.release();
					}
				}
				// The field is cleared even when no lock existed, so the next acquireWakeLock
				// builds and acquires a new one.
				wakeLock = null;
				if (RemoteConfigCache.isLegacyMode(context) && CommonUtils.isOreoOrLater()) {
					int count = RecordDao.getInstance().getCount(context);
					// Short-circuit order matters here: unBindServiceIfIdle runs only when no
					// records remain, and the foreground check runs only after it returns true.
					// stopForeground(true) also removes the service notification.
					if (count == 0 && com.liulishuo.filedownloader.FileDownloader.getImpl().unBindServiceIfIdle()
							&& com.liulishuo.filedownloader.FileDownloadServiceProxy.getImpl().isRunServiceForeground()) {
						com.liulishuo.filedownloader.FileDownloader.getImpl().stopForeground(true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the change event even when the key was not in the map.
	 */
	public void removeTask(String key) {
		if (tasks == null || TextUtils.isEmpty(key)) {
			return;
		}
		tasks.remove(key);
		// 通知UI
		EventBus.getDefault().post(new DownloadTasksChangedEvent());
	}
}
