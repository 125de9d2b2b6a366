package unnamed;

/**
 * EventBus event asking the downloads screen to show one of its pages (0 downloading, 1 finished).
 */
public class NotiActionEvent {
    public int position;

    public NotiActionEvent(int position) {
        this.position = position;
    }
}
