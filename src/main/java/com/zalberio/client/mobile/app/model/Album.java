/*
 * Data holder for one album: its key and artist key, title, path, artwork forms and its tracks.
 */
package com.zalberio.client.mobile.app.model;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.Vector;

public class Album {
    public String artistKey;

    public String path;

    public String title;

    public String key;

    public Bitmap artwork;
    public byte[] artworkBytes;

    public Uri artUri;

    public Vector tracks = new Vector();
}
