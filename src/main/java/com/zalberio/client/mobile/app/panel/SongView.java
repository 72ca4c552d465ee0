/*
 * Shows one Folder as a music list row. The folder name is the title, its path fills the second
 * line, there is no duration, and the coordinate arrays match the artist and playlist rows.
 * getData returns the bound folder.
 */
package com.zalberio.client.mobile.app.panel;

import com.zalberio.client.mobile.app.activity.BaseActivity;
import com.zalberio.client.mobile.app.model.Folder;
import com.zalberio.client.mobile.app.ui.Dimens;

public class SongView extends MusicItemView {
	private Folder data;
	
	public SongView(BaseActivity mainScreen, int id, Folder data) {
		super(mainScreen);
		setId(id);
		bind(data);
	}
	
	public void bind(Folder folder) {
		this.data = folder;
		titleText = folder.name;
		artistText = folder.path;
		durationText = null;
		xPositions = new int[]{ 0, Dimens.twoDp * 6, Dimens.twoDp * 6, Dimens.count - Dimens.twoDp * 6, Dimens.count - Dimens.twoDp * 6};
		yPositions = new int[]{ itemHeight / 2 - albumIconHeight / 2, textGap - (int) titlePaint.ascent(), 
				itemHeight - textGap - (int) artistPaint.descent(), itemHeight - textGap - (int) artistPaint.descent(), textGap};
	}
	
	@Override
	protected boolean hasTopShadow() {
		return false;
	}
	
	public Folder getData() {
		return data;
	}
}
