/*
 * Shows one media item as a single-line row. setData derives an index label from the bitrate, the
 * title, and an m:ss time from dateAdded, then picks x positions so that a wide index label widens
 * its column. onDraw paints the background, an optional top shadow, the index centered in its
 * column, the time and separator, and then a clipped title with a fade bitmap when it overflows.
 */
package com.zalberio.client.mobile.app.panel;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.zalberio.client.mobile.app.activity.BaseActivity;
import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.ui.Dimens;

@SuppressLint("ViewConstructor")
public class SongItemView extends MusicItemView {
	MediaItem data;
	boolean showDivider;

	public SongItemView(BaseActivity context, int id, MediaItem data) {
		this(context, id, data, true);
	}

	public SongItemView(BaseActivity context, int id, MediaItem data, boolean showDivider) {
		super(context);
		setId(id);
		this.showDivider = showDivider;
		setData(data);
	}

	public void setData(MediaItem data) {
		this.data = data;
		coverBitmap = null;
		indexText = "" + (data.bitrate == 0 ? "" : data.bitrate);
		titleText = data.title;
		// dateAdded is treated as milliseconds: 185000 gives t = 185, which gives "3:05"; seconds
		// below 10 get a leading zero.
		int t = (int) (data.dateAdded / 1000);
		int m = t / 60;
		int s = t % 60;
		String S = "";
		S += m;
		S += ":";
		S += (s > 9 ? s : "0" + s);
		durationText = S;
		// Centers one line of text-size height vertically; the single baseline below serves the
		// index, title and time.
		textGap = (itemHeight - (int) titlePaint.getTextSize()) / 2;
		// Free space on each side of the index label within a 17×twoDp column.
		float gap = (Dimens.twoDp * 17.0F - indexPaint.measureText(indexText)) / 2;
		// wide index labels push the title column to the right
		if (indexText.length() > 2 && gap < albumIconPadding) {
			// The column becomes padding, label width, padding: the index is centered at padding +
			// width/2 and the title starts at 2×padding + width.
			xPositions = new int[] { Math.round(albumIconPadding + indexPaint.measureText(indexText) / 2), Math.round(albumIconPadding * 2 + indexPaint.measureText(indexText)), Dimens.count - Dimens.twoDp * 6 };
		} else {
			xPositions = new int[] { Dimens.twoDp * 17 / 2, Dimens.twoDp * 17, Dimens.count - Dimens.twoDp * 6 };
		}
		yPositions = new int[] { itemHeight - textGap - (int) titlePaint.descent() };
	}

	public MediaItem getData() {
		return data;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		if (pressed) {
			canvas.drawBitmap(selectedBackground, null, new Rect(0, 0, Dimens.count, itemHeight), null);
		} else {
			canvas.drawBitmap(normalBackground, null, new Rect(0, 0, Dimens.count, itemHeight), null);
		}

		// The top shadow is drawn only on rows whose id is 0.
		if (getId() == 0 && showDivider) {
			canvas.drawBitmap(navigationShadow, null, new Rect(0, 0, Dimens.count, navigationShadow.getHeight()), null);
		}

		indexPaint.setColor(BaseActivity.colorBrightAlt);
		float w = indexPaint.measureText(indexText);
		// Subtracting half the measured width centers the label on xPositions[0].
		canvas.drawText(indexText, xPositions[0] - w / 2, yPositions[0], indexPaint);

		durationPaint.setColor(BaseActivity.colorBrightAlt);
		canvas.drawText(durationText, xPositions[2], yPositions[0], durationPaint);
		// The time and separator are drawn before clipRect, which this method never restores and
		// which would otherwise cut them off.
		canvas.drawBitmap(separatorBitmap, null, new Rect(separatorStart, itemHeight, canvas.getWidth() - separatorStart, itemHeight + separatorHeight), null);

		titlePaint.setColor(BaseActivity.titleTextColor);
		// titleRight is the right edge of the title: the duration's left edge minus 4×twoDp.
		int titleRight = Math.round(xPositions[2] - durationPaint.measureText(durationText) - Dimens.twoDp * 4);
		canvas.clipRect(new Rect(xPositions[1], navigationShadow.getHeight(), titleRight, itemHeight - navigationShadow.getHeight()));
		canvas.drawText(titleText, xPositions[1], yPositions[0], titlePaint);
		
		// A count below the title's length means the title runs past titleRight, so the fade
		// bitmap matching the pressed state covers the cut edge.
		int ch = titlePaint.breakText(titleText, true, titleRight - xPositions[1], null);
		if (ch < titleText.length()) {
			if (pressed) {
				canvas.drawBitmap(shadowSelectedBitmap, titleRight - shadowWidth, 0, null);												
			} else {
				canvas.drawBitmap(shadowBitmap, titleRight - shadowWidth, 0, null);												
			}						
		}		
	}
}
