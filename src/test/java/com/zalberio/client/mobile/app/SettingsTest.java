/*
 * Walks the settings screen. The four toggles are saved to their stores, and the rows for rating,
 * terms, about and sharing start the expected intents or screens. Changing the tag encoding either
 * cancels or saves it and ends the app. started taps a row and takes the intent Robolectric
 * recorded, so no handler runs. The exit is caught by a temporary SecurityManager whose checkExit
 * throws.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.security.Permission;

import org.junit.Test;

import com.zalberio.client.mobile.app.activity.AboutActivity;
import com.zalberio.client.mobile.app.activity.EncodingSettingsActivity;
import com.zalberio.client.mobile.app.activity.SettingsActivity;
import com.zalberio.client.mobile.app.activity.ShareSettingsActivity;
import com.zalberio.client.mobile.app.activity.TermsServiceActivity;
import com.zalberio.client.mobile.app.model.PersonalSettings;
import com.zalberio.client.mobile.app.storage.AutoUpdatingStore;
import com.zalberio.client.mobile.app.storage.EncodingStore;
import com.zalberio.client.mobile.app.storage.GaplessStore;
import com.zalberio.client.mobile.app.storage.PersonalStore;

import device.Device;

public class SettingsTest extends AppTest {

	static final String STORE = "play.google.com/store/apps/details?id=com.zalberio.client.mobile.app";

	/** Taps the row and answers the intent it started (before the device handles it). */
	static Intent started(String row) {
		View view = find(row);
		// The message names the row so that a failure shows which one was missing or hidden.
		assertTrue(row + " is not shown", view != null && view.isShown());
		view.performClick();
		// getNextStartedActivity returns and removes the oldest recorded intent, so each call
		// checks the intent of this tap.
		Intent intent = shadowOf(Device.app()).getNextStartedActivity();
		Device.run(300);
		return intent;
	}

	@Test
	public void togglesSaveSubScreensOpenAndEncodingChangeRestarts() throws Exception {
		start();
		optionsMenu("Settings");
		assertTrue(Device.runUntil(() -> Device.top() instanceof SettingsActivity, 10000));
		assertShows("About", "1.0");
		// Each tap flips a setting: auto-update from off to on, and the other three from on to
		// off.
		tap(find("Auto-update library"));
		tap(find("Lock-screen player"));
		tap(find("Headset controls"));
		tap(find("Gapless playback"));
		PersonalSettings personal = new PersonalStore(Device.app()).load();
		assertTrue(new AutoUpdatingStore(Device.app()).load().enabled);
		// Loaded back from storage, the values are the flipped defaults.
		assertFalse(personal.lockscreen || personal.headset || new GaplessStore(Device.app()).load().enabled);

		Intent rate = started("Rate the app");
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.zalberio.client.mobile.app", rate.getDataString());

		open("Terms of service", TermsServiceActivity.class, "You may use this application");
		back(SettingsActivity.class);
		open("About", AboutActivity.class, "Version 1.0");
		back(SettingsActivity.class);

		open("Share the app", ShareSettingsActivity.class, "Via SMS");
		Intent sms = started("Via SMS");
		assertEquals("sms:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").endsWith(STORE));
		Intent email = started("Via e-mail");
		assertEquals(Intent.ACTION_CHOOSER, email.getAction());
		Intent mail = email.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
		// The two web share rows open share links that carry the https store URL.
		assertTrue(started("Via Google+").getDataString().startsWith("https://plus.google.com/share?url=https://" + STORE));
		assertTrue(started("Via Facebook").getDataString().startsWith("http://www.facebook.com/sharer.php?u=https://" + STORE));
		back(SettingsActivity.class);

		open("Fix tags", EncodingSettingsActivity.class, "Windows-1251");
		// Choosing Cyrillic and leaving asks for confirmation, and Cancel keeps the encoding at
		// 100.
		tap(find("Cyrillic"));
		Device.top().onBackPressed();
		assertShows("Changing encoding");
		dialogButton(R.id.confirm_dialog_button_cancel);
		assertTrue(Device.runUntil(() -> Device.top() instanceof SettingsActivity, 10000));
		assertEquals(100, new EncodingStore(Device.app()).load().index);

		open("Fix tags", EncodingSettingsActivity.class, "Windows-1253");
		tap(find("Greek"));
		Device.top().onBackPressed();
		// Keeps the current manager so it can be put back in finally for later tests.
		SecurityManager device = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// checkPermission allows everything, so only exit is refused.
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				// Turns System.exit into an exception that carries the status, so the test process
				// survives and can read it.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			dialogButton(R.id.confirm_dialog_button_ok);
			// Reached only if OK returned without calling exit.
			fail("the app did not exit");
		} catch (SecurityException exit) {
			// The app exits with status 2.
			assertEquals("exit 2", exit.getMessage());
		} finally {
			System.setSecurityManager(device);
		}
		// Greek was saved as 104 before the exit.
		assertEquals(104, new EncodingStore(Device.app()).load().index);
		AlarmManager alarms = (AlarmManager) Device.app().getSystemService(Context.ALARM_SERVICE);
		// The restart is an alarm whose PendingIntent relaunches a component of this package.
		Intent relaunch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(Device.app().getPackageName(), relaunch.getComponent().getPackageName());
	}
}
