package unnamed;

/**
 * EventBus event: a download task was added to or removed from DownloadTaskManager2.
 */
public class DownloadTasksChangedEvent {
}
