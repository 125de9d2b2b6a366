package unnamed;

/**
 * EventBus event asking the downloading page to check the network again (its wifi banner and the
 * downloads waiting to be retried).
 */
public class RefreshEvent {
}
