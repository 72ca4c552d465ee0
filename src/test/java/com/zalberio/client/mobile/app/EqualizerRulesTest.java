/*
 * Checks, without the UI, how MainPlayerService.applyEqualizerPreset turns a preset number into
 * band levels or a device preset, and how EqualizerPresets maps each number to a name and its gain
 * tables. Each equalizer test first builds a fake device with the helper below, which also
 * installs it as the service's static equalizer, and only then applies a preset. The last test
 * reads the tables directly.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertEquals;

import android.media.audiofx.Equalizer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zalberio.client.mobile.app.model.EqualizerPresets;
import com.zalberio.client.mobile.app.service.MainPlayerService;

/** How a preset reaches the device's equalizer: its gains scaled to the device's range, by its band count, or the device's own preset. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerRulesTest {

	/**
	 * Builds an equalizer that reports bands bands, presets presets and the symmetric level range
	 * minLevel..-minLevel, so -1200 gives -1200..1200. It also makes this the equalizer the
	 * service applies presets to, and returns it so a test can read the levels back.
	 */
	static Equalizer equalizer(short bands, short presets, short minLevel) throws Exception {
		Equalizer equalizer = new Equalizer(0, 1);
		// Robolectric's equalizer has 5 bands, no level range and no presets: the device's are set here.
		Field numBands = Equalizer.class.getDeclaredField("mNumBands");
		numBands.setAccessible(true);
		numBands.set(equalizer, bands);
		equalizer.setParameter(new int[] {Equalizer.PARAM_GET_NUM_OF_PRESETS}, new short[] {presets});
		equalizer.setParameter(new int[] {Equalizer.PARAM_LEVEL_RANGE}, new short[] {minLevel, (short) -minLevel});
		return MainPlayerService.equalizer = equalizer;
	}

	@Test
	public void gainsAreScaledToTheDeviceLevelRange() throws Exception {
		// The tables' gains fit a -1500..1500 mB range, which the six-band test and EqualizerTest
		// apply unscaled. On a -1200..1200 device each gain is divided by 1500 / 1200 = 1.25, so a
		// table gain of 500 is expected as 400.
		Equalizer equalizer = equalizer((short) 5, (short) 0, (short) -1200);
		// Preset 5 is Heavy Metal, as the name test below pairs that number with that name.
		MainPlayerService.applyEqualizerPreset((short) 5);
		for (short band = 0; band < 5; band++)
			assertEquals((short) (EqualizerPresets.heavyMetalBands5[band] / 1.25f), equalizer.getBandLevel(band));
	}

	@Test
	public void aSixBandDeviceGetsTheSixBandTable() throws Exception {
		// With six bands the six-band table is used, and the -1500 range needs no scaling, so each
		// level equals its table gain exactly.
		Equalizer equalizer = equalizer((short) 6, (short) 0, (short) -1500);
		MainPlayerService.applyEqualizerPreset((short) 5);
		for (short band = 0; band < 6; band++)
			assertEquals(EqualizerPresets.heavyMetalBands6[band], equalizer.getBandLevel(band));
	}

	@Test
	public void aDeviceWithPresetsUsesItsOwnOrElseItsFirst() throws Exception {
		// The device has four presets. Number 3 is below 4 and goes to the device as is, while 7
		// is out of its range, so the device's first preset, 0, is used instead.
		Equalizer equalizer = equalizer((short) 5, (short) 4, (short) -1500);
		MainPlayerService.applyEqualizerPreset((short) 3);
		assertEquals(3, equalizer.getCurrentPreset());
		MainPlayerService.applyEqualizerPreset((short) 7);
		assertEquals(0, equalizer.getCurrentPreset());
	}

	@Test
	public void eachPresetNameHasItsOwnBands() {
		Object[][] presets = {{"Normal", EqualizerPresets.normalBands5, EqualizerPresets.normalBands6},
				{"Classical", EqualizerPresets.classicalBands5, EqualizerPresets.classicalBands6},
				{"Dance", EqualizerPresets.danceBands5, EqualizerPresets.danceBands6},
				{"Flat", EqualizerPresets.flatBands5, EqualizerPresets.flatBands6},
				{"Folk", EqualizerPresets.folkBands5, EqualizerPresets.folkBands6},
				{"Heavy Metal", EqualizerPresets.heavyMetalBands5, EqualizerPresets.heavyMetalBands6},
				{"Hip Hop", EqualizerPresets.hipHopBands5, EqualizerPresets.hipHopBands6},
				{"Jazz", EqualizerPresets.jazzBands5, EqualizerPresets.jazzBands6},
				{"Pop", EqualizerPresets.popBands5, EqualizerPresets.popBands6},
				{"Rock", EqualizerPresets.rockBands5, EqualizerPresets.rockBands6},
				{"Normal", EqualizerPresets.normalBands5, EqualizerPresets.normalBands6}};
		// Index 10 is Custom; an unknown number (here 10's slot stands for 11) falls back to Normal.
		for (int preset = 0; preset < presets.length; preset++) {
			int number = preset == 10 ? 11 : preset;
			// getPresetName and getBandGain take the same number, so a row's name and both of its
			// tables are checked in one pass.
			assertEquals(presets[preset][0], EqualizerPresets.getPresetName(number));
			for (int band = 0; band < 6; band++) {
				// The five-band table is checked only for bands 0 to 4; the last argument picks
				// the six-band table.
				if (band < 5) assertEquals(((int[]) presets[preset][1])[band], EqualizerPresets.getBandGain(number, band, false));
				assertEquals(((int[]) presets[preset][2])[band], EqualizerPresets.getBandGain(number, band, true));
			}
		}
		assertEquals("Custom", EqualizerPresets.getPresetName(10));
		// Custom is checked on its sixth band only, since the loop above never reaches number 10.
		assertEquals(EqualizerPresets.customBands6[5], EqualizerPresets.getBandGain(10, 5, true));
	}
}
