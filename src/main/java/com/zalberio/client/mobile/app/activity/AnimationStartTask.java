/*
 * Runs on the Timer thread after the opening delay and passes the title flip to the UI thread with
 * runOnUiThread.
 */
package com.zalberio.client.mobile.app.activity;

import java.util.TimerTask;

class AnimationStartTask extends TimerTask {
	final AnimationStartRunnable animationStarter;
	
	AnimationStartTask(AnimationStartRunnable animationStarter) {
		this.animationStarter = animationStarter;
	}
	
	@Override
	public void run() {
		animationStarter.activity.runOnUiThread(new ViewFlipperRunnable(this));
	}
}
