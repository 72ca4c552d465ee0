/*
 * Draws a fixed-size section header. The header background bitmap sets the height. The text is cut
 * to fit between equal side paddings and drawn about centred vertically, an optional shadow can
 * cover the top, and a separator is drawn just below. onMeasure reports the same size that the
 * drawing uses.
 */
package com.zalberio.client.mobile.app.panel;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;
import com.zalberio.client.mobile.app.ui.BitmapUtils;
import com.zalberio.client.mobile.app.ui.DensityUtils;
import com.zalberio.client.mobile.app.ui.Dimens;
import com.zalberio.client.mobile.app.ui.TextPaints;

@SuppressLint({ "ViewConstructor", "DrawAllocation", "DrawAllocation" })
public class SectionHeaderView extends View {
	protected static final Bitmap headerBackground = BitmapUtils.loadBitmap(R.drawable.music_sub_title_background);
	
	protected static final Bitmap separator = BitmapUtils.loadBitmap(R.drawable.music_item_separator);
	
	protected static final Bitmap shadow = BitmapUtils.loadBitmap(R.drawable.navigationbar_shadow);
	
	protected static final TextPaint textPaint = TextPaints.leftLarge;
	
	// Separator thickness, which is added below the header both when drawing and when measuring.
	protected static int dividerHeight = DensityUtils.toScaledPixels(1);
	
	protected String text;
	
	protected int height;
	
	protected int textY;
	
	boolean showShadow;
	
	public SectionHeaderView(BaseActivity mainScreen, String text) {
		this(mainScreen, text, false);
	}
	
	public SectionHeaderView(BaseActivity mainScreen, String text, boolean showShadow) {
		super(mainScreen);
		this.text = text;
		this.height = headerBackground.getHeight();
		// Top of the text, chosen so it sits centred in the header: a height of 60 with a text
		// size of 30 gives a textY of 15.
		textY = (height - (int) textPaint.getTextSize()) / 2;
		this.showShadow = showShadow;
	}
	
	@Override
	protected void onDraw(Canvas c) {
		int h = height;
		Rect rect = new Rect(0, 0, Dimens.count, h);
		c.drawBitmap(headerBackground, null, rect, null);
		
		if(showShadow) {
			c.drawBitmap(shadow, null, new Rect(0, 0, Dimens.count, shadow.getHeight()), null);
		}
		
		textPaint.setColor(BaseActivity.colorSteelBlue);
		int rightPadding = Dimens.twoDp * 4;
		// Count of characters that fit between the left and right padding; the rest is cut with no
		// ellipsis.
		int t = textPaint.breakText(text, true, Dimens.count - 2 * rightPadding, null);
		// The baseline is textY minus the paint's negative ascent, raised by one scaled pixel.
		c.drawText(text, 0, t, Dimens.twoDp * 4, textY - (int) textPaint.ascent() - DensityUtils.toScaledPixels(1), textPaint);
		Rect separatorRect = new Rect(0, height, c.getWidth(), height + dividerHeight);
		c.drawBitmap(separator, null, separatorRect, null);
	}
	
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// The specs are ignored and the size is always Dimens.count wide by header-plus-divider
		// tall, so the separator drawn at y = height falls inside the view.
		setMeasuredDimension(Dimens.count, height + dividerHeight);
	}
}
