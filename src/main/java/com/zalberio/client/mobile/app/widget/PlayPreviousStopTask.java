package com.zalberio.client.mobile.app.widget;

import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.service.MainPlayerService;

import java.util.TimerTask;

/**
 * Task that waits for the player and goes back to the previous track.
 */
class PlayPreviousStopTask extends TimerTask{
	final WidgetPlayPreviousService service;
	
	PlayPreviousStopTask(WidgetPlayPreviousService service)
	{
		super();		
		this.service = service;
	}
	/**
	 * Polls every 77 ms and gives up after 390 sleeps, about 30 s. The service is stopped even
	 * when nothing was sent.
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
		
		// If I have an instance of the player service, move to the previous track
		if (MainPlayerService.instance != null)
		{
			// Passing false here is the counterpart of true in the next-track task.
			MainPlayerService.instance.advanceQueue(false, true);
		}
		
		// Stop the service
		service.stopSelf();
	}
}
