package tz.co.smartcodes.mpaper.model;

/**
 * An entry of a drop-down list: the text shown and the value it stands for.
 */
public class SpinnerItemModel {
    private final String title;
    /**
     * The value the entry stands for; the title is what the drop-down shows.
     */
    private final String value;

    public SpinnerItemModel(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }
}
