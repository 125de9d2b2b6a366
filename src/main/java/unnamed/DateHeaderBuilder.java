package unnamed;

import android.content.res.Resources;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import video.player.videoplayes.R;

/**
 * Groups history entries by the local calendar day they were played on and titles each day:
 * "Today", "Yesterday" or the date.
 */
public class DateHeaderBuilder {
    private final Resources resources;
    private final long today;

    public DateHeaderBuilder(Resources resources) {
        this.resources = resources;
        this.today = getDay(System.currentTimeMillis());
    }

    /**
     * The start (local midnight) of the day holding the time.
     */
    public long getDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public String getTitle(long day) {
        if (day == today) {
            return resources.getString(R.string.main_today);
        }
        if (today - day > 0 && today - day <= DateUtils.DAY_IN_MILLIS + DateUtils.HOUR_IN_MILLIS) {
            return resources.getString(R.string.main_yesterday);
        }
        Locale locale = resources.getConfiguration().locale;
        return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(new Date(day));
    }
}
