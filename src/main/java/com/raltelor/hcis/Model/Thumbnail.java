package com.raltelor.hcis.Model;

/**
 * One entry of the grid shown by ThumbnailAdapter: a label and a drawable resource id that Glide
 * loads as the picture.
 */
public class Thumbnail {
    /**
     * Both fields are package-private, so other classes in the Model package can change them
     * without the getters.
     */
    String name;
    Integer thumbnail;

    /**
     * Stores the values as given, null included; nothing is checked here.
     */
    public Thumbnail(String name, Integer thumbnail) {
        this.name = name;
        this.thumbnail = thumbnail;
    }

    public String getName() {
        return name;
    }

    public Integer getThumbnail() {
        return thumbnail;
    }
}
