/*
 * Shows one MediaItem as a music list row, with the boolean passed to the constructor or to bind
 * choosing which of the item's fields fill the two text lines; getData returns the bound item.
 */
package com.zalberio.client.mobile.app.panel;

import com.zalberio.client.mobile.app.activity.BaseActivity;
import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.ui.Dimens;

public class PlaylistView extends MusicItemView {
	MediaItem data;
		
	public PlaylistView(BaseActivity mainScreen, int id, MediaItem data) {
		this(mainScreen, id, data, false);
	}
	
	public PlaylistView(BaseActivity mainScreen, int id, MediaItem data, boolean isFilePlayer) {
		super(mainScreen);
		setId(id);
		bind(data, isFilePlayer);
	}
	
	public void bind(MediaItem data, boolean isFilePlayer) {
		this.data = data;
		// Cleared on every bind so that a cover set for an earlier item does not stay after a
		// rebind.
		coverBitmap = null;
		// For the file player the uri becomes the title and the item's title moves to the second
		// line; otherwise the second line joins artist and genre with " - ".
		if(isFilePlayer) {
			titleText = data.uri;
			artistText = data.title;
		} else {
			titleText = data.title;
			artistText = data.artist + " - " + data.genre;
		}
		durationText = null;
		xPositions = new int[]{ 0, Dimens.twoDp * 6, Dimens.twoDp * 6, Dimens.count - Dimens.twoDp * 6, Dimens.count - Dimens.twoDp * 6};
		yPositions = new int[]{ itemHeight / 2 - albumIconHeight / 2, textGap - (int) titlePaint.ascent(), 
				itemHeight - textGap - (int) artistPaint.descent(), itemHeight - textGap - (int) artistPaint.descent(), textGap};
	}
	
	@Override
	protected boolean hasTopShadow() {
		return false;
	}
	
	public MediaItem getData() {
		return data;
	}
}
