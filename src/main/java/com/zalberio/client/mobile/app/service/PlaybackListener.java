/*
 * Callback whose flags say which parts of playback to refresh.
 */
package com.zalberio.client.mobile.app.service;

public interface PlaybackListener {
	public void onPlaybackUpdate(boolean current, boolean playing, boolean queue, boolean shuffle, boolean progress);
}
