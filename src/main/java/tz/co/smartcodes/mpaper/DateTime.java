package tz.co.smartcodes.mpaper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Date display and date arithmetic of the old screens.
 */
public class DateTime {

    public DateTime() {
    }

    /**
     * A server date "yyyy-MM-dd" as shown to readers, "dd, MMM yyyy" (e.g. "2020-03-07" gives
     * "07, Mar 2020", the form PaperDetails uses); text of another form comes back unchanged.
     */
    public static String dateToMe(String date) {
        if (date == null) {
            return "";
        }
        try {
            // Locale.ENGLISH keeps month names like "Mar" whatever the device language. Parsing is
            // lenient and reads only the start of the text. "2020-13-01" rolls over to "01, Jan
            // 2021", and in "2020-03-07 10:00" the time is ignored.
            Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date);
            return new SimpleDateFormat("dd, MMM yyyy", Locale.ENGLISH).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * The time from start to end in whole "days", then the remaining "hours", "minutes" and
     * "seconds", as decimal strings.
     */
    public HashMap<String, String> printDifference(Date startDate, Date endDate) {
        // Example: 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second. When end is before
        // start, every part comes out negative, because division truncates toward zero.
        long difference = endDate.getTime() - startDate.getTime();
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = difference / daysInMilli;
        difference = difference % daysInMilli;
        long elapsedHours = difference / hoursInMilli;
        difference = difference % hoursInMilli;
        long elapsedMinutes = difference / minutesInMilli;
        difference = difference % minutesInMilli;
        // Leftover milliseconds are dropped.
        long elapsedSeconds = difference / secondsInMilli;

        HashMap<String, String> result = new HashMap<>();
        result.put("days", String.valueOf(elapsedDays));
        result.put("hours", String.valueOf(elapsedHours));
        result.put("minutes", String.valueOf(elapsedMinutes));
        result.put("seconds", String.valueOf(elapsedSeconds));
        return result;
    }
}
