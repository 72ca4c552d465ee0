/*
 * Panel that inflates the playlist layout once, without a parent, and adds it to the ScrollFrame;
 * it has no update methods.
 */
package com.zalberio.client.mobile.app.panel;

import android.widget.LinearLayout;

import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;

/**
 * Scrolling panel that only hosts the inflated playlist layout.
 */
public class MusicPlayListView extends ScrollFrame {

	public MusicPlayListView(BaseActivity context) {
		super(context);
		LinearLayout layout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.music_play_list, null);
		addView(layout);
	}
}
