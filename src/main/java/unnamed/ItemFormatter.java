package unnamed;

import java.text.DateFormat;
import java.util.Date;

/**
 * Formats the date shown on a music row when the list is sorted by date: the file's time in ms,
 * as a medium date of the default locale.
 */
public class ItemFormatter {
    private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

    public String format(long timeMs) {
        return dateFormat.format(new Date(timeMs));
    }
}
