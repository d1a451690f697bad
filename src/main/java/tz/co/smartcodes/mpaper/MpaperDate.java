package tz.co.smartcodes.mpaper;

/**
 * Instance form of DateTime.dateToMe, used by the saved-papers list.
 */
public class MpaperDate {

    public MpaperDate() {
    }

    /**
     * This gives the same result as DateTime.dateToMe(date).
     */
    public String dateToMe(String date) {
        return DateTime.dateToMe(date);
    }
}
