/*
 * Row model for a downloads list that holds two kinds of entry. A full paper record comes from the
 * ten-argument constructor, and a date header comes from the two-argument one; isTitle tells them
 * apart. Header rows set only date and isTitle, so their other strings stay null and size stays 0.
 * Full rows leave isTitle false. The delete and downloading flags start false and change only
 * through their setters.
 */
package tz.co.smartcodes.mpaper.model;

public class DownloadsModel {
    private String title;
    private String paper;
    private String date;
    private String id;
    private String cover;
    private String paper_id;
    private String status;
    private String date_in;
    private String pdf_file;
    private int size;
    /**
     * True marks a date header row. The full constructor never sets it, so it defaults to false
     * there.
     */
    private boolean isTitle;
    private boolean isDelete = false;
    private boolean isDownloading = false;

    /**
     * Argument order differs from field order: date_in comes fourth, id fifth, and status comes
     * before paper_id. Every argument except size is a String, so swapped values still compile and
     * are stored in the wrong fields.
     */
    public DownloadsModel(String title, String paper, String date, String date_in, String id, String cover, String status, String paper_id, String pdf_file, int size) {
        this.title = title;
        this.paper = paper;
        this.date = date;
        this.id = id;
        this.cover = cover;
        this.paper_id = paper_id;
        this.status = status;
        this.date_in = date_in;
        this.pdf_file = pdf_file;
        this.size = size;
    }

    /**
     * Header constructor. Title, paper, id and the other string getters return null for such a
     * row.
     */
    public DownloadsModel(String date, boolean isTitle) {
        this.date = date;
        this.isTitle = isTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPaper() {
        return paper;
    }

    public void setPaper(String paper) {
        this.paper = paper;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean getIsTitle() {
        return isTitle;
    }

    public void setIsTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPaper_id() {
        return paper_id;
    }

    public void setPaper_id(String paper_id) {
        this.paper_id = paper_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate_in() {
        return date_in;
    }

    public void setDate_in(String date_in) {
        this.date_in = date_in;
    }

    public String getPdf_file() {
        return pdf_file;
    }

    public void setPdf_file(String pdf_file) {
        this.pdf_file = pdf_file;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }
}
