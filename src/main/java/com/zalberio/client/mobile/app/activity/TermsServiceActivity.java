/*
 * Terms of service screen: it sets lastCode -62, registers through ActivityStack.pushAndStart, and
 * shows a TermsFrame only if that succeeds; its menu omits the search and settings rows.
 */
package com.zalberio.client.mobile.app.activity;

import android.os.Bundle;

import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.panel.TermsFrame;

public class TermsServiceActivity extends BaseActivity {
	
	@Override
	protected boolean hasSearch() { return false; }
	
	@Override
	protected boolean hasSettings() { return false; }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		lastCode = -62;
		if(!ActivityStack.pushAndStart(this)) return;
		
		setContentView(new TermsFrame(this));
	}
	
}
