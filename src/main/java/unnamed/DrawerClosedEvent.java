package unnamed;

/**
 * EventBus event: the download drawer was closed after a row was opened.
 */
public class DrawerClosedEvent {
}
