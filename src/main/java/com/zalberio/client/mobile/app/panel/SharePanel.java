package com.zalberio.client.mobile.app.panel;

import android.annotation.SuppressLint;
import android.widget.LinearLayout;

import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;

@SuppressLint("ViewConstructor")
public class SharePanel extends ScrollFrame{
	public SharePanel(BaseActivity mainScreen) {
		super(mainScreen);
		// Share settings layout, inflated with no parent and added as this frame's content.
		LinearLayout linearLayout = (LinearLayout) mainScreen.getLayoutInflater().inflate(R.layout.share_settings, null);
		addView(linearLayout);
	}
}
