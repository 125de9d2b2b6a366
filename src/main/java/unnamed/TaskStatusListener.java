/*
 * Lazily created singleton that forwards download-task callbacks to DownloadNotifier with the
 * application context from FileDownloadHelper: saveTaskState shows a notification for the task and
 * onTaskUpdate reports the change.
 */
package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.util.FileDownloadHelper;

public class TaskStatusListener extends DownloadTaskHandler {

  private static TaskStatusListener instance;

  @Override
  public void onTaskFinished(Context context, com.liulishuo.filedownloader.BaseDownloadTask task) {

  }

  @Override
  public void saveTaskState(com.liulishuo.filedownloader.BaseDownloadTask task) {
    DownloadNotifier.getInstance().showNotification(FileDownloadHelper.getAppContext(), task);
  }

  @Override
  public void onTaskUpdate(com.liulishuo.filedownloader.BaseDownloadTask task) {
    DownloadNotifier.getInstance().onTaskChanged(FileDownloadHelper.getAppContext(), task);
  }

  public static TaskStatusListener getInstance() {
    if (instance == null) {
      instance = new TaskStatusListener();
    }
    return instance;
  }
}
