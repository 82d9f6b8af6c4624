/*
 * A series bean that can be both serialized and parcelled. For parcelling, the Parcelable side
 * writes the whole object as one Serializable value instead of writing each field. So everything
 * reachable from a Serie goes along: its icon, its latest episode, and its episode list with each
 * episode's sources.
 */
package com.lorrono.baodiantv.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A series: its cover, description, latest episode and episode list.
 */
public class Serie implements Serializable, Parcelable {
    private int id;
    private String title;
    private String description;
    private ImageUrls icon;
    private TomatoVideo video;
    private int subtitlesCount;
    private int end;
    private int episodeMode;
    /**
     * The list is an ArrayList of Serializable elements, so it takes part in parcelling. Any new
     * field on Serie or TomatoVideo must also be Serializable, or writing the parcel throws.
     */
    private ArrayList<TomatoVideo> videoList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ImageUrls getIcon() {
        return icon;
    }

    public void setIcon(ImageUrls icon) {
        this.icon = icon;
    }

    public TomatoVideo getVideo() {
        return video;
    }

    public void setVideo(TomatoVideo video) {
        this.video = video;
    }

    public int getSubtitlesCount() {
        return subtitlesCount;
    }

    public void setSubtitlesCount(int subtitlesCount) {
        this.subtitlesCount = subtitlesCount;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getEpisodeMode() {
        return episodeMode;
    }

    public void setEpisodeMode(int episodeMode) {
        this.episodeMode = episodeMode;
    }

    public ArrayList<TomatoVideo> getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList<TomatoVideo> videoList) {
        this.videoList = videoList;
    }

    /** Handed between screens in an Intent ("parcelable_serie_key"): parcelled whole as its serialized form. */
    public static final Creator<Serie> CREATOR = new Creator<Serie>() {
        @Override
        public Serie createFromParcel(Parcel source) {
            // This reads back the single Serializable value that writeToParcel wrote and casts it.
            // Write and read must stay symmetric.
            return (Serie) source.readSerializable();
        }

        @Override
        public Serie[] newArray(int size) {
            return new Serie[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This serializes the entire object graph in one value. A long episode list makes the
        // parcel, and so the Intent, grow with it.
        dest.writeSerializable(this);
    }
}
