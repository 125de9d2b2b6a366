package unnamed;

import com.liulishuo.filedownloader.vo.PageMediaItem;

/**
 * EventBus event: a detected download item got its details (size and so on).
 */
public class DownloadTaskEvent {
    public PageMediaItem task;

    public DownloadTaskEvent(PageMediaItem task) {
        this.task = task;
    }
}
