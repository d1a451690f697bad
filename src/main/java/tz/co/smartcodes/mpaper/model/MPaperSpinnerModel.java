package tz.co.smartcodes.mpaper.model;

/**
 * An entry of the old drop-down lists.
 */
public class MPaperSpinnerModel {
    /**
     * The entry's only value, used as its shown text.
     */
    private final String title;

    public MPaperSpinnerModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
