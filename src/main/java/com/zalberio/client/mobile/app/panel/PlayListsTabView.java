package com.zalberio.client.mobile.app.panel;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;
import com.zalberio.client.mobile.app.model.PlaylistManager;
import com.zalberio.client.mobile.app.model.SmartPlaylist;

import java.util.Vector;

/**
 * Playlists tab: one row per playlist, then the row that creates a new one.
 */
public class PlayListsTabView extends MusicTabView {

	public PlayListsTabView(BaseActivity context) {
		super(context);
	}

	public void refresh() {
		applyPlayedSong();
	}

	@Override
	public void applyPlayedSong() {
		list.removeAllViews();
		Vector playlists = PlaylistManager.getPlaylists();
		for (int i = 0; i < playlists.size(); i++)
			list.addView(new PlaylistItemView(activity, i, (SmartPlaylist) playlists.elementAt(i)));
		list.addView(new SingleLineItemView(activity, AppContext.getString(R.string.context_menu_item_add_to_playlist_create_new), false));
	}
}
