/*
 * Click handler that forwards every click, whatever view it came from, to dismissConfirmDialog on
 * the activity given at construction.
 */
package com.zalberio.client.mobile.app.activity;

import android.view.View;

/**
 * Only closes the confirm dialog through the activity. It refreshes nothing itself.
 */
class DismissConfirmClickListener implements View.OnClickListener {
	final BaseActivity activity;
	
	DismissConfirmClickListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.dismissConfirmDialog();
	}
}
