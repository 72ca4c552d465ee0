/*
 * Shows one Artist as a music list row: bind copies the artist's name into the title, puts a fixed
 * localized label on the second line, clears the duration and fills the superclass's coordinate
 * arrays, while getData hands back the bound artist.
 */
package com.zalberio.client.mobile.app.panel;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;
import com.zalberio.client.mobile.app.model.Artist;
import com.zalberio.client.mobile.app.ui.Dimens;

public class ArtistView extends MusicItemView {
	private Artist data;
	
	public ArtistView(BaseActivity mainScreen, int id, Artist data) {
		super(mainScreen);
		setId(id);
		bind(data);
	}
	
	public void bind(Artist data) {
		this.data = data;
		titleText = data.name;
		artistText = AppContext.getString(R.string.label_artist);
		durationText = null;
		// The x and y arrays pair up by index, and repeated values line items up at the same inset
		// of Dimens.twoDp * 6 from the left or from the width Dimens.count.
		xPositions = new int[]{ 0, Dimens.twoDp * 6, Dimens.twoDp * 6, Dimens.count - Dimens.twoDp * 6, Dimens.count - Dimens.twoDp * 6};
		yPositions = new int[]{ itemHeight / 2 - albumIconHeight / 2, textGap - (int) titlePaint.ascent(), 
				itemHeight - textGap - (int) artistPaint.descent(), itemHeight - textGap - (int) artistPaint.descent(), textGap};
	}
	
	@Override
	protected boolean hasTopShadow() {
		return false;
	}
	
	public Artist getData() {
		return data;
	}
}
