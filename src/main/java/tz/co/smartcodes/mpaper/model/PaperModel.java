/*
 * Plain holder for one issue's twelve text fields, filled once through the constructor and only
 * read through getters, plus two fields the list changes while a download runs.
 */
package tz.co.smartcodes.mpaper.model;

/**
 * One issue in the old paper lists. web_id is the server's paper id, owner its publisher's id,
 * paperUrl the folder its files are stored under and coverUrl the cover's file name there. The
 * download flag and percentage are list state, set while a download runs.
 */
public class PaperModel {
    private String title;
    private String size;
    private String coverUrl;
    private String paperUrl;
    private String web_id;
    private String owner;
    private String category;
    private String description;
    private String price;
    private String date;
    private String paper_name;
    private String currency;
    /**
     * Each new instance starts as not downloading with 0 percent; nothing here links the two, so
     * callers set both to keep a row consistent.
     */
    private boolean downloding = false;
    private int percent_downloading = 0;

    /**
     * Stores every argument as given, with no checks, so nulls and empty strings come back
     * unchanged from the getters; price and size stay text and are never parsed.
     */
    public PaperModel(String title, String size, String coverUrl, String paperUrl, String web_id, String owner,
                      String category, String description, String price, String date, String paper_name,
                      String currency) {
        this.title = title;
        this.size = size;
        this.coverUrl = coverUrl;
        this.paperUrl = paperUrl;
        this.web_id = web_id;
        this.owner = owner;
        this.category = category;
        this.description = description;
        this.price = price;
        this.date = date;
        this.paper_name = paper_name;
        this.currency = currency;
    }

    public String getTitle() {
        return title;
    }

    public String getSize() {
        return size;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getPaperUrl() {
        return paperUrl;
    }

    public String getWeb_id() {
        return web_id;
    }

    public String getOwner() {
        return owner;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getDate() {
        return date;
    }

    public String getPaper_name() {
        return paper_name;
    }

    public String getCurrency() {
        return currency;
    }

    public boolean isDownloding() {
        return downloding;
    }

    public void setDownloding(boolean downloding) {
        this.downloding = downloding;
    }

    public int getPercent_downloading() {
        return percent_downloading;
    }

    /**
     * No range is enforced: a value such as 150 or -1 is stored and returned as is, so callers
     * keep it within 0 to 100.
     */
    public void setPercent_downloading(int percent_downloading) {
        this.percent_downloading = percent_downloading;
    }
}
