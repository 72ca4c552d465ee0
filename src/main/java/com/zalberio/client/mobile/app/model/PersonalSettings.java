/*
 * Serializable set of public boolean flags with no logic of its own; a fresh instance starts with
 * every flag false.
 */
package com.zalberio.client.mobile.app.model;

import java.io.Serializable;

/**
 * User preferences saved by PersonalStore; load sets the defaults.
 */
public class PersonalSettings implements Serializable {

    public boolean disclaimerAccepted, searchArtists, searchAlbums, searchSongs, searchFolders, searchFiles, lockscreen, headset;

}// PersonalSettings
