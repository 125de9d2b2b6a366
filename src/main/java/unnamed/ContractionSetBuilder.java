/*
 * Walks the ranges of collation data and resolves each range's CE32 mapping in emitCe32. It adds
 * the code points or strings it reaches to resultSet and matchSet, and passes the resulting
 * collation elements to an optional CeSink. When the data has a base, build makes two passes: one
 * over the data itself in mode -1 that fills contractionChars, then one over the base in mode 1,
 * where collectRange checks each range against contractionChars. emitPrefixes and emitContractions
 * set prefixBuffer and prefix around recursive emitCe32 calls, so those two fields decide how the
 * added strings are built.
 */
package unnamed;

import com.ibm.icu.text.UnicodeSet;

public final class ContractionSetBuilder {

    // Constructor parameters.
    private UnicodeSet matchSet;
    private UnicodeSet resultSet;
    private CeSink sink;
    private boolean includeAll;

    // Code points collected in the first pass of build(), checked in the second pass.
    private UnicodeSet contractionChars = new UnicodeSet();
    // -1 while collecting, 1 while checking against the collected code points, 0 otherwise.
    private int mode = 0;

    // Reversed prefix that is put in front of every string added to the sets.
    private StringBuilder prefixBuffer = new StringBuilder();
    // buffer for appending CEs to a CeSink
    private long[] ceBuffer = new long[31];

    private CharacterIterator data;

    // Appended after the code point when adding strings to the sets.
    private String prefix;

    private UnicodeSet pendingSet;

    public ContractionSetBuilder(UnicodeSet matchSet, UnicodeSet resultSet, CeSink sink, boolean includeAll) {
        this.matchSet = matchSet;
        this.resultSet = resultSet;
        this.sink = sink;
        this.includeAll = includeAll;
    }

    /**
     * Called for each trie range. In mode -1, a ce32 of exactly 0xc0 is dropped and every other
     * range is passed to contractionChars before being emitted. In mode 0 the range is emitted as
     * it is.
     */
    private void collectRange(int start, int end, int ce32, ContractionSetBuilder builder) {
        int mode = builder.mode;
        if (mode != 0) {
            if (mode < 0) {
                if (ce32 == 0xc0) {
                    return;
                }
                builder.contractionChars.i(start, end);
            } else if (start == end) {
                if (builder.contractionChars.Q(start)) {
                    return;
                }
            } else {  // start!=end
                if (builder.contractionChars.V(start, end)) {
                    // A multi-code-point range that passes the test is rebuilt in pendingSet,
                    // which is created once and reused, and combined with contractionChars. Each
                    // resulting range is then emitted with the original ce32 in place of the whole
                    // range.
                    if (builder.pendingSet == null) {
                        builder.pendingSet = new UnicodeSet();
                    }
                    UnicodeSet pendingSet = builder.pendingSet;
                    pendingSet.p0(start, end);
                    pendingSet.l0(builder.contractionChars);
                    int count = builder.pendingSet.b0();
                    for (int i = 0; i < count; i++) {
                        builder.emitCe32(builder.pendingSet.d0(i),
                                builder.pendingSet.c0(i), ce32);
                    }
                    return;

                }
            }
        }
        builder.emitCe32(start, end, ce32);
    }

    private void emitCe32(int start, int end, int ce32) {
        // CE32s with a low byte of 0xc0 or more are resolved by tag: tags 10 and 11 replace ce32
        // and loop, and the others emit and return. Any other value is a simple CE32 and is
        // emitted as one CE.
        while ((ce32 & 0xff) >= 0xc0) {
            switch (Ce32Decoder.tagFromCe32(ce32)) {
                // Tags 0 and 1 break out of the switch into the return below, so like tag 2 they
                // add nothing to either set.
                case 0:
                    break;
                case 1:
                    if (sink != null) {
                        sink.appendCe(Ce32Decoder.ceFromLongPrimaryCe32(ce32));
                    }
                    break;
                case 2:
                    if (sink != null) {
                        sink.appendCe(Ce32Decoder.ceFromLongSecondaryCe32(ce32));
                    }
                    return;
                case 3:
                case 7:
                case 13:
                    throw new AssertionError(String.format(
                            "Unexpected CE32 tag type %d for ce32=0x%08x",
                            Ce32Decoder.tagFromCe32(ce32), ce32));
                case 4:
                    if (sink != null) {
                        ceBuffer[0] = Ce32Decoder.firstCeFromCe32(ce32);
                        ceBuffer[1] = Ce32Decoder.secondCeFromCe32(ce32);
                        sink.appendCes(ceBuffer, 0, 2);
                    }
                    // Without an active prefix the range is added through addRange; with one,
                    // emitPrefixes has already added the prefixed strings.
                    if (prefixBuffer.length() == 0) {
                        addRange(start, end);
                    }
                    return;
                case 5: {
                    if (sink != null) {
                        int index = Ce32Decoder.indexFromCe32(ce32);
                        int length = Ce32Decoder.lengthFromCe32(ce32);
                        // Each CE32 in the slice of data.ce32s is converted into ceBuffer, so the
                        // length must fit its 31 slots.
                        for (int i = 0; i < length; i++) {
                            ceBuffer[i] = Ce32Decoder.ceFromCe32(data.ce32s[index + i]);
                        }
                        sink.appendCes(ceBuffer, 0, length);
                    }
                    if (prefixBuffer.length() == 0) {
                        addRange(start, end);
                    }
                    return;
                }
                case 6: {
                    if (sink != null) {
                        int index = Ce32Decoder.indexFromCe32(ce32);
                        int length = Ce32Decoder.lengthFromCe32(ce32);
                        sink.appendCes(data.ces, index, length);
                    }
                    if (prefixBuffer.length() == 0) {
                        addRange(start, end);
                    }
                    return;
                }
                case 8: {
                    emitPrefixes(start, end, ce32);
                    return;
                }
                case 9: {
                    emitContractions(start, end, ce32);
                    return;
                }
                case 10:
                    // Follow the CE32 stored at the index in this one.
                    ce32 = data.ce32s[Ce32Decoder.indexFromCe32(ce32)];
                    continue;
                case 11:
                    ce32 = data.ce32s[0];
                    continue;
                case 12: {
                    if (sink != null) {
                        CharSequenceCodePointIterator iter = new CharSequenceCodePointIterator(data);
                        StringBuilder builder = new StringBuilder(1);
                        // Each code point is run separately through an iterator over data, and
                        // every fetched CE except the last is sent to the sink.
                        for (int ch = start; ch <= end; ++ch) {
                            builder.setLength(0);
                            builder.appendCodePoint(ch);
                            iter.reset(false, builder, 0);
                            int len = iter.fetchCes();
                            sink.appendCes(iter.getCes(), 0, len - 1);
                        }
                    }
                    if (prefixBuffer.length() == 0) {
                        addRange(start, end);
                    }
                    return;
                }
                case 14:
                case 15:
                    return;
                default:
                    continue;
            }
            return;
        }
        if (sink != null) {
            sink.appendCe(Ce32Decoder.ceFromSimpleCe32(ce32));
        }
    }

