package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.zalberio.client.mobile.app.activity.MainPlayerActivity;
import com.zalberio.client.mobile.app.service.MainPlayerService;

import device.Device;

/** What the player-menu and library-menu tests share: a copy of the music, playing a song, menus, toasts, media store rows. */
abstract class PlayerMenus extends AppTest {

	/** Taps the song in the library's Songs tab: the player opens and plays it. */
	static MainPlayerActivity play(String title) {
		tap(find("Songs"));
		tap(find(title));
		assertTrue(Device.runUntil(() -> Device.top() instanceof MainPlayerActivity && MainPlayerService.playState == 202
				&& title.equals(MainPlayerService.currentTrack.title), 15000));
		return (MainPlayerActivity) Device.top();
	}

	/** Long-presses the player's title area and picks the row of its menu that shows text. */
	static void playerMenu(String text) {
		longPress(Device.top().findViewById(R.id.player_top_main_relative_layout));
		tap(row(text));
	}

	/** The clickable row of the dialog on screen that shows text. */
	static View row(String text) {
		View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		while (view != null && !view.isClickable()) view = (View) view.getParent();
		return view;
	}

	static boolean toasted(String text, long maxMs) {
		return Device.runUntil(() -> ShadowToast.showedToast(text), maxMs);
	}

	/** Copies a music folder beside the device's storage (a delete test must not reach the shipped files). */
	static File copy(Path from, String name) throws IOException {
		Path to = Environment.getExternalStorageDirectory().toPath().resolveSibling(name);
		try (Stream<Path> files = Files.walk(from)) {
			for (Path file : (Iterable<Path>) files::iterator)
				Files.copy(file, to.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
		return to.toFile();
	}

	static void launchOn(File music) throws IOException {
		Device.install();
		Device.mount(music);
		Device.launch(1500);
		accept();
	}

	/** Long-presses the row, picks Delete and confirms: the toast tells the outcome. */
	static void delete(String row, String toast) {
		longPress(find(row));
		tap(row("Delete"));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_button_ok));
		assertTrue(toast, toasted(toast, 10000));
	}

	/** The media store's audio row whose column is value, on its first row; none: no row. */
	static Cursor audio(String column, String value, String... columns) {
		Cursor row = Device.app().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
				column + "=?", new String[] {value}, null);
		row.moveToFirst();
		return row;
	}
}
