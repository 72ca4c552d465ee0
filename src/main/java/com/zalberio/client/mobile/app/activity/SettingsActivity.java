/*
 * Settings screen built in code: onCreate registers with ActivityStack, sets a SettingsPanel,
 * empties its main LinearLayout and fills it with section headers, action rows and check rows in
 * display order. Clicks reach handleClick through BaseActivity, which handles menu and bar views
 * first; here, action rows send command messages and check rows flip a stored option. The options
 * menu omits the search and settings rows. refreshNowPlaying extends the base refresh by redrawing
 * every row.
 */
package com.zalberio.client.mobile.app.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.dispatch.CommandDispatcher;
import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.packet.Message;
import com.zalberio.client.mobile.app.panel.CheckItemView;
import com.zalberio.client.mobile.app.panel.SectionHeaderView;
import com.zalberio.client.mobile.app.panel.SettingsPanel;
import com.zalberio.client.mobile.app.panel.TwoLineItemView;

public class SettingsActivity extends BaseActivity {
	/**
	 * Rows are kept as fields so handleClick can match the clicked view by identity.
	 */
	private SectionHeaderView miscHeaderItem;
	private TwoLineItemView searchMusicItem;
	private TwoLineItemView fixTagsItem;
	private CheckItemView autoUpdateSwitch;
	private CheckItemView lockscreenSwitch;
	private CheckItemView headsetSwitch;
	private CheckItemView gaplessSwitch;
	private SectionHeaderView helpItem;
	private TwoLineItemView rateItem;
	private TwoLineItemView shareItem;
	private TwoLineItemView termsItem;
	private TwoLineItemView aboutItem;

	private LinearLayout settingsLayout;
	
	/**
	 * Loaded once at class initialization from AppContext.resources.
	 */
	public static final Drawable checkOnDrawable = AppContext.resources.getDrawable(R.drawable.check_button_on);
	public static final Drawable checkOffDrawable = AppContext.resources.getDrawable(R.drawable.check_button_off);
	public static final Drawable checkOnDrawableAlt = AppContext.resources.getDrawable(R.drawable.check_button_on);
	public static final Drawable checkOffDrawableAlt = AppContext.resources.getDrawable(R.drawable.check_button_off);
	
	@Override
	protected void handleClick(View view) {
		// Menu and now-playing bar clicks are handled by the base class; no row matches them, so
		// for a menu row ActivityStack.refreshIfReady runs twice, once there and once below.
		super.handleClick(view);
		
		// Action rows send message codes: -63 search, -65 share, -64 fix tags, -62 terms, -61
		// about. The share and terms codes equal the lastCode values of ShareSettingsActivity and
		// TermsServiceActivity.
		if(view == searchMusicItem) {
			CommandDispatcher.runCommand(new Message(-63));
		} else if(view == shareItem) {
			CommandDispatcher.runCommand(new Message(-65));
		} else if(view == fixTagsItem) {
			CommandDispatcher.runCommand(new Message(-64));
		} else if(view == autoUpdateSwitch) {
			// Each switch flips the stored option, shows the new value in its row, then saves it
			// in its store.
			AppManager.enabledFlag.enabled = !AppManager.enabledFlag.enabled;
			autoUpdateSwitch.setChecked(AppManager.enabledFlag.enabled);
			AppManager.autoUpdatingStore.save();
		} else if(view == gaplessSwitch) {
			AppManager.visibleFlag.enabled = !AppManager.visibleFlag.enabled;
			gaplessSwitch.setChecked(AppManager.visibleFlag.enabled);
			AppManager.gaplessStore.save();
		} else if(view == lockscreenSwitch) {
			// Lockscreen and headset both live in personalSettings and are saved through
			// personalStore.
			AppManager.personalSettings.lockscreen = !AppManager.personalSettings.lockscreen;
			lockscreenSwitch.setChecked(AppManager.personalSettings.lockscreen);
			AppManager.personalStore.save();
		} else if(view == headsetSwitch) {
			AppManager.personalSettings.headset = !AppManager.personalSettings.headset;
			headsetSwitch.setChecked(AppManager.personalSettings.headset);
			AppManager.personalStore.save();
		} else if(view == termsItem) {
			CommandDispatcher.runCommand(new Message(-62));
		} else if(view == aboutItem) {
			CommandDispatcher.runCommand(new Message(-61));
		} else if(view == rateItem) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zalberio.client.mobile.app")));
		}
		
