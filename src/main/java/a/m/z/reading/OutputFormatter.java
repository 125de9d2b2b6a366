/*
 * Holds a list of tag names for formatting output. The public constructor passes the default list
 * (strong, b and i) to the private constructor, which keeps that list as this instance's tags.
 */
package a.m.z.reading;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class OutputFormatter {
    private static final List<String> FORMATTING_TAGS;
    private final List<String> tags;

    static {
        // Arrays.asList gives a fixed-size list, and every default instance shares this same list.
        FORMATTING_TAGS = Arrays.asList("strong", "b", "i");
    }

    public OutputFormatter() {
        this(50, 30, FORMATTING_TAGS);
    }

    private OutputFormatter(int paragraphCut, int minWordsLength, List<String> tags) {
        Pattern.compile("display:none|visibility:hidden");
        this.tags = tags;
    }
}
