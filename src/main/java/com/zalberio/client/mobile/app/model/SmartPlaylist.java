/*
 * Playlist with a numeric type, a raw Vector of items and a title. Types 0 and 1 take localized
 * titles from resources; other types keep whatever name the constructor or setTitle gave them.
 */
package com.zalberio.client.mobile.app.model;

import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.AppContext;

import java.io.Serializable;
import java.util.Vector;

public class SmartPlaylist implements Serializable {
    
    //The type of Playlist
    public int type;
    
    //The items that are inside the Playlist
    public Vector items = new Vector();

    private String title;
    
    /**
     * For a type other than 0 or 1 the title stays null until setTitle is called.
     */
    public SmartPlaylist(int pType){
        this.type = pType;
        switch (pType) {
            case 0:
                this.title = AppContext.getString(R.string.title_label_recently_played);
                break;
            case 1:
                this.title = AppContext.getString(R.string.title_label_quick_list);
                break;
        }
    }

    public SmartPlaylist(String name, int type) {
        this.type = type;
        this.title = name;
    }

    /**
     * Reloads the resource title on every call for types 0 and 1, overwriting any value set
     * through setTitle.
     */
    public synchronized String getTitle() {
        switch (type) {
            case 0:
                title = AppContext.getString(R.string.title_label_recently_played);
                break;
            case 1:
                title = AppContext.getString(R.string.title_label_quick_list);
                break;
        }
        return title;
    }

    public synchronized void setTitle(String title) {
        this.title = title;
    }
}// SmartPlaylist
