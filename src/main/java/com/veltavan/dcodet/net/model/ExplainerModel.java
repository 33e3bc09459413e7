/*
 * Unlike the other models, it is built in code through its constructor; both values are stored as
 * given and never change.
 */
package com.veltavan.dcodet.net.model;

/**
 * One step of a help explainer strip: an image and the text under it.
 */
public class ExplainerModel {
    private String img_url;
    private String text;

    public ExplainerModel(String img_url, String text) {
        this.img_url = img_url;
        this.text = text;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getText() {
        return text;
    }
}
