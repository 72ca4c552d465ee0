/*
 * Draws a two-line list row with a check button at its right end, choosing one of four shared
 * bitmaps from the checked flag and the pressed state kept by TwoLineItemView's touch handling.
 * bind widens the superclass's two-entry position arrays to three, so the third pair places the
 * button. onDraw cuts the title and subtitle in the middle to fit the width left of the button.
 * setChecked only stores the flag, and the row shows it on its next draw.
 */
package com.zalberio.client.mobile.app.panel;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;
import com.zalberio.client.mobile.app.ui.BitmapUtils;
import com.zalberio.client.mobile.app.ui.Dimens;

@SuppressLint("ViewConstructor")
public class CheckItemView extends TwoLineItemView {
	public static final Bitmap checkedOnBitmap = BitmapUtils.loadBitmap(R.drawable.check_btn_on);
	public static final Bitmap checkedOnPressedBitmap = BitmapUtils.loadBitmap(R.drawable.check_btn_on_pressed);
	public static final Bitmap checkedOffBitmap = BitmapUtils.loadBitmap(R.drawable.check_btn_off);
	public static final Bitmap checkedOffPressedBitmap = BitmapUtils.loadBitmap(R.drawable.check_btn_off_pressed);
	/**
	 * Every state bitmap is placed using the on bitmap's size.
	 */
	public static final int checkHeight = checkedOnBitmap.getHeight();	
	public static final int checkWidth = checkedOnBitmap.getWidth();	

	protected boolean checked;
	
	public CheckItemView(BaseActivity mainScreen, int id, String title, String subtitle, boolean checked) {
		super(mainScreen, id, title, subtitle);
		this.checked = checked;
	}
	
	@Override
	public void bind(String title, String subTitle) {
		this.title = title;
		this.subtitle = subTitle;
		// Here titlePositions holds x values and subtitlePositions holds y values. With itemHeight
		// 100, checkWidth 40 and Dimens.count 720, the button's x is 720 - 50 - 20 = 650, which
		// puts its centre half a row height from the right edge, and its y of 50 - checkHeight / 2
		// centres it vertically.
		titlePositions = new int[]{ Dimens.twoDp * 6, Dimens.twoDp * 6, Dimens.count - itemHeight / 2 - checkWidth / 2};
		subtitlePositions = new int[]{ textGap - (int) titlePaint.ascent(), itemHeight - textGap - (int) subtitlePaint.descent(), itemHeight / 2 - checkHeight / 2};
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
		// The width cap titlePositions[2] is the button's left x, and the shortened string
		// replaces title.
		title = TextUtils.ellipsize(title, titlePaint, titlePositions[2], TextUtils.TruncateAt.MIDDLE).toString();
		c.drawText(title, titlePositions[0], subtitlePositions[0], titlePaint);
		if(subtitle != null) {
			subtitlePaint.setColor(BaseActivity.artistTextColor);
			subtitle = TextUtils.ellipsize(subtitle, subtitlePaint, titlePositions[2], TextUtils.TruncateAt.MIDDLE).toString();
			c.drawText(subtitle, titlePositions[1], subtitlePositions[1], subtitlePaint);
		}
		Bitmap btn = (checked ? (pressed ? checkedOnPressedBitmap : checkedOnBitmap): (pressed ? checkedOffPressedBitmap : checkedOffBitmap));
		c.drawBitmap(btn, titlePositions[2], subtitlePositions[2], null);
		c.drawBitmap(separator, null, new Rect(separatorInset, itemHeight, c.getWidth() - separatorInset, itemHeight + separatorHeight), null);
	}
	
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
