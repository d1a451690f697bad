/*
 * Data holder for one listed paper. It keeps its title, size, date, cover and paper URLs, web id,
 * owner and creidt, all as Strings. The constructor fills every field except downloaded, which
 * stays null until setDownloaded is called.
 */
package tz.co.smartcodes.mpaper.model;

public class ListPaperModel {
    private String title, size, date, coverUrl, paperUrl, web_id, owner, creidt;
    /**
     * Boxed Boolean, so getDownloaded returns null for an item never marked. Unboxing that null
     * into a boolean throws NullPointerException.
     */
    private Boolean downloaded;

    /**
     * Constructor for the paper item
     */
    public ListPaperModel(String title, String size, String coverUrl, String paperUrl, String web_id, String date, String owner, String creidt) {
        // Constructor order is title, size, coverUrl, paperUrl, web_id, date, owner, creidt, so
        // date comes sixth although it is declared third. Title and size go through setters and
        // the rest are assigned directly; the effect is the same because those setters only
        // assign.
        setTitle(title);
        setSize(size);
        this.coverUrl = coverUrl;
        this.paperUrl = paperUrl;
        this.web_id = web_id;
        this.date = date;
        this.owner = owner;
        this.creidt = creidt;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(Boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getPaperUrl() {
        return paperUrl;
    }

    public void setPaperUrl(String paperUrl) {
        this.paperUrl = paperUrl;
    }

    public String getWeb_id() {
        return web_id;
    }

    public void setWeb_id(String web_id) {
        this.web_id = web_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getCreidt() {
        return creidt;
    }

    public void setCreidt(String creidt) {
        this.creidt = creidt;
    }
}
