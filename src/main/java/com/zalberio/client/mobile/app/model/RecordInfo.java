/*
 * Serializable record of a track's id, title, artist and album plus a position, all public fields.
 */
package com.zalberio.client.mobile.app.model;

import java.io.Serializable;

public class RecordInfo implements Serializable {

    public int id;

    public String title;

    public String artist;

    public String album;

    public int position;

    public RecordInfo() {
    }

}// RecordInfo
