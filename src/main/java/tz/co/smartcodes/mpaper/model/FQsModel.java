package tz.co.smartcodes.mpaper.model;

/**
 * A help question and its answer; active when the answer is shown under it.
 */
public class FQsModel {
    private final String title;
    private final String content;
    /**
     * Starts false, so a new question shows with its answer hidden.
     */
    private boolean active = false;

    public FQsModel(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isActive() {
        return active;
    }
}
