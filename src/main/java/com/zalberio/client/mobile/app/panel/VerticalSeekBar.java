/*
 * Vertical equalizer-style seek bar drawn from bitmaps, with maximum progress at the top. Progress
 * is held in the float progressValue: touch sets it from the finger's height, getProgress rounds
 * it, and setProgress stores it without redrawing. onDraw tiles the normal track, fills progress
 * from the thumb centre down to the bottom, then draws the pressed or normal thumb. The width is
 * the thumb width and the height comes from the parent.
 */
package com.zalberio.client.mobile.app.panel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewDebug;
import android.widget.SeekBar;

import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.ui.BitmapUtils;

@SuppressLint("DrawAllocation")
public class VerticalSeekBar extends SeekBar implements View.OnTouchListener {
	protected static final Bitmap trackTopNormal = BitmapUtils
			.loadBitmap(R.drawable.equalizer_normal_top_background);

	protected static final Bitmap trackCenterNormal = BitmapUtils
			.loadBitmap(R.drawable.equalizer_normal_center_background);

	protected static final Bitmap trackBottomNormal = BitmapUtils
			.loadBitmap(R.drawable.equalizer_normal_bottom_background);

	protected static final Bitmap trackTopProgress = BitmapUtils
			.loadBitmap(R.drawable.equalizer_progress_top_background);

	protected static final Bitmap trackCenterProgress = BitmapUtils
			.loadBitmap(R.drawable.equalizer_progress_center_background);

	protected static final Bitmap trackBottomProgress = BitmapUtils
			.loadBitmap(R.drawable.equalizer_progress_bottom_background);

	protected static final Bitmap thumbNormal = BitmapUtils
			.loadBitmap(R.drawable.seek_equalizer_thumb_normal);

	protected static final Bitmap thumbPressed = BitmapUtils
			.loadBitmap(R.drawable.seek_equalizer_thumb_pressed);

	public static final int thumbHeight = thumbNormal.getHeight();

	public static final int thumbWidth = thumbNormal.getWidth();

	public static final int horizontalInset = thumbNormal.getWidth() / 2
			- trackCenterNormal.getWidth() / 2;

	public static final int verticalInset = thumbNormal.getHeight() / 2
			- trackCenterNormal.getWidth() / 2;

	protected boolean pressed;

	/**
	 * After a touch this is fractional and within 0..getMax(); setProgress stores any int
	 * unchecked.
	 */
	private float progressValue;

	public VerticalSeekBar(Context context) {
		super(context);
		setOnTouchListener(this);
	}

	@Override
	@ViewDebug.ExportedProperty(category = "progress")
	public synchronized int getProgress() {
		return Math.round(progressValue);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.drawBitmap(trackTopNormal, horizontalInset, verticalInset, null);
		int i = verticalInset + trackTopNormal.getHeight();
		// Tiles the same way as the horizontal bar: at least one centre tile, then a last one
		// flush above the bottom cap to cover any remainder.
		do {
			canvas.drawBitmap(trackCenterNormal, horizontalInset, i, null);
			i += trackCenterNormal.getHeight();
		} while (i <= getHeight() - verticalInset
				- trackBottomNormal.getHeight()
				- trackCenterNormal.getHeight());
		i = getHeight() - verticalInset - trackBottomNormal.getHeight()
				- trackCenterNormal.getHeight();
		canvas.drawBitmap(trackCenterNormal, horizontalInset, i, null);
		canvas.drawBitmap(trackBottomNormal, horizontalInset, getHeight()
				- verticalInset - trackBottomNormal.getHeight(), null);

		float total = getHeight() - thumbHeight;
		// The value is inverted so that higher progress sits higher. For height 200, thumb 30, max
		// 100 and progress 40: total is 170, thumbTop is 170 - 68 = 102, and the thumb centre is
		// 117.
		float thumbTop = total - ((total * progressValue) / getMax());
		if (thumbTop < 0) {
			thumbTop = 0;
		} else if (thumbTop > total) {
			thumbTop = total;
		}
		float thumbCenter = thumbTop + thumbHeight / 2;
		float bottomCapTop = getHeight() - verticalInset - trackBottomProgress.getHeight();
		float progressTop;
		// Near the bottom there is no room for the progress top cap below the thumb centre. The
		// cap is therefore pinned just above the bottom cap, and a normal centre tile ending at
		// the thumb centre is drawn over its upper part.
		if (thumbCenter > bottomCapTop - trackTopProgress.getHeight()) {
			progressTop = bottomCapTop - trackTopProgress.getHeight();
			canvas.drawBitmap(trackTopProgress, horizontalInset, progressTop, null);
			canvas.drawBitmap(trackCenterNormal, horizontalInset, thumbCenter
					- trackCenterNormal.getHeight(), null);
		} else {
			canvas.drawBitmap(trackTopProgress, horizontalInset, thumbCenter, null);
			progressTop = thumbCenter;
		}
		float tileY = progressTop + trackTopProgress.getHeight();
		// Centre progress tiles fill from under the top cap down to the bottom cap, finishing with
		// one flush against it; this is skipped when the two caps already meet.
		if (tileY < bottomCapTop) {
			for (; tileY <= bottomCapTop - trackCenterProgress.getHeight(); tileY += trackCenterProgress
					.getHeight()) {
				canvas.drawBitmap(trackCenterProgress, horizontalInset, tileY,
						null);
			}
			canvas.drawBitmap(trackCenterProgress, horizontalInset, bottomCapTop
					- trackCenterProgress.getHeight(), null);
		}
		canvas.drawBitmap(trackBottomProgress, horizontalInset, bottomCapTop, null);
		if (pressed) {
			canvas.drawBitmap(thumbPressed, 0, thumbTop, null);
		} else {
			canvas.drawBitmap(thumbNormal, 0, thumbTop, null);
		}
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The width is always the thumb's; the height is whatever the parent's spec offers.
		setMeasuredDimension(thumbWidth, height);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			pressed = true;
			break;

		default:
			pressed = false;
			break;
		}

		float y = event.getY();
		int height = getHeight();
		if (y < verticalInset || y > height - verticalInset) {
			pressed = false;
		}

		// Maps the touch onto the track between the insets, clamps it, then inverts it. For height
		// 200 and inset 10 the usable height is 180; y 55 becomes 45, so progress = (180 - 45) *
		// 100 / 180 = 75 with max 100.
		y -= verticalInset;
		height -= verticalInset * 2;

		progressValue = (height - (y < 0 ? 0 : y > height ? height : y))
				* getMax() / height;
		invalidate();

		// Returning false lets SeekBar's own touch handling also receive the event.
		return false;
	}

	@Override
	public synchronized void setProgress(int progress) {
		progressValue = (progress);
	}
}
