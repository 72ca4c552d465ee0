package com.zalberio.client.mobile.app.widget;

import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.service.MainPlayerService;

import java.util.TimerTask;

/**
 * Task that waits for the player and toggles between play and pause.
 *
 */
class PlayPauseStopTask extends TimerTask{
	final WidgetPlayPauseService service;
	
	PlayPauseStopTask(WidgetPlayPauseService service)
	{
		super();		
		this.service = service;
	}
	/**
	 * Polls every 77 ms and gives up after 390 sleeps, about 30 s. After a timeout the toggle
	 * still runs if the player instance exists.
	 */
	public void run() {
		int timeWaited = 0;
		// Wait for the app
		while (MainPlayerService.instance == null || AppManager.isReady() == false)
		{
			// Pass out
			try {
				Thread.sleep ( 77 );
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
			
			// Increase my waiting time
			timeWaited = timeWaited + 77;
			// If I wait longer than 30 seconds give up
			if (timeWaited > 30000) { break; }
		}
		
		// If I have an instance of the player service, pause or resume
		if (MainPlayerService.instance != null)
		{
			// 202 is the playing state
			if (MainPlayerService.playState == 202)
			{
				// When playing this pauses, otherwise it calls resumeTrack. Either way the
				// service is stopped below.
				MainPlayerService.instance.pauseMusicTrack(true, true, true);
			}
			else
			{
				MainPlayerService.instance.resumeTrack(true);
			}
		}
		
		// Stop the service
		service.stopSelf();
	}
}
