/*
 * Filled from the JSON keys title and answer; there are no setters.
 */
package com.veltavan.dcodet.net.model;

/**
 * One FAQ entry: the question title and its answer.
 */
public class Faq {
    private String title;
    private String answer;

    public String getTitle() {
        return title;
    }

    public String getAnswer() {
        return answer;
    }
}
