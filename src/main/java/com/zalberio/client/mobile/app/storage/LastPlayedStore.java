/*
 * Restores the last playback session from five separately stored files (queue, track, list
 * position, album index and equalizer) and bundles them into one PlayerState. Saving is not done
 * here. saveState posts a Message with code 7 to CommandDispatcher, carrying five flags that
 * choose which parts to save.
 */
package com.zalberio.client.mobile.app.storage;

import android.content.Context;

import com.zalberio.client.mobile.app.packet.Message;
import com.zalberio.client.mobile.app.dispatch.CommandDispatcher;
import com.zalberio.client.mobile.app.model.AlbumIndex;
import com.zalberio.client.mobile.app.model.LastPlayedEqualizer;
import com.zalberio.client.mobile.app.model.ListPosition;
import com.zalberio.client.mobile.app.model.PlayerState;
import com.zalberio.client.mobile.app.model.QueueData;
import com.zalberio.client.mobile.app.model.TrackPosition;

/**
 * Sauvegarde et chargement des derniers morceaux joues.
 */
public class LastPlayedStore {

	/** Contexte */
	private Context context = null;

	/**
	 * Ctor.
	 * @param context
	 */
	public LastPlayedStore(Context context) {
		this.context = context;
	}

	/**
	 * Charge les informations du dernier morceau joue (incluant la liste de lecture).
	 * @return
	 */
	public PlayerState loadState() {

		// Each part is read on its own with a fresh default. A missing or corrupt file resets only
		// that part, while the others keep their stored values.
		QueueData defaultQueue = new QueueData();
		QueueData playerQueue = (QueueData) ObjectFiles.read("last_played_list_data_table_zalberio", context, defaultQueue);

		TrackPosition defaultTrack = new TrackPosition();
		TrackPosition trackPosition = (TrackPosition) ObjectFiles.read("last_played_track_data_table_zalberio", context, defaultTrack);

		ListPosition defaultState = new ListPosition();
		ListPosition lastPosition = (ListPosition) ObjectFiles.read("last_played_player_state_data_table_zalberio", context, defaultState);

		AlbumIndex defaultPosition = new AlbumIndex();
		AlbumIndex playerPosition = (AlbumIndex) ObjectFiles.read("last_played_player_position_data_table_zalberio", context, defaultPosition);

		LastPlayedEqualizer defaultEqualizer = new LastPlayedEqualizer();
		// This default is an empty LastPlayedEqualizer, not the custom preset bands that
		// EqualizerStore uses.
		LastPlayedEqualizer playerEqualizer = (LastPlayedEqualizer) ObjectFiles.read("last_played_equalizer_data_table_zalberio", context, defaultEqualizer);

		return new PlayerState(playerQueue, trackPosition, lastPosition, playerPosition, playerEqualizer);
	}

	/**
	 * Sauvegarde (tache asynchrone de type 7).
	 * @param savePlaylist
	 * @param saveTrack
	 * @param savePlayerState
	 * @param savePosition
	 * @param saveEqualizer
	 */
	public synchronized void saveState(boolean savePlaylist, boolean saveTrack, boolean savePlayerState, boolean savePosition, boolean saveEqualizer) {
		
		Message message = new Message(7);
		// The flags are boxed into the payload in parameter order, so any reader of message 7
		// depends on that order.
		message.payload = new Object[]{ savePlaylist, saveTrack, savePlayerState, savePosition, saveEqualizer };
		CommandDispatcher.startTask(message);
	}
}
