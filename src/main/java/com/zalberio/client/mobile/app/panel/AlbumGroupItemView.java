/*
 * Shows one artist as a list row. setData uses the artist's name as the title and builds a
 * subtitle that counts its albums with a plural-aware label. The constructor fixes where the
 * inherited drawing places the cover, title, subtitle and duration.
 */
package com.zalberio.client.mobile.app.panel;

import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;
import com.zalberio.client.mobile.app.model.Artist;
import com.zalberio.client.mobile.app.ui.Dimens;

public class AlbumGroupItemView extends MusicItemView {
	private Artist data;

	public AlbumGroupItemView(BaseActivity context, int id, Artist data) {
		super(context);
		setId(id);
		setData(data);
		// The title and subtitle share a left edge 6×twoDp in, and the last x is that same inset
		// back from Dimens.count.
		xPositions = new int[] { 0, Dimens.twoDp * 6, Dimens.twoDp * 6, Dimens.count - Dimens.twoDp * 6 };
		// The title baseline sits textGap below the top, since ascent is negative; the subtitle
		// baseline leaves the descent plus textGap above the bottom.
		yPositions = new int[] { 0, textGap - (int) titlePaint.ascent(), itemHeight - textGap - (int) artistPaint.descent(), itemHeight - textGap - (int) artistPaint.descent(), textGap };
	}

	public synchronized void setData(Artist data) {
		this.data = data;
		coverBitmap = null;
		titleText = data.name;

		int n = data.albumsByKey.size();
		String albumsLabel = AppContext.getString(R.string.title_label_albums_2);
		if (n == 1) albumsLabel = AppContext.getString(R.string.title_label_album);
		
		// Russian and Ukrainian plural forms
		if (AppManager.nameHolder.text.equals("ru") || AppManager.nameHolder.text.equals("uk")) {
			// Traced: 21 gives album, 23 gives albums, 12 first gives albums and then albums_2
			// below, and 25 or 0 keep albums_2.
			int lastDigit = n % 10;
			if (lastDigit == 1) albumsLabel = AppContext.getString(R.string.title_label_album); else if (lastDigit == 2 || lastDigit == 3 || lastDigit == 4) albumsLabel = AppContext.getString(R.string.title_label_albums);
			int lastTwoDigits = n % 100;
			if (lastTwoDigits >= 10 && lastTwoDigits <= 20) albumsLabel = AppContext.getString(R.string.title_label_albums_2);
		}					

		artistText = n + " " + albumsLabel;
		durationText = null;
	}

	public synchronized Artist getData() {
		return data;
	}
}
