package com.zalberio.client.mobile.app.ui;

import com.zalberio.client.mobile.app.AppContext;

public class DensityUtils {

	/**
	 * toPixels uses density and toScaledPixels scaledDensity; any result that rounds to 0 becomes 1.
	 */
	public static int toPixels(int dp) {
		int px = Math.round(dp * AppContext.displayMetrics.density);
		if (px == 0) {
			px = 1;
		}
		return px;
	}
	public static int toScaledPixels(int dp) {
		int px = Math.round(dp * AppContext.displayMetrics.scaledDensity);
		if (px == 0) {
			px = 1;
		}
		return px;
	}
}
