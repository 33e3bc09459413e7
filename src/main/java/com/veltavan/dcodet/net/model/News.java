/*
 * A read-only, Serializable news item with a category, an author, text, image URLs, an optional
 * video URL and two long timestamps. Nothing in the class writes the fields, so they are filled
 * from outside by reflection. The long and boolean fields default to 0 and false when no value is
 * given, and __v has no getter.
 */
package com.veltavan.dcodet.net.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * NEWS model
 */
public class News implements Serializable {

    private String _id;
    private String category;
    private Author author;
    private String title;
    private String text;
    private ArrayList<String> image_url;
    private long date;
    private boolean approved;
    private NewsSource source;
    private String yt_video_url;
    private String __v;
    private long date_lastModified;


    public String get_id() {
        return _id;
    }

    public String getCategory() {
        return category;
    }

    public Author getAuthor() {
        return author;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller show up in this
     * object.
     */
    public ArrayList<String> getImage_url() {
        return image_url;
    }

    public String getYt_video_url() {
        return yt_video_url;
    }

    public String getText() {
        return text;
    }

    public long getDate() {
        return date;
    }

    public boolean isApproved() {
        return approved;
    }

    public NewsSource getSource() {
        return source;
    }

    public long getDate_lastModified() {
        return date_lastModified;
    }
}
