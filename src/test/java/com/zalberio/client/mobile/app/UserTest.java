package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;

import device.Device;

/** What the user tests of issue 8's start, browse, rate and quit jobs share besides AppTest's. */
public abstract class UserTest extends AppTest {

	/** The view itself or the first of its parents that takes taps. */
	protected static View clickable(View view) {
		while (view != null && !view.hasOnClickListeners()) view = (View) view.getParent();
		return view;
	}

	/** The row of the dialog on screen that shows text; null when none does. */
	protected static View row(String text) {
		return clickable(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
	}

	/** Picks an item of the top screen's options menu (the MENU key). */
	protected static void menu(String item) {
		Device.top().openOptionsMenu();
		Device.run(300);
		tap(row(item));
	}

	/** Taps view, which opens a new screen of the given kind. */
	protected static void open(View view, Class<? extends Activity> screen) {
		Activity before = Device.top();
		tap(view);
		assertTrue(Device.runUntil(() -> screen.isInstance(Device.top()) && Device.top() != before, 10000));
	}

	/** Asserts that the screen shows these texts in this order. */
	protected static void assertShows(String... texts) {
		String shown = Device.text();
		int at = 0;
		for (String text : texts) {
			at = shown.indexOf(text, at);
			assertTrue(text + " not in order in\n" + shown, at >= 0);
			at += text.length();
		}
	}
}
