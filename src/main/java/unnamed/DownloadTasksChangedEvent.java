package unnamed;

/**
 * EventBus event: a download task was added to or removed from FileDownloadTaskRegistry.
 */
public class DownloadTasksChangedEvent {
}
