/*
 * Holds a success flag and a message that nothing in the class writes, so they are filled from
 * outside by reflection.
 */
package com.veltavan.dcodet.net.gson_pojo;

public class ErrorResponse {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
