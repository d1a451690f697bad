package tz.co.smartcodes.mpaper.model;

/**
 * A language choice: its flag image and name.
 */
public class LanguageItem {
    /**
     * An image resource id, not a loaded image.
     */
    private final int flag;
    private final String name;

    public LanguageItem(int flag, String name) {
        this.flag = flag;
        this.name = name;
    }

    public int getFlag() {
        return flag;
    }

    public String getName() {
        return name;
    }
}
