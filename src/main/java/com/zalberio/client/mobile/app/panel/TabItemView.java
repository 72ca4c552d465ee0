/*
 * Custom-drawn tab button for a TabHost. It picks a background and icon by whether its index is
 * the host's current tab, whether it is pressed, or neither, and centres the label underneath. Its
 * size is fixed: a quarter of Dimens.count wide and the background bitmap's height. Touch handling
 * only tracks the pressed look and redraws, leaving tab switching to the event's other handlers.
 */
package com.zalberio.client.mobile.app.panel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;
import com.zalberio.client.mobile.app.ui.DensityUtils;
import com.zalberio.client.mobile.app.ui.Dimens;
import com.zalberio.client.mobile.app.ui.TextPaints;

@SuppressLint("ViewConstructor")
public class TabItemView extends View implements View.OnTouchListener {
	static final Bitmap normalBackground = BitmapFactory.decodeResource(
			AppContext.resources, R.drawable.home_music_tab_bg_normal);
	static final Bitmap pressedBackground = BitmapFactory.decodeResource(
			AppContext.resources, R.drawable.home_music_tab_bg_pressed);
	static final Bitmap selectedBackground = BitmapFactory.decodeResource(
			AppContext.resources, R.drawable.home_music_tab_bg_selected);
	TextPaint titlePaint = TextPaints.leftSmall;
	int tabWidth = Dimens.count / 4;
	int tabHeight = normalBackground.getHeight();
	int iconTop = DensityUtils.toScaledPixels(10);
	int textBottomPadding = DensityUtils.toScaledPixels(4);
	Bitmap icon;
	Bitmap selectedIcon;
	String label;
	TabHost tabHost;
	int tabIndex;
	/**
	 * Set on touch down and cleared on up, on cancel, or on a move that leaves the bounds; onDraw
	 * shows it only when this tab is not current.
	 */
	protected boolean pressed = false;

	public TabItemView(Context context, TabHost tabHost, Bitmap icon,
			Bitmap selectedIcon, String label, int tabIndex) {
		super(context);
		this.tabHost = tabHost;
		this.icon = icon;
		this.selectedIcon = selectedIcon;
		this.label = label;
		this.tabIndex = tabIndex;
		setOnTouchListener(this);
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		TextPaint paint = TextPaints.leftSmall;
		float[] widths;
		widths = new float[label.length()];
		// The per-character widths are summed into w, the label width used to centre it
		// horizontally.
		paint.getTextWidths(label, widths);
		float w = 0;
		int j = 0;

		int count = widths.length;
		while (j < count) {
			w += widths[j];
			++j;
		}
		// The current-tab state wins over pressed. The colour is set on the shared
		// TextPaints.leftSmall object itself, so each branch sets it before drawing.
		if (tabHost.getCurrentTab() == tabIndex) {
			paint.setColor(Color.WHITE);

			// The background bitmap is stretched to fill the whole tabWidth by tabHeight
			// rectangle.
			canvas.drawBitmap(selectedBackground, null, new Rect(0, 0,
					tabWidth, tabHeight), null);
			canvas.drawBitmap(selectedIcon, (tabWidth - icon.getWidth()) / 2,
					iconTop, null);
		} else if (pressed) {
			paint.setColor(BaseActivity.colorLightGray);

			canvas.drawBitmap(pressedBackground, null, new Rect(0, 0, tabWidth,
					tabHeight), null);
			canvas.drawBitmap(icon, (tabWidth - icon.getWidth()) / 2, iconTop,
					null);
		} else {
			paint.setColor(BaseActivity.colorLightGray);

			canvas.drawBitmap(normalBackground, null, new Rect(0, 0, tabWidth,
					tabHeight), null);
			canvas.drawBitmap(icon, (tabWidth - icon.getWidth()) / 2, iconTop,
					null);
		}

		// The baseline sits textBottomPadding plus the paint's descent above the bottom, so
		// descenders end at the padding.
		canvas.drawText(label, tabWidth / 2 - w / 2, tabHeight - textBottomPadding
				- titlePaint.descent(), paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(tabWidth, tabHeight);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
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
			// Moving out of the view drops the pressed look, and moving back in does not restore
			// it until the next down.
			if (x <= 0 || x >= getWidth() || y <= 0 || y >= getHeight()) {
				pressed = false;
			}
			break;
		}

		invalidate();

		// Returning false lets the event continue to the view's own touch handling.
		return false;
	}
}
