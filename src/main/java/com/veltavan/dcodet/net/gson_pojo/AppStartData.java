/*
 * Holds start-up settings whose private fields are filled from outside the class, since only two
 * of them have setters and no constructor writes any of them. Integer fields stay null when no
 * value was supplied, and boolean fields default to false. The getters return the fields
 * unchanged.
 */
package com.veltavan.dcodet.net.gson_pojo;

public class AppStartData {

    private Integer save_file_per_day;
    private boolean forceUpdate;
    private String service_url;
    private Integer versionCode;
    private String token;
    private boolean useFbAd;
    private Integer maxInterstetial;
    private boolean exitInterstetial;

    public Integer getSave_file_per_day() {
        return save_file_per_day;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getService_url() {
        return service_url;
    }

    /**
     * Unboxes versionCode to int, so versionCode must have been set before this is called.
     */
    public int getVersionCode() {
        return versionCode;
    }

    public String getToken() {
        return token;
    }

    public boolean isUseFbAd() {
        return useFbAd;
    }

    public Integer getMaxInterstetial() {
        return maxInterstetial;
    }

    public void setMaxInterstetial(Integer maxInterstetial) {
        this.maxInterstetial = maxInterstetial;
    }

    public boolean isExitInterstetial() {
        return exitInterstetial;
    }

    public void setExitInterstetial(boolean exitInterstetial) {
        this.exitInterstetial = exitInterstetial;
    }


}
