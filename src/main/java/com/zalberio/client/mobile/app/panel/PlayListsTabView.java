/*
 * Playlists tab. rebuildRows adds one PlaylistItemView per playlist, with the playlist's index as
 * view id, then a trailing SingleLineItemView for creating one. refresh updates the rows in place
 * while the count still fits.
 */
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

	/**
	 * Gives each row its list as PlaylistManager holds it now; a change in count rebuilds the rows.
	 */
	public void refresh() {
		Vector playlists = PlaylistManager.getPlaylists();
		// The +1 counts the trailing create row: 3 playlists expect 4 children, and any other
		// count rebuilds everything.
		if (list.getChildCount() != playlists.size() + 1) {
			rebuildRows();
			return;
		}
		// Only the first playlists.size() children are rebound, so the create row at the end is
		// never cast.
		for (int i = 0; i < playlists.size(); i++) {
			PlaylistItemView row = (PlaylistItemView) list.getChildAt(i);
			row.setData((SmartPlaylist) playlists.elementAt(i));
			row.invalidate();
		}
	}

	@Override
	public void rebuildRows() {
		list.removeAllViews();
		Vector playlists = PlaylistManager.getPlaylists();
		for (int i = 0; i < playlists.size(); i++)
			list.addView(new PlaylistItemView(activity, i, (SmartPlaylist) playlists.elementAt(i)));
		list.addView(new SingleLineItemView(activity, AppContext.getString(R.string.context_menu_item_add_to_playlist_create_new), false));
	}
}
