/*
 * A mutable holder whose four private fields are filled through setters. id has a setter but no
 * getter. The adapter reads logo, name and url.
 */
package com.telmelix.ca.selfie.camera.model;

/**
 * One entry of the "Trending" list read from the database.
 */
public class TrendingItem {

    private int id;
    private String logo;
    private String name;
    private String url;

    public void setId(int id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
