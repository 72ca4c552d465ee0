/*
 * Base for the library tabs. The constructor inflates the shared tab layout and keeps its row
 * container in list. It then calls the subclass's rebuildRows before the subclass constructor body
 * runs. Whenever the tab becomes shown, onVisibilityChanged rebinds the activity's now-playing bar
 * to it.
 */
package com.zalberio.client.mobile.app.panel;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;

/**
 * One tab of the library screen: its rows, a path bar only the folders tab shows, and the
 * now-playing bar. Subclasses give their fields no initializers, since rebuildRows runs from
 * this constructor.
 */
public abstract class MusicTabView extends ScrollFrame {
	protected LinearLayout list;

	public MusicTabView(BaseActivity context) {
		super(context);
		LinearLayout layout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.music_tab, null);
		addView(layout);
		list = (LinearLayout) layout.findViewById(R.id.music_tab_main_linear_layout);
		rebuildRows();
	}

	/**
	 * Rebuilds the rows from the library.
	 */
	public abstract void rebuildRows();

	/**
	 * The activity serves one now-playing bar, so it is bound to the tab being shown, here and
	 * whenever another tab is shown.
	 */
	public void setPlayedSongData(BaseActivity context) {
		// Uses the TabHost's current view, not this, so calling it on any tab binds the bar to
		// whichever tab is on screen.
		View shown = ((TabHost) context.findViewById(android.R.id.tabhost)).getCurrentView();
		if (shown instanceof MusicTabView)
			context.createPlayedSongLinearLayout(shown);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (isShown())
			activity.createPlayedSongLinearLayout(this);
	}
}
