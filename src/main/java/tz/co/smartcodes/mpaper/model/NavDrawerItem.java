package tz.co.smartcodes.mpaper.model;

/**
 * A row of the old navigation drawer: a header, the language row or an entry with icon, title and
 * an optional counter.
 */
public class NavDrawerItem {
    private final String title;
    private final int icon;
    private final String count;
    private final boolean counterVisibility;
    private final boolean header;
    private final boolean language;

    /**
     * Three booleans in a row (counter shown, header, language row) are easy to swap; the compiler
     * will not catch it.
     */
    public NavDrawerItem(String title, int icon, String count, boolean counterVisibility, boolean header, boolean language) {
        this.title = title;
        this.icon = icon;
        this.count = count;
        this.counterVisibility = counterVisibility;
        this.header = header;
        this.language = language;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public String getCount() {
        return count;
    }

    public boolean getCounterVisibility() {
        return counterVisibility;
    }

    public boolean isheader() {
        return header;
    }

    public boolean isLanguage() {
        return language;
    }
}
