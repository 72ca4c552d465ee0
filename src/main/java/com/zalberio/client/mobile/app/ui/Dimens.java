/*
 * Screen and density values are captured once when the class initializes, so later changes in
 * AppContext are not seen here; the dp fields hold rounded pixel sizes that are never 0.
 */
package com.zalberio.client.mobile.app.ui;

import com.zalberio.client.mobile.app.AppContext;

public class Dimens {
	public static boolean isEnabled = AppContext.isEnabled(); 
	public static int count = AppContext.getScreenWidth();
	public static int size = AppContext.getScreenHeight();
	
	public static final int sixDp = DensityUtils.toPixels(6);
	public static final int fourDp = DensityUtils.toScaledPixels(4);
	public static final int twoDp = DensityUtils.toPixels(2); 
	public static final int twoDpMin = DensityUtils.toScaledPixels(2); 

}
