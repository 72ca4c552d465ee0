/*
 * Draws a clickable single-line list row that tracks its own pressed look. The constructor routes
 * clicks to the activity and touches to onTouch, which sets or clears pressed and then
 * invalidates. onDraw then repaints the selected or normal background, an optional top shadow, the
 * text cut to fit, and a separator below. Measuring reports the same fixed width and
 * row-plus-divider height that drawing assumes.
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

@SuppressLint({ "ViewConstructor", "DrawAllocation", "DrawAllocation" })
public class SingleLineItemView extends View implements View.OnTouchListener {
	protected static final Bitmap itemBackground = BitmapUtils.loadBitmap(R.drawable.music_item_background);
	
	protected static final Bitmap selectedBackground = BitmapUtils.loadBitmap(R.drawable.music_item_background_selected);
	
	protected static final Bitmap separator = BitmapUtils.loadBitmap(R.drawable.music_item_separator);
	
	protected static final Bitmap shadow = BitmapUtils.loadBitmap(R.drawable.navigationbar_shadow);
	
	protected static final TextPaint textPaint = TextPaints.leftLarge;
	
	protected static final int itemHeight = itemBackground.getHeight();
	
	protected static int dividerHeight = DensityUtils.toScaledPixels(1);
	
	protected boolean pressed = false;
	
	protected String text;
	
	protected int height;
	
	protected int textY;
	
	protected boolean showShadow;
	
	public SingleLineItemView(BaseActivity mainScreen, String text, boolean showShadow) {
		super(mainScreen);
		this.text = text;
		this.height = itemHeight;
		// Top of the text for vertical centring: a row height of 100 with a text size of 40 gives
		// a textY of 30.
		textY = (height - (int) textPaint.getTextSize()) / 2;
		this.showShadow = showShadow;
		setClickable(true);
		// The row is not focusable, not even in touch mode, so a tap goes straight to the click
		// listener instead of first taking focus.
		setFocusable(false);
		setFocusableInTouchMode(false);
		setOnClickListener(mainScreen);
		setOnTouchListener(this);
	}
	
	@Override
	protected void onDraw(Canvas c) {
		int h = height;
		Rect backRect = new Rect(0, 0, Dimens.count, h);
		if(pressed) {
			c.drawBitmap(selectedBackground, null, backRect, null);
		} else {
			c.drawBitmap(itemBackground, null, backRect, null);
		}
		if(showShadow) {
			c.drawBitmap(shadow, null, new Rect(0, 0, Dimens.count, shadow.getHeight()), null);
		}
		
		textPaint.setColor(BaseActivity.titleTextColor);
		int rightPadding = Dimens.twoDp * 6;
		// Characters that fit in the full width minus the left and right padding; the rest is
		// dropped without an ellipsis.
		int t = textPaint.breakText(text, true, Dimens.count - 2 * rightPadding, null);
		// The baseline is textY minus the negative ascent, raised by one scaled pixel, and the x
		// matches the left padding.
		c.drawText(text, 0, t, Dimens.twoDp * 6, textY - (int) textPaint.ascent() - DensityUtils.toScaledPixels(1), textPaint);
		Rect separatorRect = new Rect(0, height, c.getWidth(), height + dividerHeight);
		c.drawBitmap(separator, null, separatorRect, null);
	}
	
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// Both specs are ignored, so a parent cannot stretch or shrink the row.
		setMeasuredDimension(Dimens.count, height + dividerHeight);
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
				// The bounds are strict: a move onto the exact edge or outside it clears pressed,
				// and nothing sets it again until the next ACTION_DOWN.
				if(x > 0 && x < getWidth() && y > 0 && y < getHeight()) {
					// do nothing
				} else {
					pressed = false;
				}
				break;
			}
		}
		// Redraws after every event, even one that leaves pressed unchanged.
		invalidate();
		// Returning false lets the view's own touch handling run as well, so the click listener
		// still fires on ACTION_UP.
		return false;
	}
}
