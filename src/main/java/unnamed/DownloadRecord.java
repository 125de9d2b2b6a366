/*
 * Takes a snapshot of a download task's id, path, status and byte counts. It also works out a
 * speed value, kept in length, which it shares with SpeedTracker under the task's path.
 */
package unnamed;

import com.liulishuo.filedownloader.BaseDownloadTask;

public class DownloadRecord {
  public BaseDownloadTask task;
  public String path;
  public int id;
  public byte status;
  public long soFar;
  public long total;
  public long length;
  public boolean reuse;

  public DownloadRecord(BaseDownloadTask task, boolean reuse) {
    this(task);
    this.reuse = reuse;
  }

  public DownloadRecord(BaseDownloadTask task) {
    // A null task leaves every field at its default.
    if (task != null) {
      this.task = task;
      this.id = task.getId();
      this.path = task.getPath();
      this.status = task.getStatus();
      this.soFar = task.getLargeFileSoFarBytes();
      this.total = task.getLargeFileTotalBytes();
      length = SpeedTracker.getSpeed(path, soFar);
      // The fallback scales the task's own speed by 1024; for example, 5 becomes 5120.
      if (length <= 0) {
        //没有有效记录时改用任务自身的值
        length = task.getSpeed() * 1024;
      }
      length = Math.abs(length);
      SpeedTracker.updateValue(path, length);
    }
  }
}
