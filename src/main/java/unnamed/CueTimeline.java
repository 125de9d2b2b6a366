/*
 * Indexes a list of subtitle cues by time. The constructor copies every cue's start and end into a
 * pair array and into a sorted copy of the same values. Methods a, b and d expose the sorted
 * values as a list of event times, and c returns the cues active at a given time, merging
 * text-only cues into one. Both time arrays are filled once in the constructor.
 */
package unnamed;

import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class CueTimeline implements com.google.android.exoplayer2.text.d {
    private final List<SubtitleCue> cues;
    /**
     * Fixed at construction; c looks at only this many cues.
     */
    private final int cueCount;
    // start and end time of each cue, interleaved
    private final long[] startEndTimes;
    /**
     * Same values as startEndTimes, sorted ascending with duplicates kept: cues [0,5) and [3,5)
     * give 0, 3, 5, 5.
     */
    private final long[] sortedTimes;

    public CueTimeline(List<SubtitleCue> cues) {
        this.cues = cues;
        this.cueCount = cues.size();
        this.startEndTimes = new long[this.cueCount * 2];
        for (int i = 0; i < this.cueCount; i++) {
            SubtitleCue subtitleCue = cues.get(i);
            // Cue i occupies slot 2i for its start and slot 2i+1 for its end.
            int arrayIndex = i * 2;
            this.startEndTimes[arrayIndex] = subtitleCue.startTime;
            this.startEndTimes[arrayIndex + 1] = subtitleCue.endTime;
        }
        long[] startEndTimes = this.startEndTimes;
        this.sortedTimes = Arrays.copyOf(startEndTimes, startEndTimes.length);
        Arrays.sort(this.sortedTimes);
    }

    /**
     * Returns the position that w.c yields in sortedTimes, or -1 when that position is past the
     * last entry.
     */
    @Override // com.google.android.exoplayer2.text.d
    public int a(long timeUs) {
        int index = com.google.android.exoplayer2.util.w.c(this.sortedTimes, timeUs, false, false);
        if (index >= this.sortedTimes.length) {
            return -1;
        }
        return index;
    }

    /**
     * The index must lie in [0, d()); both bounds go through a_2.a before the array is read.
     */
    @Override // com.google.android.exoplayer2.text.d
    public long b(int index) {
        com.google.android.exoplayer2.util.a_2.a(index >= 0);
        com.google.android.exoplayer2.util.a_2.a(index < this.sortedTimes.length);
        return this.sortedTimes[index];
    }

    /**
     * A cue is active when its start is at or before timeUs and its end is after it, so a cue
     * [1000, 2000) is active at 1000 but not at 2000. Cues that are not text-only are added in
     * list order. Text-only cues are held back: a single one is kept as it is, and two or more are
     * joined line by line into one new SubtitleCue.
     */
    @Override // com.google.android.exoplayer2.text.d
    public List<com.google.android.exoplayer2.text.a_2> c(long timeUs) {
        SpannableStringBuilder text = null;
        com.google.android.exoplayer2.text.a_2 firstNormalCue = null;
        ArrayList<com.google.android.exoplayer2.text.a_2> list = null;
        for (int i = 0; i < this.cueCount; i++) {
            if (this.startEndTimes[i * 2] <= timeUs && timeUs < this.startEndTimes[(i * 2) + 1]) {
                if (list == null) {
                    list = new ArrayList<>();
                }
                SubtitleCue cue = this.cues.get(i);
                if (cue.isTextOnly()) {
                    if (firstNormalCue == null) {
                        firstNormalCue = cue;
                    } else if (text == null) {
                        text = new SpannableStringBuilder();
                        // On the second text-only match, the first match's text and this one's are
                        // combined with a newline between them.
                        text.append(firstNormalCue.d).append("\n").append(cue.d);
                    } else {
                        text.append("\n").append(cue.d);
                    }
                } else {
                    list.add(cue);
                }
            }
        }
        // The merged cue, or the lone text-only cue, goes after all other active cues.
        if (text != null) {
            list.add(new SubtitleCue(text));
        } else if (firstNormalCue != null) {
            list.add(firstNormalCue);
        }
        // With no active cue, the result is the shared empty list and nothing is allocated.
        return list != null ? list : Collections.emptyList();
    }

    /**
     * The count of event times, which is twice the number of cues.
     */
    @Override // com.google.android.exoplayer2.text.d
    public int d() {
        return this.sortedTimes.length;
    }
}
