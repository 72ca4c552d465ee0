/*
 * Loads drawable resources as bitmaps and shrinks them to fit a box while keeping their aspect
 * ratio; scaleToFit is scaleBitmap with filter false, so it scales only images larger than the
 * box.
 */
package com.zalberio.client.mobile.app.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalberio.client.mobile.app.AppContext;

public class BitmapUtils {
	/**
	 * This is read once when the class initializes, so AppContext.resources must be set before
	 * this class is first used.
	 */
	static Resources resources = AppContext.resources;
	
	public static Bitmap loadBitmap(int id){
		return BitmapFactory.decodeResource(resources, id);
	}
	
	public static Bitmap scaleToFit(Bitmap orig, int width, int height) {
		return scaleBitmap(orig, width, height, false);
	}
	// Scales down to fit within width x height, keeping the aspect ratio; filter forces scaling
	public static Bitmap scaleBitmap(Bitmap orig, int width, int height, boolean filter) { 
		int originalWidth = orig.getScaledWidth(AppContext.getDisplayMetrics());
		int originalHeight = orig.getScaledHeight(AppContext.getDisplayMetrics());
		Bitmap scaledBitmap = null;
		
		if (filter || (width < originalWidth || height < originalHeight)) {
		// Dividing by the larger ratio makes the tighter side fit exactly: 800x600 into 400x400
		// gives max(2.0, 1.5) = 2.0 and a 400x300 result. With filter, 100x50 into 200x200 gives
		// 0.5, which enlarges the image to 200x100.
		double scaleFactor = Math.max((double) originalWidth / width,
				(double) originalHeight / height);
		int targetWidth = Math.round((float) (originalWidth / scaleFactor));
		int targetHeight = Math.round((float) (originalHeight / scaleFactor));
		
		scaledBitmap = Bitmap.createScaledBitmap(orig, targetWidth,
				targetHeight, true);
		} else {
			scaledBitmap = orig;
		}
		return scaledBitmap;
	}
	
}
