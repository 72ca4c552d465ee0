/*
 * Shows one track as a row drawn by MusicItemView. The constructors store the selected and
 * top-shadow flags, make the row index the view id and call bindData. bindData fills the inherited
 * text and position fields that the base draws from, and it can run again to point the same view
 * at another item. getData shares bindData's lock.
 */
package com.zalberio.client.mobile.app.panel;

import com.zalberio.client.mobile.app.activity.BaseActivity;
import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.ui.Dimens;

/**
 * Row drawn by the base onDraw, so the position arrays follow its indexes: 0 cover, 1 title, 2
 * artist, 3 duration.
 */
public class TrackItemView extends MusicItemView {
	
	/**
	 * Set by bindData and returned by getData.
	 */
	MediaItem data;
	private boolean showTopShadow;
	private boolean selected;

	public TrackItemView(BaseActivity activity, int index, MediaItem data) {
		this(activity, index, data, false, true); // not selected, top shadow shown
	}
	
	/**
	 * The index becomes the view id; isItemSelected and hasTopShadow later return the two flags as
	 * given here.
	 */
	public TrackItemView(BaseActivity activity, int index, MediaItem data, boolean selected, boolean showTopShadow) {
		super(activity);
		setId(index);
		this.selected = selected;
		this.showTopShadow = showTopShadow;
		// The selected flag also picks the text. When true, the title line shows the uri and the
		// artist line shows the title.
		bindData(data, selected);
	}

	@Override
	protected boolean hasTopShadow() {
		return this.showTopShadow;
	}
	
	public boolean isItemSelected() {
		return this.selected;
	}
	
	/**
	 * Synchronized with getData, so getData waits while a rebind runs.
	 */
	public synchronized void bindData(MediaItem data, boolean show) {
		this.data = data;
		// The cover is cleared on each bind, so the base never draws one for this row.
		coverBitmap = null;
		titleText = show ? data.uri : data.title;
		artistText = show ? data.title : data.artist;
		// dateAdded is read as milliseconds: 125000 gives 125 s, so minute 2, second 5 and the
		// text "2:05". Minutes are neither padded nor capped, so 3725000 gives "62:05".
		int durationSecond = (int) (data.dateAdded / 1000);
		int minute = durationSecond / 60;
		int second = durationSecond % 60;
		durationText = minute
				+ ":"
				+ (second > 9 ? second : "0" + second);
		// The icon's left x is the duration's right x minus the icon width, so the icon ends at
		// the same right edge as the duration text.
		xPositions = new int[] { 
				0, // no cover
				Dimens.twoDp * 6, // title left x
				Dimens.twoDp * 6, // artist left x
				Dimens.count - Dimens.twoDp * 6, // duration text right x
				Dimens.count - Dimens.twoDp * 6 - playedIcon.getWidth() // playing/pause icon left x
		};
		// ascent is negative, so subtracting it puts the top of the title and duration text
		// textGap below the row's top. The artist's descent and the icon's height are taken off,
		// so both end textGap above the row's bottom.
		yPositions = new int[] { 
				0, // no cover
				textGap - (int)titlePaint.ascent(), // title text baseline y
				itemHeight - textGap - (int)artistPaint.descent(), // artist text baseline y
				textGap - (int)titlePaint.ascent(), // duration text baseline y
				itemHeight - textGap - playedIcon.getHeight(), // playing/pause icon top y
		};
	}

	public synchronized MediaItem getData() {
		return data;
	}
	
}
