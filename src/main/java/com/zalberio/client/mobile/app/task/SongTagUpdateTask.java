package com.zalberio.client.mobile.app.task;

import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.model.MediaItem;

/**
 * Writes one song's edited tags to the media store on a worker thread. The task type is 4.
 */
public class SongTagUpdateTask extends TimedTask {

	MediaItem song;
	
	public SongTagUpdateTask(MediaItem song) {
		super((byte) 4);
		
		this.song = song;
	}

	@Override
	protected void execute2() {

		ActivityStack.threadFactory.newThread(new SongTagUpdateRunnable(this)).start();
	}

	/**
	 * Nothing is reported on timeout.
	 */
	@Override
	protected void onTimeout() { }

}