    private void emitPrefixes(int start, int end, int ce32) {
        // The mapping stored at index is emitted first, with no prefix; the prefixed entries are
        // visited only when includeAll is set.
        int index = Ce32Decoder.indexFromCe32(ce32);
        emitCe32(start, end, data.getCe32FromContexts(index));
        if (!includeAll) {
            return;
        }
        for (com.ibm.icu.util.b.c prefixes = new com.ibm.icu.util.b(data.contexts, index + 2).iterator();
             prefixes.hasNext(); ) {
            com.ibm.icu.util.b.b_2 prefix = prefixes.next();
            // Each entry's text becomes the reversed prefixBuffer, and the prefixed strings go to
            // both sets. The entry's CE32 is then emitted with that prefix in place, so nested
            // expansions do not add the bare range.
            setPrefix(prefix.a);
            addToSet(start, end, matchSet);
            addToSet(start, end, resultSet);
            emitCe32(start, end, prefix.b);
        }
        clearPrefix();
    }

    private void clearPrefix() {
        prefixBuffer.setLength(0)
        ;
    }

    private void setPrefix(CharSequence cs) {
        prefixBuffer.setLength(0)
        ;
        // The prefix is kept reversed: setPrefix("ab") leaves prefixBuffer as "ba".
        prefixBuffer.append(cs).reverse();
    }

    void addRange(int start, int end) {
        // With neither a prefix nor a suffix, the whole range goes to resultSet in one call;
        // otherwise each code point is added as its own string.
        if (prefixBuffer.length() == 0 && prefix == null) {
            if (resultSet != null) {
                resultSet.i(start, end);
            }
        } else {
            addToSet(start, end, resultSet);
        }
    }

    void addToSet(int start, int end, UnicodeSet destination) {
        if (destination == null) {
            return;
        }

        StringBuilder s = new StringBuilder(prefixBuffer);

        // For each code point from start to end inclusive, adds prefixBuffer, then the code point,
        // then prefix, and cuts s back to prefixBuffer's length after each add. For example,
        // prefixBuffer "x" with no suffix and range 0x61..0x63 gives "xa", "xb" and "xc".
        for (; ; ) {
            s.appendCodePoint(start);

            if (prefix != null) {
                s.append(prefix);
            }
            destination.k(s);
            s.setLength(prefixBuffer.length()
            );

            if (start++ >= end) {
                break;
            }
        }
    }

    public void build(CharacterIterator data) {
        // Without a base, mode stays 0 and the single pass emits every range without any check.
        if (data.base != null) {
            mode = -1;
        }

        this.data = data;
        for (com.ibm.icu.impl.u0.c contractions : data.trie) {
            if (contractions.d) {
                break;
            }
            collectRange(contractions.a, contractions.b, contractions.c, this);
        }
        if (data.base == null) {
            return;
        }

        contractionChars.Z();
        mode = 1;
        this.data = data.base;
        for (com.ibm.icu.impl.u0.c prefixes : this.data.trie) {
            if (prefixes.d) {
                break;
            }
            collectRange(prefixes.a, prefixes.b, prefixes.c, this);
        }
    }


    void emitContractions(int start, int end, int ce32) {
        int index = Ce32Decoder.indexFromCe32(ce32);
        // The default mapping is emitted only when bit 0x100 is clear.
        if ((ce32 & 0x100) == 0) {
            emitCe32(start, end, this.data.getCe32FromContexts(index));
        }
        for (com.ibm.icu.util.b.c iter = new com.ibm.icu.util.b(this.data.contexts, index + 2).iterator();
             iter.hasNext(); ) {
            com.ibm.icu.util.b.b_2 entry = iter.next();
            prefix = entry.a.toString();
            addToSet(start, end, matchSet);
            // With no active prefix, the contraction string reaches resultSet through addRange in
            // emitCe32; with a prefix active that path is skipped, so the string is added here.
            if (prefixBuffer.length() != 0) {
                addToSet(start, end, resultSet);
            }
            emitCe32(start, end, entry.b);
        }
        prefix = null;
    }

    /**
     * Receives collation elements in the order emitCe32 resolves them; appendCes gets a slice of
     * ceBuffer, of data.ces or of an iterator's CE array.
     */
    public interface CeSink {
        void appendCes(long[] ces, int offset, int length);

        void appendCe(long ce);
    }
}
