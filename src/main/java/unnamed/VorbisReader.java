package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads Vorbis audio in Ogg. The first three packets are headers (identification, comment, setup).
 * Audio packet durations come from the block sizes of neighbouring packets.
 */
final class VorbisReader extends StreamReader {

    private VorbisUtil.CommentHeader commentHeader;

    private VorbisUtil.IdHeader identificationHeader;

    private VorbisReader.VorbisSetup setup;

    private int previousBlockSize;

    private boolean hasPreviousBlock;

    /**
     * Writes the low 32 bits of granulePos, least significant byte first, into the four bytes just
     * before scratchPosition. Higher bits are dropped; 0x0102 is written as 02 01 00 00.
     */
    static void writeGranulePosition(com.google.android.exoplayer2.util.n vorbisData, long granulePos) {
        vorbisData.I(vorbisData.d() + 4);
        int scratchPosition = vorbisData.d();
        vorbisData.a[scratchPosition - 4] = (byte) (granulePos & 255L);
        vorbisData.a[scratchPosition - 3] = (byte) (granulePos >>> 8 & 255L);
        vorbisData.a[scratchPosition - 2] = (byte) (granulePos >>> 16 & 255L);
        vorbisData.a[scratchPosition - 1] = (byte) (granulePos >>> 24 & 255L);
    }

    /**
     * The mode number sits in the bits above bit 0 of the first byte. The mode's blockFlag chooses
     * blockSize1 over blockSize0.
     */
    private static int getBlockSize(byte firstByteOfAudioPacket, VorbisSetup setup) {
        int modeNumber = readBits(firstByteOfAudioPacket, setup.modeBits, 1);
        return !setup.modes[modeNumber].blockFlag ? setup.identificationHeader.blockSize0 : setup.identificationHeader.blockSize1;
    }

    /**
     * Takes length bits starting at leastSignificantBitIndex. For 0b10110110 with length 3 and
     * index 1 this gives 0b011 = 3. The mask also clears sign-extended bits of a negative byte.
     */
    static int readBits(byte src, int length, int leastSignificantBitIndex) {
        return (src >> leastSignificantBitIndex) & (255 >>> (8 - length));
    }

    /**
     * A ParserException while checking for header type 1 means "not an identification header" and
     * is never passed on.
     */
    public static boolean isIdentificationHeader(com.google.android.exoplayer2.util.n data) {
        try {
            return VorbisUtil.verifyHeader(1, data, true);
        } catch (ParserException e) {
            return false;
        }
    }

    @Override
    protected void onSeek(long currentGranule) {
        super.onSeek(currentGranule);
        // After seeking to a non-zero granule, the first audio packet counts as following a block
        // and gets a real duration. At granule 0 it yields 0 samples.
        this.hasPreviousBlock = currentGranule != 0L;
        // The true previous block size is unknown after a seek, so the short block size is
        // assumed.
        this.previousBlockSize = this.identificationHeader != null ? this.identificationHeader.blockSize0 : 0;
    }

    @Override
    protected long getPacketDuration(com.google.android.exoplayer2.util.n packet) {
        // Bit 0 set marks a non-audio packet, which has no duration.
        if((packet.a[0] & 1) == 1) {
            return -1L;
        } else {
            int packetBlockSize = getBlockSize(packet.a[0], this.setup);
            // Each packet adds (previous + current block size) / 4 samples. For example, 256 and
            // 2048 give 576. The first packet after a reset has no overlap and adds 0.
            long sampleCount = this.hasPreviousBlock ? (long)(this.previousBlockSize + packetBlockSize) / 4L : 0L;
            // The count goes into the packet bytes before the block state moves on to this packet.
            writeGranulePosition(packet, sampleCount);
            this.hasPreviousBlock = true;
            this.previousBlockSize = packetBlockSize;
            return sampleCount;
        }
    }

    @Override
    protected boolean processHeaders(com.google.android.exoplayer2.util.n packet, long position, StreamReader.SetupData setupData) throws IOException, InterruptedException {
        // Once setup exists, no more header packets are expected. false ends header processing.
        if(this.setup != null) {
            return false;
        } else {
            this.setup = this.readSetupPacket(packet);
            // null means an identification or comment header was just read. true keeps header
            // reading going.
            if(this.setup == null) {
                return true;
            } else {
                // The codec expects the identification header bytes first, then the setup header
                // bytes.
                ArrayList codecInitialisationData = new ArrayList();
                codecInitialisationData.add(this.setup.identificationHeader.data);
                codecInitialisationData.add(this.setup.setupData);
                setupData.format = Format.j((String)null, "audio/vorbis", (String)null, this.setup.identificationHeader.bitrate, -1, this.setup.identificationHeader.channels, (int)this.setup.identificationHeader.sampleRate, codecInitialisationData, null, 0, (String)null);
                return true;
            }
        }
    }

    @Override
    protected void resetState(boolean reset) {
        super.resetState(reset);
        // A full reset drops all parsed headers, so the next three packets are parsed as headers
        // again. A partial reset keeps them.
        if(reset) {
            this.setup = null;
            this.identificationHeader = null;
            this.commentHeader = null;
        }

        this.previousBlockSize = 0;
        this.hasPreviousBlock = false;
    }

    /**
     * Header packets are taken in fixed order: identification, comment, then setup. Returns null
     * until the setup packet has been read.
     */
    VorbisReader.VorbisSetup readSetupPacket(com.google.android.exoplayer2.util.n packet) throws IOException {
        if(this.identificationHeader == null) {
            this.identificationHeader = VorbisUtil.readIdentificationHeader(packet);
            return null;
        } else if(this.commentHeader == null) {
            this.commentHeader = VorbisUtil.readCommentHeader(packet);
            return null;
        } else {
            // The raw setup bytes are copied before readModes reads from the same packet.
            byte[] setupHeaderData = new byte[packet.d()];
            System.arraycopy(packet.a, 0, setupHeaderData, 0, packet.d());
            VorbisUtil.Mode[] modes = VorbisUtil.readModes(packet, this.identificationHeader.channels);
            // Bits needed for a mode number. For example, 2 modes give iLog(1) = 1 bit.
            int iLogModes = VorbisUtil.iLog(modes.length - 1);
            return new VorbisSetup(this.identificationHeader, this.commentHeader, setupHeaderData, modes, iLogModes);
        }
    }

    static final class VorbisSetup {
        public final VorbisUtil.IdHeader identificationHeader;
        public final byte[] setupData;
        public final VorbisUtil.Mode[] modes;
        public final int modeBits;

        public VorbisSetup(VorbisUtil.IdHeader identificationHeader, VorbisUtil.CommentHeader commentHeader, byte[] setupData, VorbisUtil.Mode[] modes, int iLogModes) {
            this.identificationHeader = identificationHeader;
            this.setupData = setupData;
            this.modes = modes;
            this.modeBits = iLogModes;
        }
    }
}
