package tz.co.smartcodes.mpaper.model;

/**
 * One chat message: its text, the image it carries (uri) and its id; sent marks the user's own
 * messages and sentImage the user's own pictures.
 */
public class ChatModel {
    private final String message;
    private final String uri;
    /**
     * Not final, because setId can replace the id after the message is built.
     */
    private String id;
    /**
     * Both flags start false, so a message counts as received until setSent or setSentImage marks
     * it.
     */
    private boolean sent = false;
    private boolean sentImage = false;

    public ChatModel(String message, String uri, String id) {
        this.message = message;
        this.uri = uri;
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public String getUri() {
        return uri;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public boolean isSentImage() {
        return sentImage;
    }

    public void setSentImage(boolean sentImage) {
        this.sentImage = sentImage;
    }
}
