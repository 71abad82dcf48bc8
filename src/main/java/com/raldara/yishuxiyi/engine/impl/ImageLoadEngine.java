/*
 * Mutable holder with getters and setters only; nothing is checked, computed or shared, so every
 * field keeps whatever the last setter gave it.
 */
package com.raldara.yishuxiyi.engine.impl;

import android.graphics.drawable.Drawable;

/**
 * One picture cell of the art and topic editors: the drawable shown, and where the picture comes
 * from. In the art editor address is a local file still to be uploaded (null for a picture already
 * on the server); the topic editor keeps the art's cover path there. id and url are the server's
 * picture id and path, artId the art a topic picture stands for (0 for none), name the file name
 * sent with an upload.
 */
public class ImageLoadEngine {
    /**
     * The same Drawable object that was set is returned by the getter, not a copy.
     */
    private Drawable drawable;
    private String address;
    private String url;
    private String name;
    /**
     * An int while artId is a long; a cell never given a server picture reads 0 here.
     */
    private int id;
    private long artId;

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getArtId() {
        return artId;
    }

    public void setArtId(long artId) {
        this.artId = artId;
    }
}
