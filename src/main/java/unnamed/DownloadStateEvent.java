package unnamed;

/**
 * EventBus event: the page at url was parsed again for a retry; state 1 when links were found, 2
 * when none were.
 */
public class DownloadStateEvent {
    public String url;
    public int state;

    public DownloadStateEvent(String url, int state) {
        this.url = url;
        this.state = state;
    }
}
