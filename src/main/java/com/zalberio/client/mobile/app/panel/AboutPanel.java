/*
 * Panel built once in its constructor: it inflates the about layout without a parent and adds it
 * to the ScrollFrame, and nothing updates it afterwards.
 */
package com.zalberio.client.mobile.app.panel;

import android.widget.LinearLayout;

import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;

/**
 * Scrolling panel that only hosts the inflated about layout.
 */
public class AboutPanel extends ScrollFrame {

	public AboutPanel(BaseActivity context) {
		super(context);
		LinearLayout layout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.about, null);
		addView(layout);
	}
}
