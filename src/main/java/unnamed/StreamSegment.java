package unnamed;

/**
 * Holds a segment's duration, source, metadata and index.
 */
public class StreamSegment implements Segment {

    public final long durationUs;
    public final SourceInfo sourceInfo;
    public final TrackMetadata trackMetadata;
    public final SegmentIndex indexData;

    public StreamSegment(
            long durationUs,
            SourceInfo sourceInfo,
            TrackMetadata trackMetadata,
            SegmentIndex indexData,
            int streamId,
            int index) {
        this.durationUs = durationUs;
        this.sourceInfo = sourceInfo;
        this.trackMetadata = trackMetadata;
        this.indexData = indexData;
    }

    @Override
    public SegmentIndex getIndex() {
        return indexData;
    }

    @Override
    public TrackMetadata getMetadata() {
        return trackMetadata;
    }

    public SourceInfo getSourceInfo() {
        return sourceInfo;
    }

    public long getDurationUs() {
        return durationUs;
    }

    /**
     * True only when the duration is strictly less; equal values give false.
     */
    public boolean isDurationBefore(long positionUs) {
        return durationUs < positionUs;
    }
}
