/*
 * Serializable pair of a track and a playback position, which the PlayerState constructor reads.
 */
package com.zalberio.client.mobile.app.model;

import java.io.Serializable;

public class TrackPosition implements Serializable {
    // Stored current track
    MediaItem track;
    // Stored playback position
    int position;

    public TrackPosition() {
    }

    public TrackPosition(MediaItem track, int position) {
        this.track = track;
        this.position = position;
    }
}
