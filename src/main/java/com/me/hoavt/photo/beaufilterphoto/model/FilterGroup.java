/*
 * Holds a filter group's name, thumbnail asset path and list of FilterEntry tiles as plain fields
 * with getters and setters; nothing is copied or checked.
 */
package com.me.hoavt.photo.beaufilterphoto.model;

import java.util.List;

/**
 * A named filter group with its thumbnail asset path and its entries.
 */
public class FilterGroup {
    private String name;
    private String thumbnailPath;
    private List<FilterEntry> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    /**
     * Stores the path that getThumbnailPath returns.
     */
    public void setIconPath(String path) {
        this.thumbnailPath = path;
    }

    public List<FilterEntry> getItems() {
        return items;
    }

    public void setItems(List<FilterEntry> items) {
        this.items = items;
    }
}
