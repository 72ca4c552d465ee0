/*
 * A StopTaskService whose every start runs a new PlayPreviousStopTask, handed this service.
 */
package com.zalberio.client.mobile.app.widget;

import com.zalberio.client.mobile.app.service.StopTaskService;

import java.util.TimerTask;

public class WidgetPlayPreviousService extends StopTaskService {
	@Override
	protected TimerTask createTask() {
		return new PlayPreviousStopTask(this);
	}
}
