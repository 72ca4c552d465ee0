/*
 * A base list row with a title and an optional subtitle that handles its own pressed feedback. The
 * constructor sends clicks to the activity and touches to onTouch, then calls bind, which
 * subclasses override to add a third position pair. onDraw reads titlePositions as x coordinates
 * and subtitlePositions as y baselines. The pressed flag set by onTouch picks the background on
 * the next draw, and measuring matches the row-plus-separator area that onDraw fills.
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
public class TwoLineItemView extends View implements View.OnTouchListener {
	/**
	 * The same drawable as normalBackground, which this class reads only for its height.
	 */
	public static final Bitmap itemBackground = BitmapUtils.loadBitmap(R.drawable.music_item_background);
	
	protected static final Bitmap shadow = BitmapUtils.loadBitmap(R.drawable.navigationbar_shadow);
	
	public static final int itemHeight = itemBackground.getHeight();	
	
	/**
	 * These paints are static and shared by every row, so a colour set during one draw carries
	 * into later ones, and onDraw sets the colour before each use.
	 */
	protected static TextPaint titlePaint = TextPaints.leftLarge;
	
	protected static TextPaint subtitlePaint = TextPaints.leftSmall;
	
	protected static final Bitmap normalBackground = BitmapUtils.loadBitmap(R.drawable.music_item_background);

	protected static final Bitmap selectedBackground = BitmapUtils.loadBitmap(R.drawable.music_item_background_selected);
	
	protected static final Bitmap separator = BitmapUtils.loadBitmap(R.drawable.music_item_separator);
	
	protected static int separatorHeight = DensityUtils.toScaledPixels(1);
	
	protected static int separatorInset = 0;

	protected static final int padding = Dimens.twoDp * 4; 
	
	protected int[] titlePositions;

	protected int[] subtitlePositions;

	protected String title;

	protected String subtitle;
	
	/**
	 * Computed during field initialization, before the constructor calls bind, which depends on
	 * it. It splits the height left after both text sizes into three equal gaps: above the title,
	 * between the lines, and below the subtitle. A row of 100 with sizes 40 and 24 gives 12.
	 */
	protected int textGap = (itemHeight - (int)titlePaint.getTextSize() - (int)subtitlePaint.getTextSize()) / 3;

	protected BaseActivity activity;

	protected boolean pressed = false;

	public TwoLineItemView(BaseActivity mainScreen, int id, String title, String subtitle) {
		super(mainScreen);
		activity = mainScreen;
		setClickable(true);
		setFocusable(false);
		setFocusableInTouchMode(false);
		setOnClickListener(mainScreen);
		setOnTouchListener(this);
		setId(id);
		// Because this call runs inside the superclass constructor, it reaches a subclass override
		// before that subclass's own constructor body runs, so an override must not rely on fields
		// the subclass sets there.
		bind(title, subtitle);
	}
	
	public void bind(String title, String subTitle) {
		this.title = title;
		this.subtitle = subTitle;
		titlePositions = new int[]{Dimens.twoDp * 6, Dimens.twoDp * 6};
		// With a textGap of 12, the title baseline 12 - ascent puts the title's top about 12 px
		// down, and the subtitle baseline 100 - 12 - descent leaves its bottom about 12 px above
		// the row's bottom edge.
		subtitlePositions = new int[]{ textGap - (int) titlePaint.ascent(), itemHeight - textGap - (int) subtitlePaint.descent()};
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas c) {
		if(pressed) {
			c.drawBitmap(selectedBackground, null, new Rect(0, 0, Dimens.count, itemHeight), null);
		} else {
			c.drawBitmap(normalBackground, null, new Rect(0, 0, Dimens.count, itemHeight), null);
		}
		titlePaint.setColor(BaseActivity.titleTextColor);
		c.drawText(title, titlePositions[0], subtitlePositions[0], titlePaint);
		if(subtitle != null) {
			subtitlePaint.setColor(BaseActivity.artistTextColor);
			c.drawText(subtitle, titlePositions[1], subtitlePositions[1], subtitlePaint);
		}
		// The separator sits just below the row at y = itemHeight, inset by separatorInset on each
		// side.
		c.drawBitmap(separator, null, new Rect(separatorInset, itemHeight, c.getWidth() - separatorInset, itemHeight + separatorHeight), null);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightSpec) {
		// The specs are ignored, and the extra separatorHeight keeps the separator inside the
		// measured area.
		setMeasuredDimension(Dimens.count, itemHeight + separatorHeight);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		switch(e.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				pressed = true;
				break;
			}
			case MotionEvent.ACTION_UP: {
				pressed = false;
				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				pressed = false;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				float x = e.getX();
				float y = e.getY();
				if(x > 0 && x < getWidth() && y > 0 && y < getHeight()) {
					// do nothing
				} else {
					pressed = false;
				}
				break;
			}
		}
		invalidate();
		// Returning false lets the view's own touch handling continue, so the click listener still
		// fires.
		return false;
	}
}
