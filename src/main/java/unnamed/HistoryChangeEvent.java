package unnamed;

/**
 * EventBus event: the play history changed (something was played); the history list reloads.
 */
public class HistoryChangeEvent {
}
