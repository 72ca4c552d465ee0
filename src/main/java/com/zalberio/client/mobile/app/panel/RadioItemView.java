/*
 * Draws a two-line list row that ends in a radio button, whose bitmap follows the checked flag and
 * the pressed state kept by the TwoLineItemView touch handler. bind extends the position arrays
 * with a third x and y for the button. onDraw paints the background, an optional top shadow, the
 * text and the button in that order. getChecked and setChecked read and store the flag without
 * redrawing.
 */
package com.zalberio.client.mobile.app.panel;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;
import com.zalberio.client.mobile.app.ui.BitmapUtils;
import com.zalberio.client.mobile.app.ui.Dimens;

@SuppressLint({ "ViewConstructor", "DrawAllocation", "DrawAllocation" })
public class RadioItemView extends TwoLineItemView implements View.OnTouchListener {
	protected static final Bitmap radioOffBitmap = BitmapUtils.loadBitmap(R.drawable.radio_btn_off);
	protected static final Bitmap radioOffPressedBitmap = BitmapUtils.loadBitmap(R.drawable.radio_btn_off_pressed);
	protected static final Bitmap radioOnBitmap = BitmapUtils.loadBitmap(R.drawable.radio_btn_on);
	protected static final Bitmap radioOnPressedBitmap = BitmapUtils.loadBitmap(R.drawable.radio_btn_on_pressed);
	public static final int checkHeight = radioOnBitmap.getHeight();	
	public static final int checkWidth = radioOnBitmap.getWidth();	


	// The constructor does not set this, so every row starts unchecked until setChecked is called.
	protected boolean checked;
	
	public RadioItemView(BaseActivity mainScreen, int id, String title, String subtitle) {
		super(mainScreen, id, title, subtitle);
	}
	
	@Override
	public void bind(String title, String subTitle) {
		this.title = title;
		this.subtitle = subTitle;
		// titlePositions holds x values and subtitlePositions holds y values. The third pair
		// centres the button vertically and puts its centre half a row height in from the right
		// edge: with Dimens.count 720, itemHeight 100 and checkWidth 40 the x is 720 - 50 - 20 =
		// 650.
		titlePositions = new int[]{ Dimens.twoDp * 6, Dimens.twoDp * 6, Dimens.count - itemHeight / 2 - checkWidth / 2};
		subtitlePositions = new int[]{ textGap - (int) titlePaint.ascent(), itemHeight - textGap - (int) subtitlePaint.descent(), itemHeight / 2 - checkHeight / 2};
	}

	public boolean getChecked() {
		return checked;
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas c) {
		if(pressed) {
			c.drawBitmap(selectedBackground, null, new Rect(0, 0, Dimens.count, itemHeight), null);
		} else {
			c.drawBitmap(normalBackground, null, new Rect(0, 0, Dimens.count, itemHeight), null);
		}
		
		// Only the row whose id is 0 gets the shadow strip across its top.
		if (getId()==0){
			c.drawBitmap(shadow, null, new Rect(0, 0, Dimens.count, shadow.getHeight()), null);
		}
		
		titlePaint.setColor(BaseActivity.titleTextColor);
		// Unlike the check row, this row draws its text at full length without ellipsizing it.
		c.drawText(title, titlePositions[0], subtitlePositions[0], titlePaint);
		if(subtitle != null) {
			subtitlePaint.setColor(BaseActivity.artistTextColor);
			c.drawText(subtitle, titlePositions[1], subtitlePositions[1], subtitlePaint);
		}
		Bitmap btn = (checked ? (pressed ? radioOnPressedBitmap : radioOnBitmap): (pressed ? radioOffPressedBitmap : radioOffBitmap));
		c.drawBitmap(btn, titlePositions[2], subtitlePositions[2], null);
		c.drawBitmap(separator, null, new Rect(separatorInset, itemHeight, c.getWidth() - separatorInset, itemHeight + separatorHeight), null);
	}
	
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
