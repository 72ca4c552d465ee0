/*
 * Serializable pair of the shuffle setting and the index of the list a track came from; -1 marks
 * no list.
 */
package com.zalberio.client.mobile.app.model;

import java.io.Serializable;

public class ListPosition implements Serializable {
    // shuffle value
    boolean shuffle;
    int listIndex = -1;

    public ListPosition() {
    }

    public ListPosition(boolean shuffle, int listIndex) {
        this.shuffle = shuffle;
        this.listIndex = listIndex;
    }
}
