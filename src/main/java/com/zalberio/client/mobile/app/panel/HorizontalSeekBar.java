/*
 * Draws a horizontal seek bar from fixed bitmaps: a three-piece track tiled across the view, a
 * progress fill from the left end up to the thumb centre, and a thumb that changes image while
 * pressed. The view is as wide as the constructor's width and as tall as the thumb. Touches only
 * update the pressed look and request a redraw. Returning false leaves the dragging itself to
 * SeekBar's own touch handling.
 */
package com.zalberio.client.mobile.app.panel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.ui.BitmapUtils;

/**
 * <h1>HorizontalSeekBar</h1>
 * <p>
 * This is default seekbar component the music application.
 */
@SuppressLint("DrawAllocation")
public class HorizontalSeekBar extends SeekBar implements View.OnTouchListener {
	protected static final Bitmap trackLeftNormal = BitmapUtils
			.loadBitmap(R.drawable.seek_bar_background_normal_left);

	protected static final Bitmap trackCenterNormal = BitmapUtils
			.loadBitmap(R.drawable.seek_bar_background_normal_center);

	protected static final Bitmap trackRightNormal = BitmapUtils
			.loadBitmap(R.drawable.seek_bar_background_normal_right);

	protected static final Bitmap trackLeftProgress = BitmapUtils
			.loadBitmap(R.drawable.seek_bar_background_progress_left);

	protected static final Bitmap trackCenterProgress = BitmapUtils
			.loadBitmap(R.drawable.seek_bar_background_progress_center);

	protected static final Bitmap thumbNormal = BitmapUtils
			.loadBitmap(R.drawable.seek_thumb_normal);

	protected static final Bitmap thumbPressed = BitmapUtils
			.loadBitmap(R.drawable.seek_thumb_pressed);

	public static final int thumbWidth = thumbNormal.getWidth();

	public static final int thumbHeight = thumbNormal.getHeight();

	/**
	 * Each inset is half the thumb size minus half the centre tile's height; onDraw uses them as
	 * the track's margin from the left and right edges and from the top.
	 */
	public static final int horizontalInset = thumbNormal.getWidth() / 2
			- trackCenterNormal.getHeight() / 2;

	public static final int verticalInset = thumbNormal.getHeight() / 2
			- trackCenterNormal.getHeight() / 2;

	protected boolean pressed;

	/**
	 * The default width of SeekBar..
	 */
	private int fixedWidth;

	public HorizontalSeekBar(Context context, int width) {
		super(context);
		fixedWidth = width;
		// Half-thumb padding on both sides, plus a matching thumb offset, gives SeekBar a usable
		// width of width minus thumbWidth, the same travel onDraw uses.
		setPadding(thumbWidth / 2, 0, thumbWidth / 2, 0);
		setThumbOffset(thumbWidth / 2);
		setOnTouchListener(this);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.drawBitmap(trackLeftNormal, horizontalInset, verticalInset, null);
		int i = horizontalInset + trackLeftNormal.getWidth();
		// The do-while draws at least one centre tile even on a very narrow view, and stops before
		// a tile would pass the last slot before the right cap.
		do {
			canvas.drawBitmap(trackCenterNormal, i, verticalInset, null);
			i += trackCenterNormal.getWidth();
		} while (i <= getWidth() - horizontalInset
				- trackRightNormal.getWidth()
				- trackCenterNormal.getWidth());
		// Tiles rarely fill the span exactly, so one more centre tile is placed flush against the
		// right cap to cover the gap.
		i = getWidth() - horizontalInset - trackRightNormal.getWidth()
				- trackCenterNormal.getWidth();
		canvas.drawBitmap(trackCenterNormal, i, verticalInset, null);
		canvas.drawBitmap(trackRightNormal, getWidth() - horizontalInset
				- trackRightNormal.getWidth(), verticalInset, null);

		float progress = getProgress();
		float travel = getWidth() - thumbWidth;
		// Example: width 300, a 40-pixel thumb, max 100 and progress 25 give travel 260 and
		// thumbLeft 65. The clamp keeps the thumb within 0..travel.
		float thumbLeft = (progress * travel) / getMax();
		if (thumbLeft < 0) {
			thumbLeft = 0;
		} else if (thumbLeft > travel) {
			thumbLeft = travel;
		}
		if (thumbLeft > 0) {
			canvas.drawBitmap(trackLeftProgress, horizontalInset, verticalInset,
					null);
		}
		// This runs once the thumb centre (thumbLeft plus half the thumb) passes the left progress
		// cap's width. Progress tiles then run from the end of that cap toward the thumb centre,
		// and a last tile centred on it closes the gap.
		if (thumbLeft > trackLeftProgress.getWidth() - thumbWidth / 2) {
			float tileX = horizontalInset + trackLeftProgress.getWidth();
			do {
				canvas.drawBitmap(trackCenterProgress, tileX, verticalInset, null);
				tileX += trackCenterProgress.getWidth();
			} while (tileX <= thumbLeft + thumbWidth / 2
					- trackCenterProgress.getWidth() / 2);
			tileX = thumbLeft + thumbWidth / 2 - trackCenterProgress.getWidth() / 2;
			canvas.drawBitmap(trackCenterProgress, tileX, verticalInset, null);
		}
		if (pressed) {
			canvas.drawBitmap(thumbPressed, thumbLeft, 0, null);
		} else {
			canvas.drawBitmap(thumbNormal, thumbLeft, 0, null);
		}
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		// Measure specs are ignored: the size is always the constructor width by the thumb height.
		setMeasuredDimension(fixedWidth, thumbHeight);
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

		float x = event.getX();
		float width = getWidth();
		// A touch outside the horizontal insets shows the normal thumb even while the finger is
		// down.
		if (x < horizontalInset || x > width - horizontalInset) {
			pressed = false;
		}

		invalidate();

		return false;
	}
}
