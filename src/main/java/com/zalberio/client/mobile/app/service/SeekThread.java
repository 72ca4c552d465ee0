/*
 * Moves MainPlayerService.playPosition by 1000 every 125 ms in the direction set by forward. After
 * each step it notifies playerListener with only the progress flag, until running is cleared or a
 * bound is reached.
 */
package com.zalberio.client.mobile.app.service;

class SeekThread extends Thread {
	final MainPlayerService service;
	volatile boolean running = true;
	volatile boolean forward;

	public SeekThread(final MainPlayerService service, boolean forward) {
		this.service = service;
		this.forward = forward;
	}

	@Override
	public void run() {
		while (running) {
			if (forward) {
				MainPlayerService.playPosition += 1000;

				// Reaching the track duration or 0 clamps the position, calls stopSeek and ends
				// the thread.
				if (MainPlayerService.playPosition >= MainPlayerService.currentTrack.dateAdded) {
					MainPlayerService.playPosition = (int) MainPlayerService.currentTrack.dateAdded;

					service.stopSeek();

					break;
				}
			} else {
				MainPlayerService.playPosition -= 1000;

				if (MainPlayerService.playPosition <= 0) {
					MainPlayerService.playPosition = 0;

					service.stopSeek();

					break;
				}
			}

			// Not reached on the step that clamps, because the loop breaks first.
			if (MainPlayerService.playerListener != null) MainPlayerService.playerListener.onPlaybackUpdate(false, false, false, false, true);

			try {
				// An interrupt does not end the loop; only running or a bound does.
				sleep(125);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
