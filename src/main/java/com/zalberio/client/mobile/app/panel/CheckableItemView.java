/*
 * Custom-drawn list row with a label on the left and a check box on the right, drawn from bitmaps
 * loaded once per class. The constructor fixes the row height and text offset, sends clicks to the
 * activity and touches to the row itself. onTouch keeps a pressed flag that onDraw uses to pick
 * the pressed background and check box image, and onMeasure sizes the row to its height plus a
 * separator strip.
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

/**
 * A list row with a label and a check box drawn from bitmaps. Clicks go to the activity, which
 * tells rows apart by view id.
 */
@SuppressLint({ "ViewConstructor", "DrawAllocation", "DrawAllocation" })
public class CheckableItemView extends View implements View.OnTouchListener {
	// These images load in static initializers when the class is first used, and every row shares
	// the same Bitmap objects.
	protected static final Bitmap checkOff = BitmapUtils
			.loadBitmap(R.drawable.check_btn_off);

	protected static final Bitmap checkOffPressed = BitmapUtils
			.loadBitmap(R.drawable.check_btn_off_pressed);

	protected static final Bitmap checkOn = BitmapUtils
			.loadBitmap(R.drawable.check_btn_on);

	protected static final Bitmap checkOnPressed = BitmapUtils
			.loadBitmap(R.drawable.check_btn_on_pressed);

	protected static final Bitmap itemBackground = BitmapUtils
			.loadBitmap(R.drawable.music_item_background);

	protected static final Bitmap itemBackgroundSelected = BitmapUtils
			.loadBitmap(R.drawable.music_item_background_selected);

	protected static final Bitmap itemSeparator = BitmapUtils
			.loadBitmap(R.drawable.music_item_separator);

	protected static final Bitmap shadow = BitmapUtils
			.loadBitmap(R.drawable.navigationbar_shadow);

	protected static final TextPaint textPaint = TextPaints.leftLarge;

	// Row height is the background bitmap's pixel height, so that image sets the height of every
	// row.
	protected static final int defaultItemHeight = itemBackground.getHeight();

	// Each row reserves separatorHeight below itemHeight for its separator; see onMeasure.
	protected static int separatorHeight = itemSeparator.getHeight();

	protected boolean checked;

	protected int itemHeight;

	protected String label;

	protected boolean pressed = false;

	protected int textOffset;

	public CheckableItemView(BaseActivity activity, int id, String label) {
		super(activity);

		this.label = label;
		itemHeight = defaultItemHeight;
		// Centers the text size vertically in the row. For example, a row 80 high with 30-pixel
		// text gives an offset of 25.
		textOffset = (itemHeight - (int) textPaint.getTextSize()) / 2;

		setId(id);
		// The row is clickable but never focusable, so clicks reach the activity without the row
		// taking focus.
		setClickable(true);
		setFocusable(false);
		setFocusableInTouchMode(false);
		// The activity must implement View.OnClickListener. The touch listener below runs before
		// click handling and only updates the pressed look.
		setOnClickListener(activity);
		setOnTouchListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect rect = new Rect(0, 0, Dimens.count, itemHeight);
		if (pressed)
			canvas.drawBitmap(itemBackgroundSelected, null, rect, null);
		else
			canvas.drawBitmap(itemBackground, null, rect, null);

		// Only the row with id 0 draws the navigation bar shadow across its top.
		if (getId() == 0) {
			canvas.drawBitmap(shadow, null, new Rect(0, 0, Dimens.count,
					shadow.getHeight()), null);
		}

		// The paint is a shared static object, so its color is set again on every draw.
		textPaint.setColor(BaseActivity.colorIceBlue);
		// Cuts the label, without an ellipsis, to the row width minus the Dimens.twoDp * 6 left
		// margin it is drawn at.
		int len = textPaint.breakText(label, true, Dimens.count
				- Dimens.twoDp * 6, null);
		// The baseline is textOffset minus the ascent, which Android reports as negative, less one
		// scaled pixel.
		canvas.drawText(label, 0, len, Dimens.twoDp * 6, textOffset
				- (int) textPaint.ascent()
				- DensityUtils.toScaledPixels(1), textPaint);

		// The check box is centered half a default row height from the right edge and vertically
		// in the measured height, which includes the separator.
		int checkLeft = (this.getMeasuredWidth() - defaultItemHeight / 2)
				- checkOn.getWidth() / 2;
		// Example: width 480, default row 80 and a 40-pixel box give a left of 480 - 40 - 20 =
		// 420. A measured height of 82 (an 80 row plus a 2-pixel separator) gives a top of 41 - 20
		// = 21.
		int checkTop = this.getMeasuredHeight() / 2 - checkOn.getHeight() / 2;
		if (checked) {
			if (pressed) {
				canvas.drawBitmap(checkOnPressed, checkLeft, checkTop, null);
			} else {
				canvas.drawBitmap(checkOn, checkLeft, checkTop, null);
			}
		} else {
			if (pressed) {
				canvas.drawBitmap(checkOffPressed, checkLeft, checkTop, null);
			} else {
				canvas.drawBitmap(checkOff, checkLeft, checkTop, null);
			}
		}

		// The separator spans the canvas width just below itemHeight, inside the extra height
		// onMeasure reserves.
		Rect separatorRect = new Rect(0, itemHeight, canvas.getWidth(), itemHeight
				+ separatorHeight);
		canvas.drawBitmap(itemSeparator, null, separatorRect, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width comes from the parent; height is fixed to the row plus its separator.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), itemHeight
				+ separatorHeight);
	}

	/**
	 * 多选框项目焦点事件
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returns false so the click listener set in the constructor still fires.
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
			// A move to or past any edge clears pressed. A later move back inside does not set it
			// again, so the highlight stays off until the next down.
			if (x <= 0 || x >= getWidth() || y <= 0 || y >= getHeight()) {
				pressed = false;
			}
			break;
		}

		// Repaints after every touch event, including moves that change nothing.
		invalidate();

		return false;
	}

	/**
	 * 设置是否被选中的值
	 */
	public void setChecked(boolean checked) {
		// Does not invalidate, so the caller must redraw the row to show the change.
		this.checked = checked;
	}
}
