/*
 * Shows the About screen: once ActivityStack.pushAndStart accepts this activity, it shows an
 * AboutPanel and appends the installed package's version name to the version title label. Settings
 * and search are switched off for this screen.
 */
package com.zalberio.client.mobile.app.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.panel.AboutPanel;

/**
 * The About window, which displays information about the application.
 */
public class AboutActivity extends BaseActivity {
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastCode = -61;
        // The panel is built only when pushAndStart returns true; otherwise onCreate does nothing
        // past this point.
        if (ActivityStack.pushAndStart(this)) {
            setContentView(new AboutPanel(this));
	        TextView versionTextView = (TextView) findViewById(R.id.about_main_version_title_text_view);
	        String versionString = "";
	        try {
	            // The version name is read with flags 0; if the package is not found,
	            // versionString stays empty.
	            versionString = versionString + AppContext.context.getPackageManager().getPackageInfo(AppContext.context.getPackageName(), 0).versionName;
	        }
	        catch (PackageManager.NameNotFoundException nnfe) {
	            // Leave the version empty.
	        }
	        // The existing label text is kept and a space plus the version is appended, e.g.
	        // "Version" with versionName "1.4" gives "Version 1.4"; an empty version leaves a
	        // trailing space.
	        versionTextView.setText(versionTextView.getText().toString() + " " + versionString);
        }
    }
	
	/* (non-Javadoc)
	 * @see com.zalberio.client.mobile.app.activity.BaseActivity#hasSettings()
	 */
	@Override
	protected boolean hasSettings() {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.zalberio.client.mobile.app.activity.BaseActivity#hasSearch()
	 */
	@Override
	protected boolean hasSearch() {
		return false;
	}
}
