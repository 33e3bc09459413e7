/*
 * A success flag and a message, read-only, filled from outside by reflection since nothing here
 * writes them.
 */
package com.veltavan.dcodet.net.gson_pojo;

public class Message {
    private boolean success;
    private String message;

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }
}
