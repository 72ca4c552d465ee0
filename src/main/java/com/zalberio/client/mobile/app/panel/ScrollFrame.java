/*
 * Full-size frame that consumes every touch reaching it. It can scroll a list so that its first
 * flagged item shows, by handing the target offset to a ScrollTask on a Timer.
 */
package com.zalberio.client.mobile.app.panel;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.zalberio.client.mobile.app.activity.BaseActivity;
import com.zalberio.client.mobile.app.model.MediaItem;

import java.util.Timer;
import java.util.Vector;

@SuppressLint("ViewConstructor")
public class ScrollFrame extends FrameLayout {
	protected BaseActivity activity;

	public ScrollFrame(BaseActivity activity) {
		super(activity);

		LayoutParams params = generateDefaultLayoutParams();
		params.width = LayoutParams.FILL_PARENT;
		params.height = LayoutParams.FILL_PARENT;
		setLayoutParams(params);

		this.activity = activity;
	}

	public final void scrollToChecked(ScrollView scrollView, Vector items) {
		// Looks for the first MediaItem whose dirty flag is set; if there is none, nothing is
		// scheduled.
		int i = 0;
		for (; i < items.size(); ++i) {
			if (((MediaItem) items.elementAt(i)).dirty)
				break;
		}
		if (i == items.size())
			i = -1;
		if (i != -1) {
			// Each row takes item plus separator height. With item 60 and separator 2, index 3
			// gives 184; index 0 gives -2, which is clamped to 0.
			int top = (MusicItemView.itemHeight + MusicItemView.separatorHeight)
					* i - MusicItemView.separatorHeight;
			if (top < 0)
				top = 0;
			new Timer().schedule(new ScrollTask(this, scrollView, top), 77);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
