/*
 * Runs on the UI thread through runOnUiThread. If the activity has a titleFlipper, it makes the
 * flipper visible, sets the long fade-out and fade-in animations, and advances to the next child;
 * without one it does nothing.
 */
package com.zalberio.client.mobile.app.activity;

import android.view.View;

import com.zalberio.client.mobile.app.R;

class ViewFlipperRunnable implements Runnable {
	final AnimationStartTask animationTask;
	
	ViewFlipperRunnable(AnimationStartTask animationTask) {
		this.animationTask = animationTask;
	}
	
	@Override
	public void run() {
		if (animationTask.animationStarter.activity.titleFlipper != null) {
			animationTask.animationStarter.activity.titleFlipper.setVisibility(View.VISIBLE);
			animationTask.animationStarter.activity.titleFlipper.setOutAnimation(animationTask.animationStarter.activity, R.anim.fade_out_long);
			animationTask.animationStarter.activity.titleFlipper.setInAnimation(animationTask.animationStarter.activity, R.anim.fade_in_long);
			animationTask.animationStarter.activity.titleFlipper.showNext();
		}
	}
}
