/*
 * Fills a scrolling panel with the inflated search layout, whose root must be a LinearLayout for
 * the cast to succeed.
 */
package com.zalberio.client.mobile.app.panel;

import android.widget.LinearLayout;

import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;

public class SearchPanel extends ScrollFrame {

	public SearchPanel(BaseActivity mainScreen) {
		super(mainScreen);
		LinearLayout linearLayout = (LinearLayout) mainScreen.getLayoutInflater().inflate(R.layout.search, null);
		addView(linearLayout);
	}
}
