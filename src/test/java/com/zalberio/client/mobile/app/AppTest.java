package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zalberio.client.mobile.app.activity.MusicActivity;

import device.Device;

/**
 * What the job tests share: the app started on the shipped music folder as a device starts it,
 * and a user's look at and tap on the screen. Each test class runs in a JVM of its own (the app
 * keeps its state in static fields), so a class holds one test that launches the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** Starts the app on a first launch: the disclaimer shows. */
	protected static Activity launch() throws Exception {
		Device.install();
		Device.mount(new File("stubs/music"));
		return Device.launch(1500);
	}

	/** Starts the app and accepts the disclaimer. */
	protected static MusicActivity start() throws Exception {
		launch();
		return accept();
	}

	/** Accepts the disclaimer: the library screen shows once the library is built. */
	protected static MusicActivity accept() {
		tap(Device.top().findViewById(R.id.disclaimer_accept_button));
		assertTrue(Device.runUntil(() -> Device.top() instanceof MusicActivity && AppManager.isReady()
				&& Device.text().contains("Create new playlist"), 40000));
		return (MusicActivity) Device.top();
	}

	protected static void tap(View view) {
		assertTrue(view + " is not shown", view != null && view.isShown());
		view.performClick();
		Device.run(300);
	}

	protected static void longPress(View view) {
		assertTrue(view + " is not shown", view != null && view.isShown());
		view.performLongClick();
		Device.run(300);
	}

	/** The shown view of the top screen that shows text, such as a row; null when none does. */
	protected static View find(String text) {
		return find(Device.top().getWindow().getDecorView(), text);
	}

	protected static View find(View view, String text) {
		if (!view.isShown()) return null;
		if (view instanceof TextView) return ((TextView) view).getText().toString().equals(text) ? view : null;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
			return null;
		}
		// The app's rows draw their texts themselves.
		return ("\n" + Device.drawn(view)).contains("\n" + text + "\n") ? view : null;
	}
}
