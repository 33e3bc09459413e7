/*
 * A read-only news category: ID, name, description and last-modified time. Unlike News it is not
 * Serializable, and __v has no getter.
 */
package com.veltavan.dcodet.net.model;

public class NewsCategory {
    private String _id;
    private String category_desc;
    private String category_name;
    private String __v;
    private long date_lastModified;

    public String getCategory_name() {
        return category_name;
    }

    public String get_id() {
        return _id;
    }

    public long getDate_lastModified() {
        return date_lastModified;
    }

    public String getCategory_desc() {
        return category_desc;
    }
}
