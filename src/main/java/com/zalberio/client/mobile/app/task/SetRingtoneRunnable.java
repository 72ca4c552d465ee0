/*
 * Worker for SetRingtoneTask: calls setAsRingtone and completes the task with its type byte and a
 * message, the success text, or a not-set text when the call returned null or threw.
 */
package com.zalberio.client.mobile.app.task;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.R;

class SetRingtoneRunnable implements Runnable {

	final SetRingtoneTask task;
	
	SetRingtoneRunnable(SetRingtoneTask task) {
		
		this.task = task;
	}
	
	@Override
	public void run() {
		
		Object[] returnValue = new Object[2];
		
		try {
			
			String message = task.setAsRingtone(task.song, task.ringtoneType);
			
			if (message == null) {
				
				// Null means failure; only types 101 and 102 have a not-set text, so for 103 the
				// message stays null here.
				if (task.ringtoneType == 101)
					message = AppContext.getString(R.string.toast_not_set_as_phone_ringtone);
				else 
					if (task.ringtoneType == 102) 
						message = AppContext.getString(R.string.toast_not_set_as_notification_ringtone);
			}
			
			returnValue[0] = new Byte(task.getType());
			returnValue[1] = message;
		} catch (Throwable ignored) {
			
			// Unlike the branch above, a throw for type 103 reports an empty string instead of
			// null.
			String message = "";
			
			if (task.ringtoneType == 101)
				message = AppContext.getString(R.string.toast_not_set_as_phone_ringtone);
			else 
				if (task.ringtoneType == 102) 
					message = AppContext.getString(R.string.toast_not_set_as_notification_ringtone);
			
			returnValue[0] = new Byte(task.getType());
			returnValue[1] = message;
		}
		
		task.complete(returnValue);
	}
}
