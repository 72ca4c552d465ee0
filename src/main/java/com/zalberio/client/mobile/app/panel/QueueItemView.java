/*
 * Queue row for one MediaItem, built on MusicItemView. bindData turns the item and the row's id
 * into the index, title, artist and duration texts and chooses column positions, widening the
 * index column when a long index does not fit. onDraw then paints the background by state, the
 * index, the duration and the state icon, and finally the title and artist inside a clip that
 * stops short of the duration.
 */
package com.zalberio.client.mobile.app.panel;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.zalberio.client.mobile.app.activity.BaseActivity;
import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.service.MainPlayerService;
import com.zalberio.client.mobile.app.ui.Dimens;

/**
 * List row for one song: index number, title over artist, duration on the right, and a play or
 * pause icon while its item is playing. It replaces the base onDraw with its own layout.
 */
public class QueueItemView extends MusicItemView {
	
	/**
	 * Current item. bindData replaces it, and isPlaying reads its dirty flag on every draw.
	 */
	MediaItem data;

	/**
	 * The view id doubles as the row position and bindData reads it, so setId must come first.
	 */
	public QueueItemView(BaseActivity activity, int index, MediaItem data) {
		super(activity);
		setId(index);
		bindData(data);
	}

	public void bindData(MediaItem data) {
		this.data = data;
		// This row uses no cover, so rebinding never carries one over from an earlier bind.
		coverBitmap = null;
		// Ids are zero-based, so id 0 shows "1".
		indexText = String.valueOf(getId() + 1);
		titleText = data.title;
		// Milliseconds become whole seconds: 125000 gives 125 s, shown as "2:05".
		int durationSecond = (int) (data.dateAdded / 1000);
		int minute = durationSecond / 60;
		int second = durationSecond % 60;
		artistText = data.artist;
		durationText = minute
				+ ":"
				+ (second > 9 ? second : "0" + second);
		// Space left on each side when the index is centred in a column 17 * twoDp wide.
		float indexMargin = (17 * Dimens.twoDp - indexPaint.measureText(indexText)) / 2;
		float indexLength = indexText.length();
		// An index of three or more digits that crowds the column moves the title start to the
		// measured index width plus padding on both sides.
		if (indexLength > 2 && indexMargin < albumIconPadding){
			// Example with twoDp 3: the column is 51 wide, and an index "100" measuring 30 leaves
			// a margin of 10.5. If albumIconPadding is larger, the title starts at 30 + 2 *
			// padding.
			xPositions = new int[] { 
					Math.round(indexPaint.measureText(indexText) / 2 + albumIconPadding), // single line index text center x
					Math.round(indexPaint.measureText(indexText) + albumIconPadding * 2), // multi line index text right x
					Dimens.count - Dimens.twoDp * 6, // duration text right x
					Dimens.count - Dimens.twoDp * 6 - playedIcon.getWidth() // playing/pause icon left x
			};
		}else{
			// Otherwise the index is centred in the fixed 17 * twoDp column and the title starts
			// right after it.
			xPositions = new int[] { 
					17 * Dimens.twoDp / 2, // index text center x
					17 * Dimens.twoDp, // multi line index text right x
					Dimens.count - Dimens.twoDp * 6, // duration text right x
					Dimens.count - Dimens.twoDp * 6 - playedIcon.getWidth() // playing/pause icon left x
			};
		}
		yPositions = new int[] { 
				textGap - (int)titlePaint.ascent(), // single line index/title/duration text baseline y
				itemHeight - textGap - (int)artistPaint.descent(), // artist text baseline y
				itemHeight - textGap - playedIcon.getHeight(),
				itemHeight - playedIcon.getHeight() - Dimens.twoDpMin * 2 // playing/pause icon top y
		};
	}

	/**
	 * The playing state is read from the item's dirty flag.
	 */
	protected boolean isPlaying() {
		return data.dirty;
	}
	
