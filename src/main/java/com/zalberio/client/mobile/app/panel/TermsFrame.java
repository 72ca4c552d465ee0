/*
 * Terms-of-service screen: inflates the terms layout into a full-size ScrollFrame, which also
 * swallows any touch reaching the frame.
 */
package com.zalberio.client.mobile.app.panel;

import android.widget.LinearLayout;

import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;

public class TermsFrame extends ScrollFrame {
	public TermsFrame(BaseActivity activity) {
		super(activity);

		LinearLayout layout = (LinearLayout) activity.getLayoutInflater()
				.inflate(R.layout.terms_service, null);
		addView(layout);
	}
}
