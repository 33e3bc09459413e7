/*
 * A user profile holding identity, contact, location, password, job and internship interests,
 * languages, image URL, verification flag, phone, score, push ID, last-modified time, __v and
 * medium. The setters return this, so a User can be built in a single chain of calls. toString
 * lists each field in turn for logging.
 */
package com.veltavan.dcodet.net.model;

import java.util.List;

public class User {
    private String _id;
    private String user_name;
    private String user_email;
    private String user_country;
    private String user_city;
    private String user_password;
    private boolean user_interested_in_job;
    private boolean user_interested_in_internship;
    /**
     * getUser_languages returns this list itself, not a copy, so changes made by a caller alter
     * the user.
     */
    private List<String> user_languages;
    private String user_image_url;
    private String user_username;
    private boolean user_verified;
    private String user_phone;
    /**
     * Boxed Integer, so it stays null when no score was given, unlike the primitive fields that
     * default to 0 or false.
     */
    private Integer user_score;
    private String google_gcm_id;
    /**
     * A primitive long, so it reads 0 when no value was given.
     */
    private long user_lastModified;
    private String __v;
    private String medium;

    /**
     * Strings are wrapped in single quotes and the other fields are printed bare, so a null String
     * shows as 'null' and a null Integer as null.
     */
    @Override
    public String toString() {
        return "User{" +
                "_id='" + _id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_email='" + user_email + '\'' +
                ", user_country='" + user_country + '\'' +
                ", user_city='" + user_city + '\'' +
                ", user_password='" + user_password + '\'' +
                ", user_interested_in_job=" + user_interested_in_job +
                ", user_interested_in_internship=" + user_interested_in_internship +
                ", user_languages=" + user_languages +
                ", user_image_url='" + user_image_url + '\'' +
                ", user_username='" + user_username + '\'' +
                ", user_verified=" + user_verified +
                ", user_phone='" + user_phone + '\'' +
                ", user_score=" + user_score +
                ", google_gcm_id='" + google_gcm_id + '\'' +
                ", user_lastModified=" + user_lastModified +
                ", __v='" + __v + '\'' +
                '}';
    }

    public String get_id() {
        return _id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_email() {
        return user_email;
    }

    public String getUser_country() {
        return user_country;
    }

    public String getUser_city() {
        return user_city;
    }

    public String getUser_password() {
        return user_password;
    }

    public boolean isUser_interested_in_job() {
        return user_interested_in_job;
    }

    public boolean isUser_interested_in_internship() {
        return user_interested_in_internship;
    }

    public List<String> getUser_languages() {
        return user_languages;
    }

    public String getUser_image_url() {
        return user_image_url;
    }

    public String getUser_username() {
        return user_username;
    }

    public boolean isUser_verified() {
        return user_verified;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public Integer getUser_score() {
        return user_score;
    }

    public String getGoogle_gcm_id() {
        return google_gcm_id;
    }

    public long getUser_lastModified() {
        return user_lastModified;
    }


    /**
     * Each setter stores its value and returns this, so calls chain, for example new
     * User().set_id("a").setUser_name("b").
     */
    public User set_id(String _id) {
        this._id = _id;
        return this;
    }

    public User setUser_name(String user_name) {
        this.user_name = user_name;
        return this;
    }

    public User setUser_email(String user_email) {
        this.user_email = user_email;
        return this;
    }

    public User setUser_country(String user_country) {
        this.user_country = user_country;
        return this;
    }

    public User setUser_city(String user_city) {
        this.user_city = user_city;
        return this;
    }

    public User setUser_password(String user_password) {
        this.user_password = user_password;
        return this;
    }

    public User setUser_interested_in_job(boolean user_interested_in_job) {
        this.user_interested_in_job = user_interested_in_job;
        return this;
    }

    public User setUser_interested_in_internship(boolean user_interested_in_internship) {
        this.user_interested_in_internship = user_interested_in_internship;
        return this;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show in this
     * user.
     */
    public User setUser_languages(List<String> user_languages) {
        this.user_languages = user_languages;
        return this;
    }

    public User setUser_image_url(String user_image_url) {
        this.user_image_url = user_image_url;
        return this;
    }

    public User setUser_username(String user_username) {
        this.user_username = user_username;
        return this;
    }

    public User setUser_verified(boolean user_verified) {
        this.user_verified = user_verified;
        return this;
    }

    public User setUser_phone(String user_phone) {
        this.user_phone = user_phone;
        return this;
    }

    /**
     * Accepts null, which clears the score back to its unset state.
     */
    public User setUser_score(Integer user_score) {
        this.user_score = user_score;
        return this;
    }

    public User setGoogle_gcm_id(String google_gcm_id) {
        this.google_gcm_id = google_gcm_id;
        return this;
    }

    public User setUser_lastModified(long user_lastModified) {
        this.user_lastModified = user_lastModified;
        return this;
    }

    public String getMedium() {
        return medium;
    }

    /**
     * medium has a getter and a chaining setter like the other fields.
     */
    public User setMedium(String medium) {
        this.medium = medium;
        return this;
    }
}
