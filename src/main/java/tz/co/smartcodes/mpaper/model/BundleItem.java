package tz.co.smartcodes.mpaper.model;

/**
 * A subscription bundle: its title in the reader's language, price, subscription id, number of
 * copies, whether it is the recommended one (preferable == 1) and its untranslated title (info).
 */
public class BundleItem {
    private final String title;
    private final String price;
    private final String id;
    private final String copies;
    /**
     * 1 marks the recommended bundle; any other value means it is not.
     */
    private final int preferable;
    private final String info;
    /**
     * Starts false and is not a constructor argument; it is list state, not bundle data.
     */
    private boolean selected = false;

    public BundleItem(String title, String price, String id, String copies, int preferable, String info) {
        this.title = title;
        this.price = price;
        this.id = id;
        this.copies = copies;
        this.preferable = preferable;
        this.info = info;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getID() {
        return id;
    }

    public int getPreferable() {
        return preferable;
    }

    public String getInfo() {
        return info;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
