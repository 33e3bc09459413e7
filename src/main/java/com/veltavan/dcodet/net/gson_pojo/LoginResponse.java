/*
 * Holds the result of a login: success flag, message, user name, score, image URL and token. All
 * fields are private with getters only, so they are filled from outside by reflection.
 */
package com.veltavan.dcodet.net.gson_pojo;

public class LoginResponse {
    private boolean success;
    private String message;
    private String user_name;
    private String user_score;
    private String user_image_url;
    private String token;

    public String getUser_image_url() {
        return user_image_url;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getUser_name() {
        return user_name;
    }

    /**
     * The score is kept as a String, so callers that need a number must parse it.
     */
    public String getUser_score() {
        return user_score;
    }

    public String getToken() {
        return token;
    }
}
