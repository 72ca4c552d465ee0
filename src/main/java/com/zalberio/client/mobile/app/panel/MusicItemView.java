/*
 * Draws one row of a music list: a background that changes when pressed, an optional cover image,
 * a duration, a title, an optional artist line and a separator underneath. The positions arrays
 * and the texts are not set in this class, so subclasses must fill them before the first draw. By
 * how onDraw reads them, index 0 holds the cover, 1 the title, 2 the artist and 3 the duration.
 * onTouch updates the pressed flag and invalidates, which makes onDraw repaint with the selected
 * background. Bitmaps and paints are static, so every row shares one instance of each, and paint
 * colors are reset on each draw.
 */
package com.zalberio.client.mobile.app.panel;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;
import com.zalberio.client.mobile.app.ui.BitmapUtils;
import com.zalberio.client.mobile.app.ui.DensityUtils;
import com.zalberio.client.mobile.app.ui.Dimens;
import com.zalberio.client.mobile.app.ui.TextPaints;

@SuppressLint("ViewConstructor")
public abstract class MusicItemView extends View implements View.OnTouchListener {

	public static final Bitmap albumIconBitmap = BitmapUtils.loadBitmap(R.drawable.item_album_icon);
	public static final Bitmap backgroundBitmap = BitmapUtils.loadBitmap(R.drawable.music_item_background);
	public static final int albumIconWidth = albumIconBitmap.getWidth();
	public static final int albumIconHeight = albumIconBitmap.getHeight();
	/**
	 * Row height comes from the background bitmap's own height, and the bitmaps are loaded once
	 * for the class.
	 */
	public static final int itemHeight = backgroundBitmap.getHeight();

	protected static TextPaint indexPaint = TextPaints.leftBody;
	protected static TextPaint titlePaint = TextPaints.leftLarge;
	protected static TextPaint artistPaint = TextPaints.leftSmall;
	protected static TextPaint durationPaint = TextPaints.rightMedium;

	protected static final Bitmap normalBackground = BitmapUtils.loadBitmap(R.drawable.music_item_background);
	protected static final Bitmap selectedBackground = BitmapUtils.loadBitmap(R.drawable.music_item_background_selected);
	protected static final Bitmap playingBackground = BitmapUtils.loadBitmap(R.drawable.music_item_background_playing);
	protected static final Bitmap shadowBitmap = BitmapUtils.loadBitmap(R.drawable.music_item_background_shadow);
	protected static final Bitmap shadowSelectedBitmap = BitmapUtils.loadBitmap(R.drawable.music_item_background_shadow_selected);
	protected static final Bitmap shadowPlayedBitmap = BitmapUtils.loadBitmap(R.drawable.music_item_background_shadow_played);
	/**
	 * Width of the fade bitmap that is drawn at the clip edge when a title or artist line is cut
	 * short.
	 */
	public static final int shadowWidth = shadowBitmap.getWidth();
	protected static final Bitmap navigationShadow = BitmapUtils.loadBitmap(R.drawable.navigationbar_shadow);
	protected static final Bitmap playedIcon = BitmapUtils.loadBitmap(R.drawable.item_song_played_icon);
	protected static final Bitmap pausedIcon = BitmapUtils.loadBitmap(R.drawable.item_song_paused_icon);
	protected static final Bitmap separatorBitmap = BitmapUtils.loadBitmap(R.drawable.music_item_separator);

	protected static int separatorHeight = DensityUtils.toScaledPixels(1);
	protected static int separatorStart = 0;
	protected static final int albumIconPadding = Dimens.twoDp * 4;

	protected int[] xPositions;
	protected int[] yPositions;
	
	protected Bitmap coverBitmap;
	protected String indexText;
	protected String titleText;
	protected String artistText;
	protected String durationText;
	
	/**
	 * Splits the height left over after the two text sizes into three equal gaps. For example,
	 * with a row height of 120, a title size of 40 and an artist size of 26, each gap is
	 * (120-40-26)/3 = 18.
	 */
	protected int textGap = (itemHeight - (int)titlePaint.getTextSize() - (int)artistPaint.getTextSize()) / 3;
	protected boolean pressed = false;
	protected BaseActivity activity;
	
	public MusicItemView(BaseActivity activity) {
		super(activity);
		this.activity = activity;
		setClickable(true);
		setFocusable(false);
		setFocusableInTouchMode(false);
		setOnClickListener(activity);
		setOnLongClickListener(activity);
		setOnTouchListener(this);
	}

