package unnamed;

import com.liulishuo.filedownloader.vo.a_2;

/**
 * EventBus event: a detected download item got its details (size and so on).
 */
public class DownloadTaskEvent {
    public a_2 task;

    public DownloadTaskEvent(a_2 task) {
        this.task = task;
    }
}
