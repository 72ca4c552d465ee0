/*
 * Starts the opening layout's background frame animation once. After 3200 - 2000 = 1200 ms, a
 * Timer hands off to AnimationStartTask, which flips the title.
 */
package com.zalberio.client.mobile.app.activity;

import android.graphics.drawable.AnimationDrawable;

import java.util.Timer;

class AnimationStartRunnable implements Runnable {
	final MusicActivity activity;
	
	AnimationStartRunnable(MusicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// The background must be an AnimationDrawable, or this cast throws ClassCastException.
		activity.openingAnimation = (AnimationDrawable) activity.openingLayout.getBackground();
		
		activity.openingAnimation.setOneShot(true);
		activity.openingAnimation.start();
		
		activity.openingTimer = new Timer();
		activity.openingTimerTask = new AnimationStartTask(this);
		activity.openingTimer.schedule(activity.openingTimerTask, 3200 - 2000);
	}
}
