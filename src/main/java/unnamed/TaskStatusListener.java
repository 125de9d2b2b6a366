package unnamed;

import android.content.Context;

public class TaskStatusListener extends DownloadTaskHandler {

  private static TaskStatusListener instance;

  @Override
  public void onTaskFinished(Context context, com.liulishuo.filedownloader.a_2 task) {

  }

  @Override
  public void saveTaskState(com.liulishuo.filedownloader.a_2 task) {
    DownloadNotifier.getInstance().showNotification(AppContextHolder.getContext(), task);
  }

  @Override
  public void onTaskUpdate(com.liulishuo.filedownloader.a_2 task) {
    DownloadNotifier.getInstance().onTaskChanged(AppContextHolder.getContext(), task);
  }

  public static TaskStatusListener getInstance() {
    if (instance == null) {
      instance = new TaskStatusListener();
    }
    return instance;
  }
}
