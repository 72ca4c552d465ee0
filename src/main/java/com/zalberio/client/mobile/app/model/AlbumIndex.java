/*
 * Serializable wrapper around one album index; -1 means unset, and PlayerState treats -1 as
 * invalid.
 */
package com.zalberio.client.mobile.app.model;

import java.io.Serializable;

public class AlbumIndex implements Serializable {
    // Stored albums' index value
    int index = -1;

    public AlbumIndex() {
    }

    public AlbumIndex(int index) {
        this.index = index;
    }
}