	public MediaItem getData() {
		return data;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// Pressed outranks playing, and both outrank the normal background; the fade images below
		// follow the same order so they match.
		if (pressed) {
			canvas.drawBitmap(selectedBackground, null, new Rect(0, 0, Dimens.count, itemHeight), null);
		} else if (isPlaying()) {
			canvas.drawBitmap(playingBackground, null, new Rect(0, 0, Dimens.count, itemHeight), null);
		} else {
			canvas.drawBitmap(normalBackground, null, new Rect(0, 0, Dimens.count, itemHeight), null);
		}
		// Only the first row, id 0, gets the navigation shadow over its top edge.
		if (getId() == 0) {
			canvas.drawBitmap(navigationShadow, null, new Rect(0, 0, Dimens.count, navigationShadow.getHeight()), null);
		}
		// The paints are static and shared by every row, so each color is set again before
		// drawing.
		indexPaint.setColor(BaseActivity.colorBrightAlt);
		float indexTextWidth = indexPaint.measureText(indexText);
		// Shifts left by half the measured width, so the index is centred on xPositions[0].
		canvas.drawText(indexText, xPositions[0] - indexTextWidth / 2, yPositions[0], indexPaint);
		durationPaint.setColor(BaseActivity.colorBrightAlt);
		canvas.drawText(durationText, xPositions[2], yPositions[0], durationPaint);

		if (isPlaying()) {
			// The played icon appears only when playState equals 202; otherwise the paused icon is
			// drawn.
			canvas.drawBitmap(MainPlayerService.playState == 202 ? playedIcon : pausedIcon, xPositions[3], yPositions[3], null);
		}
		canvas.drawBitmap(separatorBitmap, null, new Rect(separatorStart, itemHeight, canvas.getWidth() - separatorStart, itemHeight + separatorHeight), null);
		// Example: duration right edge at 460, "3:45" 40 wide and twoDp 3 give clipRight 460 - 40
		// - 12 = 408.
		int clipRight = Math.round(xPositions[2] - durationPaint.measureText(durationText) - Dimens.twoDp * 4);
		// The separator, index, duration and icon are drawn before this clip, so they are not cut.
		// Title and artist drawn after it stop at clipRight, four twoDp left of the duration text.
		canvas.clipRect(new Rect(xPositions[1], navigationShadow.getHeight(), clipRight, itemHeight - navigationShadow.getHeight()));
		artistPaint.setColor(BaseActivity.artistTextColor);
		// The artist is drawn before the title, and each fade covers the end of the text just
		// drawn.
		canvas.drawText(artistText, xPositions[1], yPositions[1], artistPaint);
		// breakText returns how many characters fit. Fewer than the full length means the text is
		// cut, so a fade bitmap matching the background state covers the edge. Title and artist
		// must be non-null here.
		if (artistPaint.breakText(artistText, true, clipRight - xPositions[1], null) < artistText.length()) {
			if (pressed) {
				// The fade ends exactly at clipRight, its left edge shadowWidth before it.
				canvas.drawBitmap(shadowSelectedBitmap, clipRight - shadowWidth, 0F, null);
			} else if (isPlaying()) {
				canvas.drawBitmap(shadowPlayedBitmap, clipRight - shadowWidth, 0F, null);
			} else {
				canvas.drawBitmap(shadowBitmap, clipRight - shadowWidth, 0F, null);
			}
		}
		titlePaint.setColor(BaseActivity.titleTextColor);
		canvas.drawText(titleText, xPositions[1], yPositions[0], titlePaint);
		if (titlePaint.breakText(titleText, true, clipRight - xPositions[1], null) < titleText.length()) {
			if (pressed) {
				canvas.drawBitmap(shadowSelectedBitmap, clipRight - shadowWidth, 0F, null);
			} else if (isPlaying()) {
				canvas.drawBitmap(shadowPlayedBitmap, clipRight - shadowWidth, 0F, null);
			} else {
				canvas.drawBitmap(shadowBitmap, clipRight - shadowWidth, 0F, null);
			}
		}
	}

}
