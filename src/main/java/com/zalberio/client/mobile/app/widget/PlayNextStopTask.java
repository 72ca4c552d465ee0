package com.zalberio.client.mobile.app.widget;

import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.service.MainPlayerService;

import java.util.TimerTask;

/**
 * Task that waits for the player and skips to the next track.
 */
class PlayNextStopTask extends TimerTask{
	final WidgetPlayNextService service;
	
	PlayNextStopTask(WidgetPlayNextService service)
	{
		super();		
		this.service = service;
	}
	/**
	 * Polls every 77 ms and gives up after 390 sleeps, when timeWaited reaches 30,030 ms and first
	 * exceeds 30,000.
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
		
		// If I have an instance of the player service, move to the next track
		if (MainPlayerService.instance != null)
		{
			// After a timeout the skip is still sent if the instance exists, even when the app is
			// not ready.
			MainPlayerService.instance.advanceQueue(true, true);
		}
		
		// Stop the service
		service.stopSelf();
	}
}
