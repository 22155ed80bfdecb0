// Stand-in for an unidentified relative-time formatter (obfuscated as c.a.a.a.b_2; not served on Maven
// Central): a(Date) gives "5 minutes ago" style text for the time between the date and now.
package c.a.a.a;

import android.content.Context;

import java.util.Date;

public class b_2 {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public b_2(Context context) {
        // The text is English and needs nothing from the context.
    }

    /** Time from the date to now, e.g. "just now", "1 minute ago", "3 hours ago", "2 weeks ago". */
    public String a(Date date) {
        if (date == null) {
            return "";
        }
        long elapsed = Math.max(0L, System.currentTimeMillis() - date.getTime());
        if (elapsed < MINUTE) {
            return "just now";
        } else if (elapsed < HOUR) {
            return ago(elapsed / MINUTE, "minute");
        } else if (elapsed < DAY) {
            return ago(elapsed / HOUR, "hour");
        } else if (elapsed < 7 * DAY) {
            return ago(elapsed / DAY, "day");
        } else if (elapsed < 30 * DAY) {
            return ago(elapsed / (7 * DAY), "week");
        } else if (elapsed < 365 * DAY) {
            return ago(elapsed / (30 * DAY), "month");
        }
        return ago(elapsed / (365 * DAY), "year");
    }

    private static String ago(long count, String unit) {
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }
}
