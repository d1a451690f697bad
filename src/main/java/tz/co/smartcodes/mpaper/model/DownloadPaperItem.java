/*
 * Serializable holder for one paper download. The constructor fixes the id, paper, pdf and title
 * strings. The downloading flag and percentage start at false and 0, and only their setters change
 * them.
 */
package tz.co.smartcodes.mpaper.model;

import java.io.Serializable;

/**
 * Serializable lets an instance be put into an Intent or Bundle as one extra. The fields are
 * Strings, a boolean and an int, so default serialization covers them.
 */
public class DownloadPaperItem implements Serializable {

    private String paper_id, paper, pdf,title;
    private boolean isDownloading = false;
    /**
     * No range check: setPercentage stores any int, including values below 0 or above 100.
     */
    private int percentage=0;

    public DownloadPaperItem(String paper_id, String paper, String pdf, String title){
        this.paper_id = paper_id;
        this.paper = paper;
        this.pdf = pdf;
        this.title = title;
    }

    public String getPaper_id() {
        return paper_id;
    }

    public void setPaper_id(String paper_id) {
        this.paper_id = paper_id;
    }

    public String getPaper() {
        return paper;
    }

    public void setPaper(String paper) {
        this.paper = paper;
    }

    public String getPdf() {
        return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }
}
