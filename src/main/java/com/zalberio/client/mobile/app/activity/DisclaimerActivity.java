/*
 * Shows the disclaimer with accept and decline buttons once ActivityStack.pushAndStart accepts
 * this activity. Accepting sets disclaimerAccepted in the personal settings, saves the personal
 * store, closes the screen and starts a command task for Message(1). Declining and the Back key
 * both call ActivityStack.shutdown. The options menu hook returns true without adding items.
 */
package com.zalberio.client.mobile.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.packet.Message;
import com.zalberio.client.mobile.app.dispatch.CommandDispatcher;
import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.panel.DisclaimerView;

/**
 * The Disclaimer activity, which asks the user to accept or decline the disclaimer.
 */
public class DisclaimerActivity extends BaseActivity {

	/**
	 * Set in onCreate and compared by reference in handleClick to tell the two buttons apart.
	 */
	Button acceptButton;
	Button declineButton;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastCode = -2;
        // The view and buttons are set up only when pushAndStart returns true.
        if (ActivityStack.pushAndStart(this)) {
            setContentView(new DisclaimerView(this));
	        ((TextView) findViewById(R.id.disclaimer_title_text_view)).setTextColor(colorPaleBlue);
	        ((TextView) findViewById(R.id.disclaimer_main_text_view)).setTextColor(colorLightGray);
	        acceptButton = (Button) findViewById(R.id.disclaimer_accept_button);
	        // Both buttons use this activity as their click listener.
	        acceptButton.setOnClickListener(this);
	        acceptButton.setTextColor(Color.WHITE);
	        declineButton = (Button) findViewById(R.id.disclaimer_decline_button);
	        declineButton.setOnClickListener(this);
	        declineButton.setTextColor(Color.WHITE);
        }
    }
	
	/* (non-Javadoc)
	 * @see com.zalberio.client.mobile.app.activity.BaseActivity#handleClick(android.view.View)
	 */
	@Override
	protected void handleClick(View v) {
		// The base click handling runs first for every click, before the accept and decline
		// checks.
		super.handleClick(v);
		// Accepting records the choice, saves it and closes this window, and only then
		// starts the task for message 1.
		if (v == acceptButton) {
			AppManager.personalSettings.disclaimerAccepted = true;
			AppManager.personalStore.save();
			finish();
			CommandDispatcher.startTask(new Message(1));
		}
		else if (v == declineButton) {
			// Declining calls ActivityStack.shutdown instead of finish, the same call
			// onBackPressed makes.
			ActivityStack.shutdown();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without calling super or adding any items.
		return true;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Back calls shutdown rather than the default finish, so leaving the disclaimer unanswered
		// has the same effect as declining.
		ActivityStack.shutdown();
	}
}
