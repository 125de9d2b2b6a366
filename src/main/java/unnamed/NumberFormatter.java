/*
 * Spells a long as a numeral string in Chinese or Korean style, grouping digits in fours with a
 * big unit between groups. formatNumber writes characters right to left into a fixed buffer and
 * uses '*' to mark slots to drop. Later passes then settle zeros across groups, switch the form of
 * two and drop a leading one, and the last step compacts out the placeholders. NumeralSystem only
 * holds the character tables these passes index into.
 */
package unnamed;

public class NumberFormatter {
    /**
     * Character tables: digits has eleven entries for 0 through 10, units holds the ten, hundred
     * and thousand markers, and bigUnits holds the markers between four-digit groups.
     */
    public static class NumeralSystem {

        public static final NumeralSystem STYLE_ONE;
        public static final NumeralSystem STYLE_TWO;
        public static final NumeralSystem STYLE_THREE;

        static {
            NumeralSystem unused = new NumeralSystem("0123456789s", "sbq", "WYZ", 'L', false);
            STYLE_ONE = new NumeralSystem("零一二三四五六七八九十", "十百千", "萬億兆", '兩', false);
            STYLE_TWO = new NumeralSystem("零一二三四五六七八九十", "十百千", "万亿兆", '两', false);
            STYLE_THREE = new NumeralSystem("영일이삼사오육칠팔구십", "십백천", "만억?", '이', true);
        }

        final char[] bigUnits;
        /**
         * Written in place of digits[2] when two stands alone or before a larger unit, for example
         * 2 → 兩 and 200 → 兩百 in STYLE_ONE.
         */
        final char doubleChar;
        final char[] digits;
        /**
         * When true, a leading one is dropped before any unit; otherwise it is dropped only before
         * ten.
         */
        final boolean useSpecialLeading;

        final char[] units;

        NumeralSystem(String digits, String units, String bigUnits, char doubleChar,
                      boolean useSpecialLeading) {
            this.digits = digits.toCharArray();
            this.units = units.toCharArray();
            this.bigUnits = bigUnits.toCharArray();
            this.doubleChar = doubleChar;
            this.useSpecialLeading = useSpecialLeading;
        }
    }

    /**
     * 把数字转成所给数字系统的读法，负数按绝对值处理
     */
    public static String formatNumber(long neg, NumeralSystem system) {
        long v = neg < 0 ? -neg : neg;
        boolean lastZero;
        boolean lastIsTen;

        // Small values skip the buffer: digits[10] covers ten, and a lone two takes doubleChar.
        if (v <= 10) {
            if (v == 2) {
                return String.valueOf(system.doubleChar);
            } else {
                return String.valueOf(system.digits[(int) v]);
            }
        }

        // Filled from the end toward index; every '*' is removed by the final compaction.
        char[] ret = new char[40];
        char[] numChars = String.valueOf(v).toCharArray();

        lastZero = true;
        lastIsTen = false;

        int index = ret.length;
        // b is the place inside a four-digit group (-1 at a group's ones digit, then 0..2 for ten,
        // hundred and thousand), and u is the last big unit reached; the first group spans 7 slots
        // and every later group spans 8, ending in its big unit.
        int b = -1;
        int u = -1;
        for (int d = numChars.length - 1; d >= 0; d--) {
            if (b == -1) {
                if (u != -1) {
                    ret[--index] = system.bigUnits[u];
                    lastIsTen = false;
                    lastZero = true;
                }
                b++;
            } else {
                ret[--index] = system.units[b];
                b++;
                if (b == 3) {
                    b = -1;
                    u++;
                }
            }

            // A non-zero digit is written just left of its unit.
            int digit = numChars[d] - '0';
            if (digit != 0) {
                ret[--index] = system.digits[digit];
                lastZero = false;
            } else {
                // The b != 0 test keeps a group's big unit even when that group's ones digit is
                // zero.
                if (index < ret.length - 1 && b != 0) {
                    // 该位为0时不输出其单位
                    ret[index] = '*';
                }

                // lastZero starts true, so trailing zeros vanish, and a run of zeros yields a
                // single zero only when a non-zero digit lies to its right; for example 1002 gives
                // 一千零二 and 120 gives 一百二十.
                if (lastZero || lastIsTen) {
                    ret[--index] = '*';
                } else {
                    // 连续的0只输出一个零
                    ret[--index] = system.digits[0];
                    lastZero = true;
                    // Records that this zero sat in the tens place; a big unit resets it.
                    lastIsTen = b == 1 ? true : false;
                }
            }
        }


        // 百万以上每4位不连续的0输出
        if (v > 1_000_000) {
            boolean leftDigit = true;
            // Steps left in 8-slot strides from the first group's tens digit, flipping leftDigit
            // at each stride, until it meets the char '0' or reaches index.
            int pos = ret.length - 3;
            while (ret[pos] != '0') {
                pos -= 8;
                leftDigit = !leftDigit;
                if (pos <= index) {
                    break;
                }
            }

            // ret.length - 7 is the first group's thousands digit, and each stride of 8 lands on
            // the next group's thousands digit; leftDigit alternates per group.
            for (int i = ret.length - 7, start = index; i > start; i -= 8, leftDigit = !leftDigit) {
                if (ret[i] == system.digits[0] && !leftDigit) {
                    ret[i] = '*';
                }
            }

            // 亿以上每8位不连续的0输出

            if (v >= 100_000_000) {
                // A big unit whose group holds only placeholders turns into a zero or is dropped;
                // for example, 100001000 keeps a zero there and reads 一億零一千, because the thousands
                // digit to its right is 一.
                for (int i = ret.length - 8, start = index; i > start; i -= 8) {
                    boolean allParentIsZero = true;
                    // Scans the seven slots left of the big unit, stopping at index for the top
                    // group.
                    for (int ii = i - 1; ii > Math.max(index - 1, i - 8); ii--) {
                        if (ret[ii] != '*') {
                            allParentIsZero = false;
                            break;
                        }
                    }

                    if (allParentIsZero) {
                        if (ret[i + 1] != '*' && ret[i + 1] != system.digits[0]) {
                            ret[i] = system.digits[0];
                        } else {
                            ret[i] = '*';
                        }
                    }
                }
            }
        }

        // 100 以上，120, 122
        for (int i = index; i < ret.length; i++) {
            // For example, 200 → 兩百 and 2000 → 兩千, while 12, 20 and 102 keep 二 because it follows
            // 十, precedes 十 or follows a zero; in STYLE_THREE, doubleChar equals digits[2], so
            // nothing changes.
            if (ret[i] == system.digits[2] && !(i < ret.length - 1 && ret[i + 1] == system.units[0])) {
                // 不在最后一位, 并且上一个不是十
                if (i > index && (ret[i - 1] == system.units[0] || ret[i - 1] == system.digits[0] || ret[i - 1] == '*')) {
                    continue;
                }

                ret[i] = system.doubleChar;
            }
        }


        // 省略开头的一（如一十二 → 十二）
        if (ret[index] == system.digits[1] && (system.useSpecialLeading || ret[index + 1] == system.units[0])) {
            index++;
        }

        // length is the write cursor: non-placeholder chars are copied leftward starting at index.
        int length = index;
        for (int i = index; i < ret.length; i++) {
            if (ret[i] != '*') {
                ret[length] = ret[i];
                length++;
            }
        }
        return new String(ret, index, length - index);
    }
}
