/*
 * Serializable pair of the play queue and its order Vector, which the PlayerState constructor
 * copies by reference.
 */
package com.zalberio.client.mobile.app.model;

import java.io.Serializable;
import java.util.Vector;

public class QueueData implements Serializable {
    Vector queue;

    Vector queueOrder;

    public QueueData() {
    }

    public QueueData(Vector queue, Vector queueOrder) {
        this.queue = queue;
        this.queueOrder = queueOrder;
    }
}
