package com.zalberio.client.mobile.app.storage;

import android.content.Context;

import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.model.SmartPlaylist;

import java.util.Vector;

/**
 * Sauvegarde et chargement de la liste de lecture.
 */
public class PlayListStore {

	/** Contexte */
	private Context context = null;
	
	/**
	 * Ctor.
	 * @param context
	 */
	public PlayListStore(Context context) {
		this.context = context;
	}
	
	/**
	 * Sauvegarde.
	 *
	 * @param playlists
	 */
	public synchronized void savePlaylists(Vector playlists) {
		
		ObjectFiles.write("play_list_datas_table_zalberio", context, playlists);
	}
	
	/**
	 * Renvoie vrai si la liste de lecture n'est pas vide.
	 * @return
	 */
	public synchronized boolean hasSavedPlaylists() {
		// The whole file is read and deserialized on every call, so an unreadable file counts as
		// no playlist.
		return !this.loadPlaylists().isEmpty();
	}

	/**
	 * Charge.
	 * @return
	 */
	public synchronized Vector loadPlaylists() {
		
		Vector defaultValue = new Vector<SmartPlaylist>();
		Vector playlists = (Vector)ObjectFiles.read("play_list_datas_table_zalberio", context, defaultValue);
		
		// Every loaded item is reset to not dirty, so freshly read lists start unchanged. Elements
		// are cast to SmartPlaylist and MediaItem, and any other stored type throws out of load.
		for(int i=0;i<playlists.size();i++) {
			
			Vector items =((SmartPlaylist)playlists.elementAt(i)).items;
			
			for(int j=0;j<items.size();j++) {
				((MediaItem)items.elementAt(j)).dirty = false;
			}
		}
		
		return playlists;
	}
}