		// Runs after every click, matched or not.
		ActivityStack.refreshIfReady();
	}

	@Override
	protected boolean hasSearch() { return false; }
	
	@Override
	protected boolean hasSettings() { return false; }
	
	@Override
	public void refreshNowPlaying() {
		super.refreshNowPlaying();
		
		if(settingsLayout != null) {
			for(int i = 0; i < settingsLayout.getChildCount(); i++) {
				View child = settingsLayout.getChildAt(i);
				if(child != null) {
					child.invalidate();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When pushAndStart returns false, onCreate stops with no content view and every row field
		// stays null.
		lastCode = -60;
		if(!ActivityStack.pushAndStart(this)) return;
		
		setContentView(new SettingsPanel(this));
		settingsLayout = (LinearLayout) findViewById(R.id.settings_main_linear_layout);
		// Clears whatever the panel put in the layout, so the rows appear only in the order added
		// below.
		settingsLayout.removeAllViews();
		
		String labelMisc = AppContext.getString(R.string.label_miscellaneous);
		miscHeaderItem = new SectionHeaderView(this, labelMisc, true);
		settingsLayout.addView(miscHeaderItem);
		
		String labelSearchMusic = AppContext.getString(R.string.label_search_music);
		String subLabelSearchMusic = AppContext.getString(R.string.sublabel_search_music);
		// The byte argument is a per-row index that follows display order.
		searchMusicItem = new TwoLineItemView(this, (byte)0, labelSearchMusic, subLabelSearchMusic);
		settingsLayout.addView(searchMusicItem);
		
		String labelFixTags = AppContext.getString(R.string.label_fix_tags);
		String subLabelSelectTagsEncoding = AppContext.getString(R.string.sublabel_select_tags_encoding);
		fixTagsItem = new TwoLineItemView(this, (byte)1, labelFixTags, subLabelSelectTagsEncoding);
		settingsLayout.addView(fixTagsItem);
		
		String labelAutoUpdating = AppContext.getString(R.string.label_updating_data);
		String subLabelAutoUpdating = AppContext.getString(R.string.sublabel_auto_updating_media_library);
		autoUpdateSwitch = new CheckItemView(this, (byte) 2, labelAutoUpdating, subLabelAutoUpdating, AppManager.enabledFlag.enabled);
		settingsLayout.addView(autoUpdateSwitch);
		
		String labelLockscreen = AppContext.getString(R.string.label_use_lockscreen_player);
		String subLabelLockscreen = AppContext.getString(R.string.sublabel_enable_playback_controls_lockscreen);
		lockscreenSwitch = new CheckItemView(this, (byte) 3, labelLockscreen, subLabelLockscreen, AppManager.personalSettings.lockscreen);
		settingsLayout.addView(lockscreenSwitch);
		
	    String labelControlHeadset = AppContext.getString(R.string.label_control_headset);
        String subLabelUseControlHeadset = AppContext.getString(R.string.sublabel_use_control_headset);
        headsetSwitch = new CheckItemView(this, (byte) 4, labelControlHeadset, subLabelUseControlHeadset, AppManager.personalSettings.headset);
        settingsLayout.addView(headsetSwitch);
        
        String labelGaplessPlayback = AppContext.getString(R.string.label_gapless_playback);
        String subLabelUseGaplessPlayback = AppContext.getString(R.string.sublabel_use_gapless_playback);
		gaplessSwitch = new CheckItemView(this, (byte) 5, labelGaplessPlayback, subLabelUseGaplessPlayback, AppManager.visibleFlag.enabled);
		settingsLayout.addView(gaplessSwitch);
		
		// Below Jelly Bean the gapless row is GONE and takes no space; it is still added, so the
		// field is never null for handleClick.
		boolean gapless = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
		gaplessSwitch.setVisibility(gapless ? View.VISIBLE : View.GONE);
		
		String labelHelp = AppContext.getString(R.string.label_help);
		helpItem = new SectionHeaderView(this, labelHelp);
		settingsLayout.addView(helpItem);
		
		String labelShareZalberio = AppContext.getString(R.string.label_share_zalberio);
		String subLabelShareZalberio = AppContext.getString(R.string.sublabel_share_zalberio_to_friends);
		shareItem = new TwoLineItemView(this, (byte) 6, labelShareZalberio, subLabelShareZalberio);
		settingsLayout.addView(shareItem);
		
		String labelRateZalberio = AppContext.getString(R.string.label_rate_zalberio);
		String subLabelRateZalberio = AppContext.getString(R.string.sublabel_rate_our_application);
		rateItem = new TwoLineItemView(this, (byte)7, labelRateZalberio, subLabelRateZalberio);
		settingsLayout.addView(rateItem);
		
		String labelTerms = AppContext.getString(R.string.label_terms_of_service);
		String subLabelTerms = AppContext.getString(R.string.sublabel_view_end_user_license);
		termsItem = new TwoLineItemView(this, (byte) 8, labelTerms, subLabelTerms);
		settingsLayout.addView(termsItem);
		
		// Determine version number.
		String versionString = "";
		// If the package lookup fails, the about row's second line stays empty; a null versionName
		// would produce the text "null".
		try {
			PackageManager pm = AppContext.context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(AppContext.context.getPackageName(), 0);
			versionString = versionString + packageInfo.versionName;
		} catch(PackageManager.NameNotFoundException nnfe) { }
		
		String labelAbout = AppContext.getString(R.string.title_label_about);
		aboutItem = new TwoLineItemView(this, (byte) 8, labelAbout, versionString);
		settingsLayout.addView(aboutItem);
	}
	
}
