/*
 * Share screen: onCreate registers with ActivityStack, sets a SharePanel, clears its list and adds
 * four single-line rows for SMS, email and two web share links. handleClick runs the base handling
 * first, then starts an external intent for the matched row, and always refreshes through
 * ActivityStack.refreshCurrent with this screen's lastCode of -65. The options menu omits the
 * search and settings rows.
 */
package com.zalberio.client.mobile.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.panel.SharePanel;
import com.zalberio.client.mobile.app.panel.SingleLineItemView;

public class ShareSettingsActivity extends BaseActivity {
	
	private SingleLineItemView smsItem;
	private SingleLineItemView emailItem;
	private SingleLineItemView googleItem;
	private SingleLineItemView facebookItem;

	@Override
	protected void handleClick(View view) {
		super.handleClick(view);
		
		if(view == smsItem) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("sms:"));
			i.putExtra("sms_body", "Sample Music Player:\nhttps://play.google.com/store/apps/details?id=com.zalberio.client.mobile.app");
			// SMS and email launches catch any Throwable, so with no handling app the screen stays
			// as it is.
			try {
				startActivity(i);
			} catch(Throwable t) { }
		} else if(view == emailItem) {
			Intent i = new Intent(Intent.ACTION_SEND);
			// The message/rfc822 type limits the chooser to apps that handle mail.
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_SUBJECT, "Sample Music Player");
			i.putExtra(Intent.EXTRA_TEXT, "\nSample Music Player:\n\nhttps://play.google.com/store/apps/details?id=com.zalberio.client.mobile.app");	
			try {
				startActivity(Intent.createChooser(i, AppContext.getString(R.string.label_via_email)));
			} catch(Throwable t) { }
		} else if(view == googleItem) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/share?url=https://" + "play.google.com/store/apps/details?id=com.zalberio.client.mobile.app")));
		} else if(view == facebookItem) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/sharer.php?u=https://" + "play.google.com/store/apps/details?id=com.zalberio.client.mobile.app")));
		}
		
		ActivityStack.refreshCurrent(lastCode);
	}

	@Override
	protected boolean hasSearch() { return false; }
	
	@Override
	protected boolean hasSettings() { return false; }
	
	@Override
	public void refreshNowPlaying() {
		super.refreshNowPlaying();
		
		// After the base refresh, the whole content frame is redrawn.
		contentView.invalidate();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		lastCode = -65;
		// If pushAndStart refuses, no content is set and the row fields stay null.
		if(!ActivityStack.pushAndStart(this)) return;
		
		setContentView(new SharePanel(this));
		LinearLayout shareItems = (LinearLayout) findViewById(R.id.share_settings_main_linear_layout);
		shareItems.removeAllViews();
		
		String labelSms = AppContext.getString(R.string.label_via_sms);
		smsItem = new SingleLineItemView(this, labelSms, true);
		shareItems.addView(smsItem);
		
		String labelEmail = AppContext.getString(R.string.label_via_email);
		emailItem = new SingleLineItemView(this, labelEmail, false);
		shareItems.addView(emailItem);
		
		String labelGoogle = AppContext.getString(R.string.label_via_google);
		googleItem = new SingleLineItemView(this, labelGoogle, false);
		shareItems.addView(googleItem);
		
		String labelFacebook = AppContext.getString(R.string.label_via_facebook);
		facebookItem = new SingleLineItemView(this, labelFacebook, false);
		shareItems.addView(facebookItem);
	}
	
}
