package com.zalberio.client.mobile.app.model;

import java.io.Serializable;
import java.util.Vector;

/**
 * Snapshot of playback, saved with serialization. A value of -1 in albumIndex or listIndex means
 * unset.
 */
public class PlayerState implements Serializable {
    private MediaItem track;

    private int position = 0;
    private int albumIndex = -1;
    private boolean shuffle;
    private int listIndex = -1;
    private Vector queue;
    private Vector queueOrder;

    private short settingOne;
    private short settingTwo;
    private short settingThree;

    /**
     * Leaves the -1 sentinels and null fields, so isInvalid() returns true.
     */
    public PlayerState() {
    }

    public PlayerState(QueueData queueData, TrackPosition trackPosition,
                       ListPosition listPosition, AlbumIndex albumIndex,
                       LastPlayedEqualizer lastPlayedEqualizer) {
        // Reads every argument without null checks, so all five must be non-null.
        super();
        // store current playing track
        this.track = trackPosition.track;

        // store current playing position
        this.position = trackPosition.position;

        // store album index
        this.albumIndex = albumIndex.index;

        // store current shuffle setting
        this.shuffle = listPosition.shuffle;

        // store list index from which the track was selected
        this.listIndex = listPosition.listIndex;

        // store current queues
        this.queue = queueData.queue;
        this.queueOrder = queueData.queueOrder;

        // store settings
        this.settingOne = lastPlayedEqualizer.settingOne;
        this.settingTwo = lastPlayedEqualizer.settingTwo;
        this.settingThree = lastPlayedEqualizer.settingThree;
    }

    /**
     * Checking valid.
     *
     * @return true if the object is not valid.
     */
    public boolean isInvalid() {
        // True when any required part is missing or still holds the -1 sentinel.
        return track == null || albumIndex == -1 || listIndex == -1 || queue == null
                || queueOrder == null;
    }

    /**
     * @return the position
     */
    public int getPosition() {
        return position;
    }

    /**
     * @return the albumIndex
     */
    public int getAlbumIndex() {
        return albumIndex;
    }

    /**
     * @return the shuffle
     */
    public boolean isShuffle() {
        return shuffle;
    }

    /**
     * @return the listIndex
     */
    public int getListIndex() {
        return listIndex;
    }

    /**
     * @return the queue
     */
    public Vector getQueue() {
        return queue;
    }

    /**
     * @return the queueOrder
     */
    public Vector getQueueOrder() {
        return queueOrder;
    }

    /**
     * @return the settingOne
     */
    public short getSettingOne() {
        return settingOne;
    }

    /**
     * @return the settingTwo
     */
    public short getSettingTwo() {
        return settingTwo;
    }

    /**
     * @return the settingThree
     */
    public short getSettingThree() {
        return settingThree;
    }
}
