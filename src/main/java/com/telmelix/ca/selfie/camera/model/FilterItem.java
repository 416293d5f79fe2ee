package com.telmelix.ca.selfie.camera.model;

import com.telmelix.ca.selfie.camera.filters.LomoFilter;

/**
 * An editor filter entry: either a Java filter, or a native preset identified by its code.
 */
public class FilterItem {

    public String label;
    public int code;
    public boolean usesFilter;
    public LomoFilter filter;

    public FilterItem(LomoFilter filter, String label) {
        this.filter = filter;
        this.label = label;
        // A null filter leaves usesFilter false.
        this.usesFilter = filter != null;
    }

    /**
     * Native preset: usesFilter stays false and filter stays null.
     */
    public FilterItem(String label, int code) {
        this.label = label;
        this.code = code;
    }
}
