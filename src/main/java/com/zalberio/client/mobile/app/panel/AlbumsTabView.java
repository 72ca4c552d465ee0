/*
 * Tab that lists the library's albums as AlbumItemView rows, row i showing the i-th album from
 * PlaylistManager.getAlbums with view id i.
 */
package com.zalberio.client.mobile.app.panel;

import com.zalberio.client.mobile.app.activity.BaseActivity;
import com.zalberio.client.mobile.app.model.Album;
import com.zalberio.client.mobile.app.model.PlaylistManager;

import java.util.Vector;

/**
 * Albums tab: one row per album of the library.
 */
public class AlbumsTabView extends MusicTabView {

	public AlbumsTabView(BaseActivity context) {
		super(context);
	}

	@Override
	public void rebuildRows() {
		list.removeAllViews();
		Vector albums = PlaylistManager.getAlbums();
		for (int i = 0; i < albums.size(); i++)
			list.addView(new AlbumItemView(activity, i, (Album) albums.elementAt(i)));
	}

	/**
	 * Loads the covers that arrived since the rows were built.
	 */
	public void loadNewCovers() {
		// Every child is cast to AlbumItemView, so the list must hold only rows from rebuildRows.
		// Each row gets its own album back, and invalidate redraws it with any newly decoded
		// cover.
		for (int i = 0; i < list.getChildCount(); i++) {
			AlbumItemView albumItem = (AlbumItemView) list.getChildAt(i);
			albumItem.ensureCover(albumItem.getData());
			albumItem.invalidate();
		}
	}
}