	/**
	 * Subclasses may return false here to stop the navigation shadow from being drawn. When this
	 * returns true, only a view whose id is 0 draws that shadow.
	 */
	protected boolean hasTopShadow() {
		return true;
	}
	
	public String getTitle() {
		return this.titleText;
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		if (pressed) {
			canvas.drawBitmap(selectedBackground, null, new Rect(0, 0, Dimens.count, itemHeight), null);
		} else {
			canvas.drawBitmap(normalBackground, null, new Rect(0, 0, Dimens.count, itemHeight), null);
		}
		if (hasTopShadow() && getId() == 0) {
			canvas.drawBitmap(navigationShadow, null, new Rect(0, 0, Dimens.count, navigationShadow.getHeight()), null);
		}
		if (coverBitmap != null) {
			// Centers the cover inside the album icon box. With an icon width of 80 and a cover
			// width of 60, x is xPositions[0] + 40 - 30, which is 10 pixels in from the box's left
			// edge.
			canvas.drawBitmap(coverBitmap, xPositions[0] + albumIconWidth / 2 - coverBitmap.getWidth() / 2, yPositions[0] + albumIconHeight / 2 - coverBitmap.getHeight() / 2, null);
		}
		if (durationText != null && durationText.length() > 0) {
			durationPaint.setColor(BaseActivity.colorBrightAlt);
			canvas.drawText(durationText, xPositions[3], yPositions[3], durationPaint);
		}
		// The separator sits just below the background, from itemHeight down to itemHeight +
		// separatorHeight. onMeasure adds separatorHeight to the view's height so that the
		// separator fits.
		canvas.drawBitmap(separatorBitmap, null, new Rect(separatorStart, itemHeight, canvas.getWidth() - separatorStart, itemHeight + separatorHeight), null);
		titlePaint.setColor(BaseActivity.titleTextColor);
		int clipRight;
		if (durationText != null && durationText.length() > 0) {
			// With xPositions[3] = 700, a measured duration width of 60 and twoDp = 4, clipRight
			// is 700 - 60 - 32 = 608.
			clipRight = Math.round(xPositions[3] - durationPaint.measureText(durationText) - Dimens.twoDp * 4);
		} else {
			clipRight = Math.round(Dimens.count - Dimens.twoDp * 4);
		}
		// Drawing after this clip is cut at clipRight and inset by the shadow height at top and
		// bottom. Duration and separator come before it and are not cut.
		canvas.clipRect(new Rect(xPositions[1], navigationShadow.getHeight(), clipRight, itemHeight - navigationShadow.getHeight()));
		canvas.drawText(titleText, xPositions[1], yPositions[1], titlePaint);
		if(artistText != null) {
			artistPaint.setColor(BaseActivity.artistTextColor);
			canvas.drawText(artistText, xPositions[2], yPositions[2], artistPaint);
			// breakText counts how many characters fit between the title's x and clipRight. If
			// fewer than all of them fit, the line is cut, so the fade is drawn at the clip edge.
			// The artist line is measured from xPositions[1], not from xPositions[2].
			if (artistPaint.breakText(artistText, true, clipRight - xPositions[1], null) < artistText.length()) {
				if (pressed) {
					canvas.drawBitmap(shadowSelectedBitmap, clipRight - shadowWidth, 0F, null);
				} else {
					canvas.drawBitmap(shadowBitmap, clipRight - shadowWidth, 0F, null);
				}
			}
		}
		// titleText is used without a null check, so it must be set before the view is drawn.
		if (titlePaint.breakText(titleText, true, clipRight - xPositions[1], null) < titleText.length()) {
			if (pressed) {
				canvas.drawBitmap(shadowSelectedBitmap, clipRight - shadowWidth, 0F, null);
			} else {
				canvas.drawBitmap(shadowBitmap, clipRight - shadowWidth, 0F, null);
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view's size is fixed whatever the measure specs say: it is Dimens.count wide and
		// tall enough for the row plus its separator.
		setMeasuredDimension(Dimens.count, itemHeight + separatorHeight);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			pressed = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float x = event.getX();
			float y = event.getY();
			// Moving outside the view clears the pressed state, and nothing in this method sets it
			// again until the next ACTION_DOWN.
			if (x <= 0 || x >= getWidth() || y <= 0 || y >= getHeight()) {
				pressed = false;
			}
			break;
		}
		invalidate();
		// Returning false leaves the event unconsumed, so the click and long-click listeners still
		// receive it.
		return false;
	}

}
