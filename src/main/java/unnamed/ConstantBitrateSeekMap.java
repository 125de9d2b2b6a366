package unnamed;

import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.SeekPoint;
import com.google.android.exoplayer2.util.Util;

/**
 * Seek map for data at a fixed byte rate. Seek positions are aligned to blockAlignment within
 * dataSize bytes from dataStartPosition.
 */
final class ConstantBitrateSeekMap implements SeekMap {
    private final int sampleRate;
    private final int channelCount;
    private final int bytesPerSecond;
    private final int blockAlignment;
    private final int bitrate;
    private final int entrySize;
    private long dataSize;
    private long dataStartPosition;

    public ConstantBitrateSeekMap(int channelCount, int sampleRate, int bytesPerSecond, int blockAlignment, int bitrate, int entrySize) {
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.bytesPerSecond = bytesPerSecond;
        this.blockAlignment = blockAlignment;
        this.bitrate = bitrate;
        this.entrySize = entrySize;
    }

    public int getBitrate() {
        return this.sampleRate * this.bitrate * this.channelCount;
    }

    public int getBlockAlignment() {
        return this.blockAlignment;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    public long getTimeUs(long position) {
        // Positions before the data start map to 0. For example, 88200 bytes past the start at
        // 176400 bytes per second is 500000 us.
        return Math.max(0L, position - this.dataStartPosition) * 1000000L / this.bytesPerSecond;
    }

    public int getMaxInputSize() {
        return this.entrySize;
    }

    public int getChannelCount() {
        return this.channelCount;
    }

    @Override
    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        long bytePosition = (long)this.bytesPerSecond * timeUs / 1000000L;
        // Rounds down to a block boundary. With alignment 4, byte 1001 becomes 1000.
        long blockIndex = bytePosition / (long)this.blockAlignment * (long)this.blockAlignment;
        blockIndex = Util.constrainValue(blockIndex, 0L, this.dataSize - this.blockAlignment);
        long seekPosition = this.dataStartPosition + blockIndex;
        long seekTimeUs = this.getTimeUs(seekPosition);
        SeekPoint seekPoint = new SeekPoint(seekTimeUs, seekPosition);
        // A second, later point is offered only when the first lands before timeUs and is not the
        // last block start, dataSize - blockAlignment.
        if(seekTimeUs < timeUs && blockIndex != this.dataSize - (long)this.blockAlignment) {
            long secondSeekPosition = seekPosition + (long)this.blockAlignment;
            long secondSeekTimeUs = this.getTimeUs(secondSeekPosition);
            SeekPoint secondSeekPoint = new SeekPoint(secondSeekTimeUs, secondSeekPosition);
            return new SeekMap.SeekPoints(seekPoint, secondSeekPoint);
        } else {
            return new SeekMap.SeekPoints(seekPoint);
        }
    }

    @Override
    public long getDurationUs() {
        // Counts whole blocks only, one per sample frame. For example, 441000 bytes, alignment 4
        // and 44100 Hz give 2500000 us.
        long blockCount = this.dataSize / (long)this.blockAlignment;
        return blockCount * 1000000L / (long)this.sampleRate;
    }

    public int getSampleRate() {
        return this.sampleRate;
    }

    public boolean hasDataRange() {
        // A zero start or zero size counts as no range set.
        return this.dataStartPosition != 0L && this.dataSize != 0L;
    }

    public void setDataRange(long dataStartPosition, long dataSize) {
        this.dataStartPosition = dataStartPosition;
        this.dataSize = dataSize;
    }
}
