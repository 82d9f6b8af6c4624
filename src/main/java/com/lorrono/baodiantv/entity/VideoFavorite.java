package com.lorrono.baodiantv.entity;

/**
 * One favorite as the server lists it: the series with its latest episode.
 */
public class VideoFavorite {
    private Serie serie;

    public Serie getSerie() {
        return serie;
    }

    public void setSerie(Serie serie) {
        this.serie = serie;
    }
}
