/*
 * A read-only author ID and name; it is Serializable because News holds one and is itself
 * Serializable.
 */
package com.veltavan.dcodet.net.model;

import java.io.Serializable;

public class Author implements Serializable {
    private String author_id;
    private String author_name;

    public String getAuthor_id() {
        return author_id;
    }

    public String getAuthor_name() {
        return author_name;
    }
}
