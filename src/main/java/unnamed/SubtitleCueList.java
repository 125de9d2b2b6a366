package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Exposes cue timing from a SubtitleNode. Event times are read once, at construction.
 */
final class SubtitleCueList implements com.google.android.exoplayer2.text.d {

    private final SubtitleNode cueSource;
    private final Map<String, SubtitleStyle> styles;
    private final Map<String, SubtitleRegion> regions;
    private final long[] eventTimes;

    public SubtitleCueList(SubtitleNode ssaSubtitle,
                           Map<String, SubtitleRegion> regions,
                           Map<String, SubtitleStyle> styles) {
        this.cueSource = ssaSubtitle;
        this.styles = styles;
        // null regions become an empty map. Styles are kept as passed.
        this.regions = (regions != null)
                ? Collections.unmodifiableMap(regions)
                : Collections.emptyMap();
        this.eventTimes = ssaSubtitle.getEventTimes();
    }

    @Override
    public int a(long timeUs) {
        int index = com.google.android.exoplayer2.util.w.c(eventTimes, timeUs, false, false);
        // An index at or past the end of eventTimes is reported as -1.
        return (index < eventTimes.length) ? index : -1;
    }

    @Override
    public long b(int index) {
        return eventTimes[index];
    }

    @Override
    public int d() {
        return eventTimes.length;
    }

    @Override
    public List<com.google.android.exoplayer2.text.a_2> c(long timeUs) {
        // Cues are built anew on every call.
        return cueSource.getCues(timeUs, regions, styles);
    }
}
