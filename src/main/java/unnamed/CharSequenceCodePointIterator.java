/*
 * Reads code points from one CharSequence through a single cursor that moves between startIndex,
 * which is always 0, and endIndex, the text length when the text was set. nextCodePoint,
 * previousCodePoint and the skip methods step over a valid surrogate pair as one unit.
 * nextCodeUnit and nextCodePointWithProperties read exactly one char. Before any read, the full
 * constructor or reset must supply the text.
 */
package unnamed;

/**
 * Iterates over the code points of a CharSequence in both directions,
 * combining surrogate pairs into single code points.
 */
public class CharSequenceCodePointIterator extends CodePointIteratorBase {

    protected CharSequence text;
    /**
     * Index of the next char to read. getIndex reports it as an offset from startIndex.
     */
    protected int cursor;
    protected int startIndex;
    protected int endIndex;

    /**
     * Leaves text null, so reset must be called before reading.
     */
    public CharSequenceCodePointIterator(IteratorData data) {
        super(data);
    }

    public CharSequenceCodePointIterator(IteratorData data, boolean rev, CharSequence text, int index) {
        super(data, rev);
        this.text = text;
        this.startIndex = 0;
        this.cursor = index;
        // endIndex is fixed here, so later length changes of a mutable sequence are not seen until
        // reset.
        this.endIndex = text.length();
    }

    @Override
    public int previousCodePoint() {
        if (cursor == startIndex) {
            return -1;
        }
        int ch = text.charAt(--cursor);
        if (Character.isLowSurrogate((char) ch) && cursor != startIndex) {
            char prefixChar = text.charAt(cursor - 1);
            if (Character.isHighSurrogate(prefixChar)) {
                --cursor;
                ch = Character.toCodePoint(prefixChar, (char) ch);
            }
        }
        return ch;
    }

    public void reset(boolean rev, CharSequence text, int index) {
        setReverse(rev);
        this.text = text;
        this.startIndex = 0;
        this.cursor = index;
        this.endIndex = text.length();
    }

    @Override
    protected void skipBackward(int num) {
        // Stops early at startIndex. Each unpaired surrogate counts as one step.
        for (; num > 0 && cursor != startIndex; --num) {
            char ch = text.charAt(--cursor);
            if (Character.isLowSurrogate(ch) && cursor != startIndex && Character.isHighSurrogate(text.charAt(cursor - 1))) {
                --cursor;
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Positions are compared as offsets from startIndex, after the superclass check.
        return super.equals(obj)
                && cursor - startIndex == ((CharSequenceCodePointIterator) obj).cursor - ((CharSequenceCodePointIterator) obj).startIndex;
    }

    @Override
    public int hashCode() {
        // A constant hash keeps equal iterators' hashes equal, whatever their positions.
        return 0x2A;
    }

    @Override
    protected void skipForward(int num) {
        for (; num > 0 && cursor != endIndex; --num) {
            char ch = text.charAt(cursor++);
            if (Character.isHighSurrogate(ch) && cursor != endIndex && Character.isLowSurrogate(text.charAt(cursor))) {
                ++cursor;
            }
        }
    }

    @Override
    public int getIndex() {
        return cursor - startIndex;
    }

    @Override
    protected char nextCodeUnit() {
        // At the end it returns 0 and the cursor does not move.
        if (cursor == endIndex) return 0;
        return text.charAt(cursor++);
    }

    @Override
    protected long nextCodePointWithProperties() {
        // At the end it returns a fixed negative value. Otherwise one char is passed, unpaired,
        // with its CharProperties entry to toResult.
        if (cursor == endIndex) return -4294967104L;
        char result = text.charAt(cursor++);
        return toResult(result, CharProperties.get(result));
    }

    @Override
    public int nextCodePoint() {
        int result;
        if (cursor == endIndex) {
            return -1;
        }
        result = text.charAt(cursor++);
        // A high surrogate at the end, or one followed by a char that is not a low surrogate, is
        // returned alone.
        if (Character.isHighSurrogate((char) result) && cursor != endIndex) {
            char trail = text.charAt(cursor);
            if (Character.isLowSurrogate(trail)) {
                ++cursor;
                result = Character.toCodePoint((char) result, trail);
            }
        }
        return result;
    }
}
