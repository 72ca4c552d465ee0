/*
 * Shows a smart playlist as a list row. The constructor and setData turn it into a title and a
 * plural-aware song count. onDraw, without calling the superclass, paints the background, an
 * optional centered cover, the title cut to fit, the subtitle, an optional duration and a bottom
 * separator. isPlaybackActive returns false in this class, so the row keeps its normal state
 * unless a subclass overrides it.
 */
package com.zalberio.client.mobile.app.panel;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;
import com.zalberio.client.mobile.app.model.SmartPlaylist;
import com.zalberio.client.mobile.app.ui.Dimens;

public class PlaylistItemView extends MusicItemView {
	private SmartPlaylist data;

	/**
	 * Repeats setData's text work, but also clears the cover and duration and fixes the
	 * coordinates, which setData leaves alone.
	 */
	public PlaylistItemView(BaseActivity activity, int id, SmartPlaylist data) {
		super(activity);
		setId(id);
		this.data = data;
		coverBitmap = null;
		titleText = data.getTitle();
		int n = data.items.size();
		String s = AppContext.getString(R.string.title_label_songs_2);
		if (n == 1) s = AppContext.getString(R.string.title_label_song);
		
		// Russian and Ukrainian plural forms
		if (AppManager.nameHolder.text.equals("ru") || AppManager.nameHolder.text.equals("uk")) {
			int lastDigit = n % 10;
			if (lastDigit == 1) s = AppContext.getString(R.string.title_label_song); else if (lastDigit == 2 || lastDigit == 3 || lastDigit == 4) s = AppContext.getString(R.string.title_label_songs);
			int lastTwoDigits = n % 100;
			if (lastTwoDigits >= 10 && lastTwoDigits <= 20) s = AppContext.getString(R.string.title_label_songs_2);
		}					

		artistText = n + " " + s;
		durationText = null;
		xPositions = new int[] { 0, Dimens.twoDp * 6, Dimens.twoDp * 6, Dimens.count - Dimens.twoDp * 6 };
		// Same row geometry as the album and folder rows: title baseline textGap below the top,
		// subtitle baseline textGap plus descent above the bottom.
		yPositions = new int[] { 0, textGap - (int) titlePaint.ascent(), itemHeight - textGap - (int) artistPaint.descent(), itemHeight - textGap - (int) artistPaint.descent(), textGap };
	}

	/**
	 * Refreshes only the title and count; the cover bitmap, duration text and positions keep
	 * whatever they held.
	 */
	protected void setData(SmartPlaylist data) {
		this.data = data;
		titleText = data.getTitle();
		int n = this.data.items.size();
		String s = AppContext.getString(R.string.title_label_songs_2);
		if (n == 1) s = AppContext.getString(R.string.title_label_song);

		if (AppManager.nameHolder.text.equals("ru") || AppManager.nameHolder.text.equals("uk")) {
			int lastDigit = n % 10;
			if (lastDigit == 1) s = AppContext.getString(R.string.title_label_song); else if (lastDigit == 2 || lastDigit == 3 || lastDigit == 4) s = AppContext.getString(R.string.title_label_songs);
			int lastTwoDigits = n % 100;
			if (lastTwoDigits >= 10 && lastTwoDigits <= 20) s = AppContext.getString(R.string.title_label_songs_2);
		}					

		artistText = n + " " + s;
	}

	/**
	 * Hook for subclasses; returning false means this class's onDraw uses the normal background,
	 * the full subtitle width and no played icon.
	 */
	protected boolean isPlaybackActive() {
		return false;
	}

	public SmartPlaylist getData() {
		return data;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		if (pressed || isPlaybackActive()) {
			canvas.drawBitmap(selectedBackground, null, new Rect(0, 0, Dimens.count, itemHeight), null);
		} else {
			canvas.drawBitmap(normalBackground, null, new Rect(0, 0, Dimens.count, itemHeight), null);
		}
		if (coverBitmap != null) {
			// Centers the cover in an albumIconWidth×albumIconHeight box: a 40 px bitmap in a 64
			// px box gets offset 32 − 20 = 12.
			int horizontalOffset = (albumIconWidth / 2) - (coverBitmap.getWidth() / 2);
			int verticalOffset = (albumIconHeight / 2) - (coverBitmap.getHeight() / 2);
			canvas.drawBitmap(coverBitmap, xPositions[0] + horizontalOffset, yPositions[0] + verticalOffset, null);
		}
		titlePaint.setColor(BaseActivity.titleTextColor);
		int titleChars;
		if (durationText != null && durationText.length() > 0) {
			float[] widths = new float[durationText.length()];
			durationPaint.getTextWidths(durationText, widths);
			// Summing the per-character widths gives the duration's drawn width; that width plus
			// 2×twoDp is taken from the title's room.
			float durationWidth = 0.0F;
			for (int i = 0; i < widths.length; i++) {
				durationWidth += widths[i];
			}
			// breakText returns how many leading characters fit, and drawText then draws only
			// those, so long titles are cut without an ellipsis.
			titleChars = titlePaint.breakText(titleText, true, xPositions[3] - xPositions[1] - Dimens.twoDp * 2 - durationWidth, null);
		} else {
			titleChars = titlePaint.breakText(titleText, true, xPositions[3] - xPositions[1] - Dimens.twoDp, null);
		}
		canvas.drawText(titleText, 0, titleChars, xPositions[1], yPositions[1], titlePaint);

		if (isPlaybackActive()) {
			canvas.drawBitmap(playedIcon, xPositions[4], yPositions[4], null);
		}
		artistPaint.setColor(BaseActivity.artistTextColor);
		// While playback is active, the subtitle also gives up the played icon's width.
		int artistChars = isPlaybackActive() ? artistPaint.breakText(artistText, true, xPositions[3] - xPositions[2] - Dimens.twoDp - playedIcon.getWidth(), null) : artistPaint.breakText(artistText, true, xPositions[3] - xPositions[2] - Dimens.twoDp, null);

		if (artistText != null) {
			canvas.drawText(artistText, 0, artistChars, xPositions[2], yPositions[2], artistPaint);
		}
		if (durationText != null && durationText.length() > 0) {
			if (isPlaybackActive()) {
				durationPaint.setColor(BaseActivity.colorBrightAlt);
			} else {
				durationPaint.setColor(BaseActivity.colorBrightAlt);
			}
			canvas.drawText(durationText, xPositions[3], yPositions[3], durationPaint);
		}
		// The separator is drawn just below itemHeight, separatorHeight tall and inset by
		// separatorStart from both sides.
		canvas.drawBitmap(separatorBitmap, null, new Rect(separatorStart, itemHeight, canvas.getWidth() - separatorStart, itemHeight + separatorHeight), null);
	}
}
