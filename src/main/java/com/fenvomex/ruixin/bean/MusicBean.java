/*
 * Record of one track, filled once by the constructor and read through getters. It has no setters,
 * so a bean keeps its values after creation. Serializable lets it go through Java serialization
 * with the rest of its fields.
 */
package com.fenvomex.ruixin.bean;

import java.io.Serializable;

/**
 * One track found by MusicLibrary's query.
 */
public class MusicBean implements Serializable {
    private String name;
    private long id;
    private String path;
    private String album;
    private String artist;
    private long size;
    private int duration;
    private long albumId;

    /**
     * Each argument goes straight into the field of the same name, in the order given. Nothing is
     * checked, so null strings stay null.
     */
    public MusicBean(String name, long id, String path, String album, String artist, long size, int duration, long albumId) {
        this.name = name;
        this.id = id;
        this.path = path;
        this.album = album;
        this.artist = artist;
        this.size = size;
        this.duration = duration;
        this.albumId = albumId;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getArtist() {
        return artist;
    }

    public long getSize() {
        return size;
    }

    public int getDuration() {
        return duration;
    }

    public long getAlbumId() {
        return albumId;
    }
}
