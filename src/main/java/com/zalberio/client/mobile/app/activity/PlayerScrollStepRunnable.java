/*
 * Performs one of ten fake-drag slices. Each slice moves a tenth of the pager's width, negative
 * when forward; at width 1080 that is -108 px per slice. Slice 0, or a lost drag, begins a new
 * one. Slice 9 ends the drag and snaps to targetPage without animation.
 */
package com.zalberio.client.mobile.app.activity;

class PlayerScrollStepRunnable implements Runnable {
	final PlayerScrollRunnable parent;
	private final int step;
	private final boolean forward;
	private final int targetPage;
	
	PlayerScrollStepRunnable(PlayerScrollRunnable parent, int step, boolean forward, int targetPage) {
		this.parent = parent;
		this.step = step;
		this.forward = forward;
		this.targetPage = targetPage;
	}
	
	@Override
	public void run() {
		if ((step == 0) || !parent.activity.artViewPager.isFakeDragging())
			parent.activity.artViewPager.beginFakeDrag();
		
		int direction = forward ? -1 : 1;
		parent.activity.artViewPager.fakeDragBy((float) direction * parent.activity.artViewPager.getWidth() / (float) 10);
		
		if (step == 9) {
			parent.activity.artViewPager.endFakeDrag();
			parent.activity.artViewPager.setCurrentItem(targetPage, false);
		}
	}
}
