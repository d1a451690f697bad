package tz.co.smartcodes.mpaper.model;

/**
 * A page of the tour: its text and its image resource.
 */
public class TourModel {
    private final String description;
    /**
     * Image resource shown with this page's description.
     */
    private final int image;

    public TourModel(String description, int image) {
        this.description = description;
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public int getImage() {
        return image;
    }
}
