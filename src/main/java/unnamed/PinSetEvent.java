package unnamed;

/**
 * EventBus event posted once a PIN and its recovery e-mail are saved (PinEmailFragment).
 */
public class PinSetEvent {
}
