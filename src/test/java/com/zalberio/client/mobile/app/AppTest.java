/*
 * Base of the app's Robolectric tests. launch and start put a music folder on the simulated Device
 * and launch the app, and accept passes the disclaimer and waits for the built library. The other
 * helpers act as a user on whatever Device.top() returns, each tap or key followed by
 * Device.run(300) so the app's posted work runs before the next step. find, assertShows and
 * Device.text read the screen back, waits go through Device.runUntil with a limit, and failures
 * print the screen text where it helps.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.zalberio.client.mobile.app.activity.MainPlayerActivity;
import com.zalberio.client.mobile.app.activity.MusicActivity;
import com.zalberio.client.mobile.app.service.MainPlayerService;

import device.Device;

/**
 * What the job tests share: the app started on the shipped music folder (or a copy) as a device starts it,
 * and a user's look at the screen and steps on it. Each test class runs in a JVM of its own (the app
 * keeps its state in static fields), so a class holds one test that launches the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** Starts the app on a first launch: the disclaimer shows. */
	protected static Activity launch() throws Exception {
		return launch(new File("stubs/music"));
	}

	/** Puts the music folder on the device and starts the app on a first launch: the disclaimer shows. */
	protected static Activity launch(File music) throws IOException {
		Device.install();
		Device.mount(music);
		return Device.launch(1500);
	}

	/** Starts the app and accepts the disclaimer. */
	protected static MusicActivity start() throws Exception {
		launch();
		return accept();
	}

	/** Starts the app on the music folder and accepts the disclaimer. */
	protected static MusicActivity start(File music) throws IOException {
		launch(music);
		return accept();
	}

	/** Accepts the disclaimer: the library screen shows once the library is built. */
	protected static MusicActivity accept() {
		tap(R.id.disclaimer_accept_button);
		// Waits up to 40000 for three things together: a MusicActivity on top,
		// AppManager.isReady() and the library text "Create new playlist" drawn.
		assertTrue(Device.runUntil(() -> Device.top() instanceof MusicActivity && AppManager.isReady()
				&& Device.text().contains("Create new playlist"), 40000));
		return (MusicActivity) Device.top();
	}

	/** Copies the shipped music folder beside the device's storage (a test that changes files must not reach the shipped ones). */
	protected static File copyMusic() throws IOException {
		// to is a folder named music beside the external storage directory.
		Path from = Paths.get("stubs/music"), to = Environment.getExternalStorageDirectory().toPath().resolveSibling("music");
		try (Stream<Path> files = Files.walk(from)) {
			// The cast turns the stream into a plain loop, so Files.copy can throw its IOException
			// out. Files.walk gives each directory before its contents, and the root relativizes
			// to an empty path, so to itself is created first.
			for (Path file : (Iterable<Path>) files::iterator)
				Files.copy(file, to.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
		return to.toFile();
	}

	/** The view of the top screen that has this id. */
	protected static <T extends View> T view(int id) {
		return Device.top().findViewById(id);
	}

	protected static void tap(View view) {
		assertTrue(view + " is not shown", view != null && view.isShown());
		view.performClick();
		// Runs the device for 300 so that what the click posts happens before the caller's next
		// step.
		Device.run(300);
	}

	/** Taps the view of the top screen that has this id. */
	protected static void tap(int id) {
		tap(view(id));
	}

	protected static void longPress(View view) {
		assertTrue(view + " is not shown", view != null && view.isShown());
		view.performLongClick();
		Device.run(300);
	}

	/** Types text into the top screen's field that has this id. */
	protected static void type(int id, String text) {
		((TextView) view(id)).setText(text);
		Device.run(300);
	}

	/** The shown view of the top screen that shows text, such as a row; null when none does. */
	protected static View find(String text) {
		return find(Device.top().getWindow().getDecorView(), text);
	}

	protected static View find(View view, String text) {
		// A hidden view and its whole subtree never match.
		if (!view.isShown()) return null;
		// A TextView must show exactly text; a partial match does not count.
		if (view instanceof TextView) return ((TextView) view).getText().toString().equals(text) ? view : null;
		if (view instanceof ViewGroup) {
			// Depth first in child order, so the first match wins.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
			return null;
		}
		// The app's rows draw their texts themselves.
		return ("\n" + Device.drawn(view)).contains("\n" + text + "\n") ? view : null;
	}

	/** The view itself or the first of its parents that takes taps. */
	protected static View clickable(View view) {
		while (view != null && !view.hasOnClickListeners()) view = (View) view.getParent();
		// Null when no view up the chain has a click listener, or when view was null.
		return view;
	}

	/** The row of the dialog on screen that shows text (the view that takes its taps); null when none does. */
	protected static View dialogRow(String text) {
		// A null from find passes through clickable, so the result is null too.
		return clickable(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
	}

	/** Taps the row of the dialog on screen (such as a menu) that shows text. */
	protected static void pick(String text) {
		View row = dialogRow(text);
		assertTrue(text + " not in\n" + Device.text(), row != null);
		tap(row);
	}

	/** Taps the button of the dialog on screen that has this id. */
	protected static void dialogButton(int id) {
		tap(ShadowDialog.getLatestDialog().findViewById(id));
	}

	/** Presses the MENU key: the top screen's options menu shows. */
	protected static void pressMenuKey() {
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
			Device.top().getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_MENU));
		Device.run(300);
	}

	/** Picks the item of the top screen's options menu (the MENU key). */
	protected static void optionsMenu(String item) {
		pressMenuKey();
		pick(item);
	}

	/** Long-presses the view and picks the rows of its menu in turn (a row can open a menu of its own). */
	protected static void contextMenu(View view, String... items) {
		// Each pick reads the latest dialog, so after a row that opens a submenu the next item is
		// picked from that submenu.
		longPress(view);
		for (String item : items) pick(item);
	}

	/** Long-presses the row that shows text and picks the rows of its menu in turn. */
	protected static void contextMenu(String row, String... items) {
		contextMenu(find(row), items);
	}

	/** Long-presses the player's title area and picks the row of its menu that shows item. */
	protected static void playerMenu(String item) {
		contextMenu(view(R.id.player_top_main_relative_layout), item);
	}

	/** Long-presses the row, picks Delete and confirms: the toast tells the outcome. */
	protected static void delete(String row, String toast) {
		contextMenu(row, "Delete");
		dialogButton(R.id.confirm_dialog_button_ok);
		assertToast(toast);
	}

	/** Taps the view, which opens a new screen of the given kind; asserts that it shows these texts in this order. */
	protected static void open(View view, Class<? extends Activity> screen, String... shows) {
		// Kept so that a screen of the same kind already on top does not count as the new one.
		Activity before = Device.top();
		tap(view);
		assertTrue(Device.runUntil(() -> screen.isInstance(Device.top()) && Device.top() != before, 10000));
		assertShows(shows);
	}

	/** Taps the row that shows text, which opens a new screen of the given kind; asserts that it shows these texts in this order. */
	protected static void open(String row, Class<? extends Activity> screen, String... shows) {
		open(find(row), screen, shows);
	}

	/** The back key: the screen under it, of the given kind, shows. */
	protected static void back(Class<? extends Activity> to) {
		// Calls onBackPressed directly instead of sending the key.
		Device.top().onBackPressed();
		assertTrue(Device.runUntil(() -> to.isInstance(Device.top()), 10000));
	}

	/** The Home key: the app's screen goes to the background. */
	protected static ActivityController<? extends Activity> home() {
		// The last of Device.activities is taken as the top. It is paused, then stopped, in
		// lifecycle order, and returned to the caller.
		ActivityController<? extends Activity> top = Device.activities.get(Device.activities.size() - 1);
		top.pause().stop();
		Device.run(300);
		return top;
	}

	/** Taps the app's home icon: the library shows. */
	protected static void tapHomeIcon() {
		tap(R.id.music_home_icon_image_view);
		assertTrue(Device.runUntil(() -> Device.top() instanceof MusicActivity, 5000));
	}

	/** Taps the song in the library's Songs tab: the player opens and plays it. */
	protected static MainPlayerActivity play(String title) {
		// Switches to the Songs tab first, so title must be a song row there.
		tap(find("Songs"));
		tap(find(title));
		// Waits up to 15000 until the player is on top, playState is 202 and the current track has
		// this title.
		assertTrue(Device.runUntil(() -> Device.top() instanceof MainPlayerActivity && MainPlayerService.playState == 202
				&& title.equals(MainPlayerService.currentTrack.title), 15000));
		return (MainPlayerActivity) Device.top();
	}

	/** Asserts that the latest toast shows text (waiting for it). */
	protected static void assertToast(String text) {
		// The wait's result is ignored; the assertEquals after it reports the latest toast when it
		// fails.
		Device.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** Asserts that the screen shows these texts in this order. */
	protected static void assertShows(String... texts) {
		String shown = Device.text();
		int at = 0;
		for (String text : texts) {
			// Searching from just after the previous match keeps the order. On "Dusk 0:10
			// Nightfall", ("Dusk", "Nightfall") passes but ("Nightfall", "Dusk") fails, and a
			// repeated text needs as many occurrences.
			at = shown.indexOf(text, at);
			assertTrue(text + " not in order in\n" + shown, at >= 0);
			at += text.length();
		}
	}

	/** The media store's audio row whose column is value, on its first row; none: no row. */
	protected static Cursor audioRow(String column, String value, String... columns) {
		Cursor row = Device.app().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
				column + "=?", new String[] {value}, null);
		// With no match, moveToFirst returns false and the cursor is empty; closing the cursor is
		// left to the caller.
		row.moveToFirst();
		return row;
	}
}
