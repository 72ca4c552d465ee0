/*
 * Timed task of type 4 whose startWork runs a SongTagUpdateRunnable on a new thread; the runnable
 * reads song from this object and completes it with a saved or not-saved text.
 */
package com.zalberio.client.mobile.app.task;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.model.MediaItem;

public class SongTagUpdateTask extends TimedTask {

	MediaItem song;
	
	public SongTagUpdateTask(MediaItem song) {
		super((byte) 4);
		
		this.song = song;
	}

	@Override
	protected void startWork() {

		ActivityStack.threadFactory.newThread(new SongTagUpdateRunnable(this)).start();
	}

	/**
	 * On timeout the not-saved text is reported, so compute stops waiting.
	 */
	@Override
	protected void onTimeout() {
		complete(new Object[] { new Byte(getType()), AppContext.getString(R.string.toast_your_changes_not_saved) });
	}

}
