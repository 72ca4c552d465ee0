/*
 * Serializable sync status: an active flag, a retry counter and a last sync time.
 */
package com.zalberio.client.mobile.app.model;

import java.io.Serializable;

public class SyncState implements Serializable {

    public boolean active;

    public int retryCount;

    public long lastSyncTime;

    public SyncState() {
    }

}// SyncState
