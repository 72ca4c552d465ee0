package com.zalberio.client.mobile.app.storage;

import android.content.Context;

import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.model.RecordInfo;
import com.zalberio.client.mobile.app.service.MainPlayerService;

/**
 * Sauvegarde et chargement du morceau de musique en cours de lecture.
 */
public class PlayedMusicStore {

	/** Contexte */
	private Context context = null;

	/**
	 * Ctor
	 * @param context
	 */
	public PlayedMusicStore(Context context) {
		this.context = context;
	}

	/**
	 * Sauvegarde le morceau de musique en cours de lecture.
	 */
	public void save() {

		// AppManager.playedMusic must already exist. Its fields are overwritten from the service
		// state, each from the source on its line, and load returns them in these same fields.
		AppManager.playedMusic.id = MainPlayerService.playMode;
		AppManager.playedMusic.title = MainPlayerService.browseAlbum;
		AppManager.playedMusic.artist = MainPlayerService.browseArtist;
		AppManager.playedMusic.album = MainPlayerService.browseFolder;
		AppManager.playedMusic.position = MainPlayerService.browseIndex;
		
		ObjectFiles.write("played_music_data_table_zalberio", context, AppManager.playedMusic);
	}

	/**
	 * Charge le morceau de musique en cours de lecture.
	 *
	 * @return
	 */
	public RecordInfo load() {

		// This default is returned when nothing was saved or the file cannot be read.
		RecordInfo defaultValue = new RecordInfo();
		defaultValue.id = 404;
		defaultValue.title = "";
		defaultValue.artist = "";
		defaultValue.album = "";
		defaultValue.position = 1;
		
		RecordInfo playedMusic = (RecordInfo)ObjectFiles.read("played_music_data_table_zalberio", context, defaultValue);
		return playedMusic;
	}
}
