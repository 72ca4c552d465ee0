/*
 * Tab that lists the library's artists. Each row is an AlbumGroupItemView whose view id is the
 * artist's index in PlaylistManager.getArtists, and rebuildRows drops the old rows before adding
 * new ones.
 */
package com.zalberio.client.mobile.app.panel;

import com.zalberio.client.mobile.app.activity.BaseActivity;
import com.zalberio.client.mobile.app.model.Artist;
import com.zalberio.client.mobile.app.model.PlaylistManager;

import java.util.Vector;

/**
 * Artists tab: one row per artist of the library.
 */
public class ArtistsTabView extends MusicTabView {

	public ArtistsTabView(BaseActivity context) {
		super(context);
	}

	@Override
	public void rebuildRows() {
		list.removeAllViews();
		Vector artists = PlaylistManager.getArtists();
		for (int i = 0; i < artists.size(); i++)
			list.addView(new AlbumGroupItemView(activity, i, (Artist) artists.elementAt(i)));
	}
}
