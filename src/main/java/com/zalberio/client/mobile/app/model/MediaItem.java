/*
 * Mutable serializable track record; id -1 and status "UNDEFINED" are its values before anything
 * is set.
 */
package com.zalberio.client.mobile.app.model;

import java.io.Serializable;

public class MediaItem implements Serializable, Cloneable {

    public long id = -1;

    public String uri;

    public String status = "UNDEFINED";

    public String path;

    public String title;

    public String artist;

    public String album;

    public String albumArtist;

    public int durationSeconds;

    public long dateAdded;

    public int year;

    public int trackNumber;

    public String genre;

    public String composer;

    public boolean dirty = false;

    public int bitrate;

    public MediaItem() {
    }

    /**
     * Object.clone copies every field shallowly, then the copy's dirty flag is cleared; if cloning
     * fails the stack trace is printed and null is returned.
     */
    public MediaItem copy() {
        MediaItem mItem = null;
        try {
            mItem = (MediaItem) this.clone();
            mItem.dirty = false;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return mItem;
    }

}// MediaItem
