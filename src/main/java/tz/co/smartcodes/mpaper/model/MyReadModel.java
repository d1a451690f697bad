package tz.co.smartcodes.mpaper.model;

/**
 * A saved paper of the reading list: its record id, server paper id, title, folder (paper), cover
 * and PDF file names and issue date.
 */
public class MyReadModel {
    /**
     * The local record id, distinct from paper_id, the server's id for the paper.
     */
    private final String id;
    private final String paper_id;
    private final String title;
    private final String paper;
    private final String cover;
    private final String pdf_file;
    private final String date;

    /**
     * Seven strings in the order id, paper_id, title, paper, cover, pdf_file, date; swapping any
     * two still compiles.
     */
    public MyReadModel(String id, String paper_id, String title, String paper, String cover, String pdf_file, String date) {
        this.id = id;
        this.paper_id = paper_id;
        this.title = title;
        this.paper = paper;
        this.cover = cover;
        this.pdf_file = pdf_file;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public String getPaper_id() {
        return paper_id;
    }

    public String getTitle() {
        return title;
    }

    public String getPaper() {
        return paper;
    }

    public String getCover() {
        return cover;
    }

    public String getPdf_file() {
        return pdf_file;
    }

    public String getDate() {
        return date;
    }
}
