/*
 * Tab listing every library track as a TrackItemView with its index as view id. The list behind
 * the rows is kept in tracks and returned by getAudioTrackDatas.
 */
package com.zalberio.client.mobile.app.panel;

import com.zalberio.client.mobile.app.activity.BaseActivity;
import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.model.PlaylistManager;

import java.util.Vector;

/**
 * Songs tab: one row per track of the library; a row's id indexes getAudioTrackDatas().
 */
public class SongsTabView extends MusicTabView {
	/**
	 * Assigned inside the super constructor, so it has no initializer; one would overwrite the
	 * list after rebuildRows set it.
	 */
	private Vector tracks;

	public SongsTabView(BaseActivity context) {
		super(context);
	}

	public Vector getAudioTrackDatas() {
		return tracks;
	}

	@Override
	public void rebuildRows() {
		list.removeAllViews();
		tracks = PlaylistManager.getAllTracks();
		for (int i = 0; i < tracks.size(); i++)
			list.addView(new TrackItemView(activity, i, (MediaItem) tracks.elementAt(i)));
	}
}
