/*
 * Drives the equalizer screen end to end: a song plays, the screen opens from the player, and a
 * preset, a band drag, bass, virtualizer and volume are checked on the service's effects, on the
 * music stream and in the stores. The steps depend on their order: the band drag starts from
 * Rock's levels, and the saved-state check needs every earlier drag. bar and drag feed touches
 * into the screen's seek bars, and effect reads the service's private static effect fields by
 * reflection.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.zalberio.client.mobile.app.activity.MainPlayerActivity;
import com.zalberio.client.mobile.app.activity.MainPlayerEqualizerActivity;
import com.zalberio.client.mobile.app.model.EqualizerPresets;
import com.zalberio.client.mobile.app.model.EqualizerSettings;
import com.zalberio.client.mobile.app.model.PlayerState;
import com.zalberio.client.mobile.app.service.MainPlayerService;

import device.Device;

public class EqualizerTest extends Playing {

	@Test
	public void presetsBandsBassVirtualizerAndVolumeReachTheDeviceAndAreSaved() throws Exception {
		start();
		play("Sunrise");
		Equalizer equalizer = MainPlayerService.equalizer;
		// Robolectric's equalizer has no band level range; a device's is -1500..1500 mB.
		equalizer.setParameter(new int[] {Equalizer.PARAM_LEVEL_RANGE}, new short[] {-1500, 1500});
		open(view(R.id.player_equalizer_image_view), MainPlayerEqualizerActivity.class);
		TextView presets = view(R.id.music_equalizer_presets_button);

		tap(presets);
		// Picking a preset applies its five-band table unscaled, because the range set above
		// matches the tables' ±1500.
		pick("Rock");
		ShadowDialog.getLatestDialog().onBackPressed();
		assertEquals("Rock", presets.getText().toString());
		for (short band = 0; band < 5; band++)
			assertEquals(EqualizerPresets.rockBands5[band], equalizer.getBandLevel(band));

		// The second band dragged a quarter of the way down from the top: about +750 mB.
		SeekBar band = bar(R.id.music_equalizer_2_progress_linear_layout);
		// x is the full width, so the finger starts at the left edge (see drag); a y of a quarter
		// of the height sets the level.
		drag(band, band.getWidth(), band.getHeight() / 4);
		// Progress runs from 0 at the range's minimum, so subtracting 1500 gives the level in mB:
		// a progress of 2250 is +750.
		short level = (short) (band.getProgress() - 1500);
		assertTrue("" + level, level > 500 && level < 1000);
		// Moving one band turns the preset into Custom, number 10, while the untouched bands keep
		// Rock's gains.
		assertEquals("Custom", presets.getText().toString());
		assertEquals(10, MainPlayerService.eqPreset);
		assertEquals(level, equalizer.getBandLevel((short) 1));
		assertEquals(EqualizerPresets.rockBands5[0], equalizer.getBandLevel((short) 0));

		SeekBar bass = bar(R.id.music_equalizer_bas_seek_bar_linear_layout);
		drag(bass, bass.getWidth() / 4, bass.getHeight() / 2);
		SeekBar virtualizer = bar(R.id.music_equalizer_virtualizer_seek_bar_linear_layout);
		drag(virtualizer, bass.getWidth() * 3 / 4, bass.getHeight() / 2);
		SeekBar volume = bar(R.id.music_equalizer_volume_seek_bar_linear_layout);
		drag(volume, volume.getWidth(), volume.getHeight() / 2);
		// Bass is dragged to a quarter of the width and the virtualizer to three quarters, so bass
		// must be above zero and below the virtualizer.
		assertTrue(bass.getProgress() > 0 && bass.getProgress() < virtualizer.getProgress());
		assertEquals(bass.getProgress(), ((BassBoost) effect("bassBoost")).getRoundedStrength());
		assertEquals(virtualizer.getProgress(), ((Virtualizer) effect("virtualizer")).getRoundedStrength());
		assertEquals(AppContext.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
				AppContext.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

		// After a restart the stores give back the same equalizer.
		assertTrue(Device.runUntil(() -> {
			PlayerState state = AppManager.playerStore.loadState();
			return state.getSettingOne() == 10 && state.getSettingTwo() == bass.getProgress()
					&& state.getSettingThree() == virtualizer.getProgress();
		}, 10000));
		// The equalizer store keeps one level per band: band1 and band5 keep Rock's gains, and
		// band2 holds the dragged level.
		EqualizerSettings saved = AppManager.equalizerStore.load();
		assertEquals(EqualizerPresets.rockBands5[0], saved.band1);
		assertEquals(level, saved.band2);
		assertEquals(EqualizerPresets.rockBands5[4], saved.band5);

		// The effects, made on the audio session of Nightfall's player, go on into the next track when it follows
		// without a gap.
		back(MainPlayerActivity.class);
		// Previous from Sunrise gives Nightfall at 2 of 4. Seeking it to 90–97% then lets it run
		// out into Sunrise at 3 of 4.
		tap(R.id.player_bottom_control_first_image_view);
		playing("Nightfall", 2, 4);
		// The session id is read while Nightfall plays and compared after Sunrise follows; it must
		// not change across the gapless change.
		int session = ((MediaPlayer) effect("mediaPlayer")).getAudioSessionId();
		assertTrue(Device.runUntil(() -> MainPlayerService.playPosition > 0, 10000));
		seek(0.9f, 0.97f);
		playing("Sunrise", 3, 4);
		assertEquals(session, ((MediaPlayer) effect("mediaPlayer")).getAudioSessionId());
	}

	/**
	 * The panel is a layout whose first child is the seek bar itself.
	 */
	static SeekBar bar(int panel) {
		return (SeekBar) ((ViewGroup) view(panel)).getChildAt(0);
	}

	/** A finger put on the bar's far side and moved to x, y. */
	static void drag(View bar, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// The finger goes down on the half away from x: for x in the left half it starts at the
		// right edge, otherwise at the left edge, so the move always crosses the bar.
		int from = x < bar.getWidth() / 2 ? bar.getWidth() : 0;
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
		// Lets the device run 300 ms so the bar's listeners and the service act before the test
		// reads their results.
		Device.run(300);
	}

	static Object effect(String name) throws Exception {
		Field field = MainPlayerService.class.getDeclaredField(name);
		field.setAccessible(true);
		// get(null) works only for a static field; a wrong name throws NoSuchFieldException and
		// fails the test.
		return field.get(null);
	}
}
