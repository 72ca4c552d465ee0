/*
 * Fills a scrolling panel with the inflated search settings layout, and the cast requires that
 * layout's root to be a LinearLayout.
 */
package com.zalberio.client.mobile.app.panel;

import android.widget.LinearLayout;

import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;

public class SearchSettingsPanel extends ScrollFrame {

	public SearchSettingsPanel(BaseActivity mainScreen) {
		super(mainScreen);
		LinearLayout linearLayout = (LinearLayout) mainScreen.getLayoutInflater().inflate(R.layout.search_settings, null);
		addView(linearLayout);
	}
}
