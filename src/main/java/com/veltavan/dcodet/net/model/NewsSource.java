/*
 * Both fields come from the JSON keys name and url and have no setters, so the object is read-only
 * once parsed.
 */
package com.veltavan.dcodet.net.model;

import java.io.Serializable;

/**
 * Source of a news item: its name and the link that opens it. Serializable because it travels
 * inside News as an intent extra.
 */
public class NewsSource implements Serializable {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
