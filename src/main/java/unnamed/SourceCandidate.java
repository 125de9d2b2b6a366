package unnamed;

/**
 * One stream of a page's source list (VideoSourceParser): its two measures (the first weighs
 * more) and its url. Sorting puts the largest first.
 */
public class SourceCandidate implements Comparable<SourceCandidate> {
    private final long primary;
    private final long secondary;
    private final String url;

    public SourceCandidate(long primary, long secondary, String url) {
        this.primary = primary;
        this.secondary = secondary;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int compareTo(SourceCandidate other) {
        int byPrimary = Long.compare(other.primary, primary);
        return byPrimary != 0 ? byPrimary : Long.compare(other.secondary, secondary);
    }
}
