package com.lorrono.baodiantv.entity;

import java.io.Serializable;

/**
 * One place a video can be played from: its page, its direct file and the provider.
 */
public class VideoSource implements Serializable {
    private String source_url;
    private String direct_url;
    private String provider;

    public String getSource_url() {
        return source_url;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public String getDirect_url() {
        return direct_url;
    }

    public void setDirect_url(String direct_url) {
        this.direct_url = direct_url;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }
}
