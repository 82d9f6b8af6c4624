package com.lorrono.baodiantv.entity;

import java.io.Serializable;

/**
 * An image address as the server sends it.
 */
public class ImageUrls implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
