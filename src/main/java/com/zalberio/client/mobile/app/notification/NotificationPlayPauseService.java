/*
 * StopTaskService whose only specialization is the timer task it supplies: a ServiceStopTask bound
 * to this service instance.
 */
package com.zalberio.client.mobile.app.notification;

import com.zalberio.client.mobile.app.service.StopTaskService;

import java.util.TimerTask;

public class NotificationPlayPauseService extends StopTaskService {
	@Override
	protected TimerTask createTask() {
		return new ServiceStopTask(this);
	}
}
