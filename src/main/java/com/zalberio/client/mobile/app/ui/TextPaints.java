/*
 * Builds a fixed set of white, anti-aliased text paints once at class load, each left or right
 * aligned, with pixel sizes derived from the device's scaledDensity. The paints are public, static
 * and mutable, so a setter called through any reference changes the text drawn by every other user
 * of that paint.
 */
package com.zalberio.client.mobile.app.ui;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.zalberio.client.mobile.app.AppContext;

public class TextPaints {

	/**
	 * Right alignment makes the x passed to drawText the right edge of the text.
	 */
	public static TextPaint rightSmall = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
	public static TextPaint rightMedium = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
	public static TextPaint rightLarge = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

	public static TextPaint leftSmall = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
	public static TextPaint leftMedium = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
	public static TextPaint leftBody = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
	public static TextPaint leftLarge = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
	public static TextPaint leftXLarge = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
	public static TextPaint leftBold = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

	/**
	 * The sizes are sp values turned into pixels: with scaledDensity 2.0, small is 28.0f and body
	 * is 32.0f. They must stay declared before the static block that reads them.
	 */
	private static float small = 14.0f * AppContext.displayMetrics.scaledDensity;
	private static float medium = 15.0f * AppContext.displayMetrics.scaledDensity;
	private static float body = 16.0f * AppContext.displayMetrics.scaledDensity;
	private static float large = 18.0f * AppContext.displayMetrics.scaledDensity;
	private static float xlarge = 20.0f * AppContext.displayMetrics.scaledDensity;
	private static float xxlarge = 22.0f * AppContext.displayMetrics.scaledDensity;
	
	static {
		// setAntiAlias repeats the flag already passed to the constructor.
		rightSmall.setAntiAlias(true);
		rightSmall.setColor(Color.WHITE);
		rightSmall.setTextSize(small);
		rightSmall.setTypeface(Typeface.DEFAULT);
		rightSmall.setTextAlign(Paint.Align.RIGHT);

		rightMedium.setAntiAlias(true);
		rightMedium.setColor(Color.WHITE);
		rightMedium.setTextSize(body);
		rightMedium.setTypeface(Typeface.DEFAULT);
		rightMedium.setTextAlign(Paint.Align.RIGHT);

		rightLarge.setAntiAlias(true);
		rightLarge.setColor(Color.WHITE);
		rightLarge.setTextSize(large);
		rightLarge.setTypeface(Typeface.DEFAULT);
		rightLarge.setTextAlign(Paint.Align.RIGHT);

		leftSmall.setAntiAlias(true);
		leftSmall.setColor(Color.WHITE);
		leftSmall.setTextSize(small);
		leftSmall.setTypeface(Typeface.DEFAULT);
		leftSmall.setTextAlign(Paint.Align.LEFT);

		leftMedium.setAntiAlias(true);
		leftMedium.setColor(Color.WHITE);
		leftMedium.setTextSize(medium);
		leftMedium.setTypeface(Typeface.DEFAULT);
		leftMedium.setTextAlign(Paint.Align.LEFT);

		leftBody.setAntiAlias(true);
		leftBody.setColor(Color.WHITE);
		leftBody.setTextSize(body);
		leftBody.setTypeface(Typeface.DEFAULT);
		leftBody.setTextAlign(Paint.Align.LEFT);

		leftLarge.setAntiAlias(true);
		leftLarge.setColor(Color.WHITE);
		leftLarge.setTextSize(large);
		leftLarge.setTypeface(Typeface.DEFAULT);
		leftLarge.setTextAlign(Paint.Align.LEFT);

		leftXLarge.setAntiAlias(true);
		leftXLarge.setColor(Color.WHITE);
		leftXLarge.setTextSize(xlarge);
		leftXLarge.setTypeface(Typeface.DEFAULT);
		leftXLarge.setTextAlign(Paint.Align.LEFT);

		leftBold.setAntiAlias(true);
		leftBold.setColor(Color.WHITE);
		leftBold.setTextSize(xxlarge);
		// leftBold is the only paint with a bold typeface and the only one using the largest size,
		// xxlarge.
		leftBold.setTypeface(Typeface.DEFAULT_BOLD);
		leftBold.setTextAlign(Paint.Align.LEFT);
	}

}
