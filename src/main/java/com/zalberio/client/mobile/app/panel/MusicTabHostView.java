/*
 * Panel that inflates the library tab host layout once, without a parent, and adds it to the
 * ScrollFrame; it has no update methods.
 */
package com.zalberio.client.mobile.app.panel;

import android.widget.LinearLayout;

import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;

/**
 * Scrolling panel that only hosts the inflated library tab host layout.
 */
public class MusicTabHostView extends ScrollFrame {

	public MusicTabHostView(BaseActivity context) {
		super(context);
		LinearLayout layout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.music, null);
		addView(layout);
	}
}
