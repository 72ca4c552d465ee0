/*
 * Polls the shared mediaPlayer about once a second while running is set and paused is not. It
 * copies a positive position into MainPlayerService.playPosition and notifies playerListener with
 * only the progress flag set. Errors are logged, and the loop waits another second instead of
 * ending, so it stops only when running is cleared.
 */
package com.zalberio.client.mobile.app.service;

import com.zalberio.client.mobile.app.logging.AppLogger;

class ProgressThread extends Thread {
	final MainPlayerService service;
	volatile boolean running = true;
	volatile boolean paused = false;

	public ProgressThread(final MainPlayerService service) {
		super("Background");

		this.service = service;
	}

	@Override
	public void run() {
		while (running) {
			try {
				if (MainPlayerService.mediaPlayer != null && !paused && MainPlayerService.playState == 202) {
					int position = 0;

					try {
						position = MainPlayerService.mediaPlayer.getCurrentPosition();
					} catch (Throwable error) {
						AppLogger.logError("MainPlayerService.ProgressThread.run() 1", error);
					}

					// A position of 0, including after a failed read, leaves playPosition
					// unchanged.
					if (position > 0) {
						MainPlayerService.playPosition = position;

						if (MainPlayerService.playerListener != null) MainPlayerService.playerListener.onPlaybackUpdate(false, false, false, false, true);
					}
				}

				sleep(1000);
			} catch (Throwable error) {
				AppLogger.logError("MainPlayerService.ProgressThread.run() 2", error);

				try {
					sleep(1000);
				} catch (InterruptedException e) {
					AppLogger.logError("MainPlayerService.ProgressThread.run() 3", e);
				}
			}
		}
	}
}
