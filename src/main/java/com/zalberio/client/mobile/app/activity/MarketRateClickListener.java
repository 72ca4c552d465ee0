/*
 * On click, marks syncState active and saves rateAppStore if it exists. It then opens the store
 * details page for this app's package with an ACTION_VIEW intent and cancels the dialog.
 */
package com.zalberio.client.mobile.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zalberio.client.mobile.app.AppManager;

class MarketRateClickListener implements View.OnClickListener {
	final MusicActivity activity;
	private final Dialog dialog;
	
	MarketRateClickListener(MusicActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		AppManager.syncState.active = true;
		// rateAppStore may be null, and in that case the save is skipped.
		if (AppManager.rateAppStore != null)
			AppManager.rateAppStore.save();
		Intent marketIntent = new Intent(
				Intent.ACTION_VIEW, 
				Uri.parse("market://details?id=com.zalberio.client.mobile.app"));
		activity.startActivity(marketIntent);
		
		dialog.cancel();
	}
}
