/*
 * Carries a deleted download record's id to event subscribers.
 */
package unnamed;

public class DeleteTaskEvent {
    public long taskId;
    public DeleteTaskEvent(long taskId) {
        this.taskId = taskId;
    }
}
