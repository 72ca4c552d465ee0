/*
 * Equalizer screen with five vertical band sliders over -1500 to 1500, a button opening a list of
 * eleven presets, and horizontal sliders for music-stream volume, bass boost and virtualizer
 * strength. Initial values come from MainPlayerService's static eqPreset, bassStrength and
 * virtualizerStrength and from the AudioManager. A user move on any slider writes back to the
 * service or the audio manager and then saves player state through AppManager.playerStore. Moving
 * a band switches to preset 10 and copies all band levels into the EqualizerPresets custom arrays.
 * onResume and the volume keys keep the volume bar in step with the stream volume.
 */
package com.zalberio.client.mobile.app.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.model.EqualizerPresets;
import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.panel.CheckableItemView;
import com.zalberio.client.mobile.app.panel.EqualizerView;
import com.zalberio.client.mobile.app.panel.HorizontalSeekBar;
import com.zalberio.client.mobile.app.panel.VerticalSeekBar;
import com.zalberio.client.mobile.app.ui.Dimens;
import com.zalberio.client.mobile.app.service.MainPlayerService;

import java.util.Timer;
import java.util.Vector;

/**
 * The equalizer window, with five band sliders, a preset chooser and
 * volume, bass boost and virtualizer controls.
 */
public class MainPlayerEqualizerActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Band bounds: the sliders run from 0 to maxLevel - minLevel, which is 3000, and a level is
	 * progress + minLevel, so progress 1800 means level 300.
	 */
	private short minLevel;
	private short maxLevel;
	/**
	 * Last level taken for each band, filled from the preset in onCreate and from the sliders when
	 * a band is moved.
	 */
	private short[] bandLevels;
	private short bassLevel;
	private short virtualizerLevel;
	/**
	 * Volume in stream steps; the volume bar works in steps times 100, so progress 700 means step
	 * 7.
	 */
	private int currentVolume;
	private int maxVolume;
	private VerticalSeekBar[] bandBars;
	private SeekBar volumeBar;
	private SeekBar bassBar;
	private SeekBar virtualizerBar;
	private AudioManager audioManager;
	private Button presetsButton;
	/**
	 * Preset names indexed 0 to 10 by the same number used for eqPreset.
	 */
	private Vector presetNames;
	private LinearLayout dropDownLayout;
	private Dialog presetDialog;
	/**
	 * Rows of the open preset list in preset order, so elementAt(eqPreset) finds the row currently
	 * checked.
	 */
	private Vector presetViews;

	/**
	 * (non-Javadoc) @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lastCode = -33;
		// Setup runs only when pushAndStart returns true.
		if (ActivityStack.pushAndStart(this)) {
			setContentView(new EqualizerView(this));
			try {
				short preset = MainPlayerService.eqPreset;
				minLevel = -1500;
				maxLevel = 1500;
				bandBars = new VerticalSeekBar[5];
				bandLevels = new short[5];
				for (short idx = 0; idx < 5; idx++) {
					int bandId = -1;
					int layoutId = -1;
					switch (idx) {
					case 0:
						bandId = R.id.music_equalizer_1_progress_bar;
						layoutId = R.id.music_equalizer_1_progress_linear_layout;
						break;
					case 1:
						bandId = R.id.music_equalizer_2_progress_bar;
						layoutId = R.id.music_equalizer_2_progress_linear_layout;
						break;
					case 2:
						bandId = R.id.music_equalizer_3_progress_bar;
						layoutId = R.id.music_equalizer_3_progress_linear_layout;
						break;
					case 3:
						bandId = R.id.music_equalizer_4_progress_bar;
						layoutId = R.id.music_equalizer_4_progress_linear_layout;
						break;
					case 4:
						bandId = R.id.music_equalizer_5_progress_bar;
						layoutId = R.id.music_equalizer_5_progress_linear_layout;
						break;
					}
					if (bandId == -1) {
						break;
					}
					LinearLayout bandPanel = (LinearLayout) findViewById(layoutId);
					// The container is emptied so the slider made here is its only child.
					bandPanel.removeAllViews();
					bandBars[idx] = new VerticalSeekBar(this);
					bandBars[idx].setOnSeekBarChangeListener(this);
					bandPanel.addView(bandBars[idx]);
					bandBars[idx].setMax((maxLevel - minLevel));
					// The band's gain for the current preset becomes the slider position, e.g.
					// gain -300 gives progress 1200.
					int presetLevel = EqualizerPresets.getBandGain(preset, idx, false);
					bandBars[idx].setProgress(presetLevel - minLevel);
					bandLevels[idx] = (short) presetLevel;
				}
				// Index 10 is the preset switched to when a band is moved by hand.
				presetNames = new Vector(11);
				for (short idx = 0; idx < 11; idx++) {
					presetNames.add(EqualizerPresets.getPresetName(idx));
				}
				presetsButton = (Button) findViewById(R.id.music_equalizer_presets_button);
				presetsButton.setText((CharSequence) presetNames.elementAt(preset));
				presetsButton.setOnClickListener(this);
				audioManager = AppContext.audioManager;
				LinearLayout volumePanel = (LinearLayout) findViewById(R.id.music_equalizer_volume_seek_bar_linear_layout);
				volumePanel.removeAllViews();
				volumeBar = new HorizontalSeekBar(this, (Dimens.count + (4 * Dimens.twoDp)));
				volumeBar.setOnSeekBarChangeListener(this);
				volumePanel.addView(volumeBar);
				// The hardware volume keys adjust the music stream while this screen is shown.
				setVolumeControlStream(AudioManager.STREAM_MUSIC);
				maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				// Scaled by 100: with 15 steps the bar runs from 0 to 1500, and onProgressChanged
				// divides by 100 to get a step back.
				volumeBar.setMax(maxVolume * 100);
				volumeBar.setProgress(currentVolume * 100);
				// Bass boost parameters.
				bassLevel = MainPlayerService.bassStrength;
				LinearLayout bassPanel = (LinearLayout) findViewById(R.id.music_equalizer_bas_seek_bar_linear_layout);
				bassPanel.removeAllViews();
				bassBar = new HorizontalSeekBar(this, (Dimens.count + (4 * Dimens.twoDp)));
				// Bass and virtualizer bars run from 0 to 1000 and take the stored strength
				// directly as progress.
				bassBar.setMax(1000);
				bassBar.setProgress(bassLevel);
				bassPanel.addView(bassBar);
				bassBar.setOnSeekBarChangeListener(this);
				// Virtualizer parameters.
				virtualizerLevel = MainPlayerService.virtualizerStrength;
				LinearLayout virtualizerPanel = (LinearLayout) findViewById(R.id.music_equalizer_virtualizer_seek_bar_linear_layout);
				virtualizerPanel.removeAllViews();
				virtualizerBar = new HorizontalSeekBar(this, (Dimens.count + (4 * Dimens.twoDp)));
				virtualizerBar.setMax(1000);
				virtualizerBar.setProgress(virtualizerLevel);
				virtualizerPanel.addView(virtualizerBar);
				virtualizerBar.setOnSeekBarChangeListener(this);
			} 
			catch (Throwable t) {
				// Close the window if the equalizer can't be set up.
				finish();
			}
		}
	}

	/* (non-Javadoc) @see android.app.Activity#onResume() */
	@Override
	protected void onResume() {
		// Re-sync the audio stream volume.
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeBar.setProgress(currentVolume * 100);
		super.onResume();
	}

	/* (non-Javadoc) @see android.app.Activity#onKeyDown(int, android.view.KeyEvent) */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume-up key moves the volume bar.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// Moves the bar one step, clamped to 0..maxVolume; the key event still goes on to
			// super.onKeyDown. setProgress made in code reports fromUser false, so
			// onProgressChanged does not set the stream volume from it.
			currentVolume += 1;
			if (currentVolume > maxVolume) {
				currentVolume = maxVolume;
			}
			volumeBar.setProgress(currentVolume * 100);
		}
		// Volume-down key moves the volume bar.
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			currentVolume -= 1;
			if (currentVolume < 0) {
				currentVolume = 0;
			}
			volumeBar.setProgress(currentVolume * 100);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Re-reads the music stream volume into the volume bar.
	 */
	final void syncVolumeBar() {
		// Reads the stream volume from the audio manager instead of counting steps, then asks the
		// stack to refresh if it is ready.
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeBar.setProgress(currentVolume * 100);
		ActivityStack.refreshIfReady();
	}

	/**
	 * Opens the preset chooser, or applies the preset picked in it.
	 */
	@Override
	protected void handleClick(View v) {
		super.handleClick(v);
		if (v == presetsButton) {
			// A new list is inflated each time the button is pressed, and presetViews is rebuilt
			// to match it.
			dropDownLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.equalizer_drop_down_box, null);
			LinearLayout innerLayout = (LinearLayout) dropDownLayout.findViewById(R.id.equalizer_drop_down_main_linear_layout);
			innerLayout.removeAllViews();
			presetViews = new Vector();
			for (int i = 0; i < presetNames.size(); i++) {
				String name = (String) presetNames.elementAt(i);
				CheckableItemView view = new CheckableItemView(this, i, name);
				// The view id is set to the preset index so the row branch below reads the preset
				// number through getId.
				view.setId(i);
				presetViews.add(view);
				if (MainPlayerService.eqPreset == i) {
					view.setChecked(true);
				} else {
					view.setChecked(false);
				}
				innerLayout.addView(view);
			}
			presetDialog = new Dialog(this, R.style.ZoomDialog);
			presetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			presetDialog.setContentView(dropDownLayout);
			presetDialog.setCancelable(true);
			presetDialog.setOnDismissListener(new EqualizerDismissListener(this));
			presetDialog.setOnCancelListener(new EqualizerCancelListener(this));
			Window window = presetDialog.getWindow();
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			presetDialog.show();
			// A one-shot EqualizerTimeoutTask runs 77 ms after the dialog is shown and receives
			// the timer it runs on.
			Timer timer = new Timer();
			timer.schedule(new EqualizerTimeoutTask(this, timer), 77);
		}
		else if (v instanceof CheckableItemView) {
			// A click from a preset row; presetViews must already hold the rows, which happens
			// only after the list was opened from presetsButton.
			int index = ((CheckableItemView) v).getId();
			int selected = MainPlayerService.eqPreset;
			// eqPreset still holds the old preset here, so its row is unchecked and the chosen row
			// checked; picking the same preset leaves the checks as they are.
			if (index != selected) {
				CheckableItemView previous = (CheckableItemView) presetViews.elementAt(selected);
				previous.setChecked(false);
				previous.invalidate();
				CheckableItemView current = (CheckableItemView) presetViews.elementAt(index);
				current.setChecked(true);
				current.invalidate();
			}
			presetsButton.setText((CharSequence) presetNames.elementAt(index));
			// The service applies the preset, player state is saved, and each band bar is then set
			// from the preset now in eqPreset.
			MainPlayerService.applyEqualizerPreset((short) index);
			AppManager.playerStore.saveState(false, false, false, false, true);
			short idx = 0;
			for (idx = 0; idx < bandBars.length; idx++) {
				int bandLevel = EqualizerPresets.getBandGain(MainPlayerService.eqPreset, idx, false);
				// setProgress from code reports fromUser false, so these moves do not reach the
				// custom-preset branch of onProgressChanged.
				bandBars[idx].setProgress(bandLevel - minLevel);
			}
		}
		// The refresh request runs for every click, including clicks handled by neither branch.
		ActivityStack.refreshIfReady();
	}

	/**
	 * (non-Javadoc) @see
	 * android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags act; bars moved by code in onCreate, onResume, the volume keys and
		// preset selection are ignored.
		if (fromUser) {
			if (seekBar == volumeBar) {
				// Integer division drops part steps, so progress 749 sets volume step 7.
				currentVolume = volumeBar.getProgress() / 100;
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				AppManager.playerStore.saveState(false, false, false, false, true);
			} 
			else if (seekBar == bassBar) {
				// Progress from 0 to 1000 fits in a short; it is stored in the service field,
				// applied, and saved.
				bassLevel = (short) bassBar.getProgress();
				MainPlayerService.bassStrength = bassLevel;
				MainPlayerService.setBassBoostStrength(bassLevel);
				AppManager.playerStore.saveState(false, false, false, false, true);
			}
			else if (seekBar == virtualizerBar) {
				virtualizerLevel = (short) virtualizerBar.getProgress();
				MainPlayerService.virtualizerStrength = virtualizerLevel;
				MainPlayerService.setVirtualizerStrength(virtualizerLevel);
				AppManager.playerStore.saveState(false, false, false, false, true);
			}
			else {
				// A moved band switches to the custom preset.
				presetsButton.setText(EqualizerPresets.getPresetName(10));
				for (int i = 0; i < bandBars.length; i++) {
					// All five bands are read again, not only the moved one; progress 2100 gives
					// level 600. customBands5 gets the levels at 0 to 4, while customBands6 is
					// shifted by one and its slot 0 copies band 0, so a first band of 600 sets
					// both customBands6[0] and [1] to 600.
					int levelTenths = (bandBars[i].getProgress() + minLevel);
					EqualizerPresets.customBands6[i + 1] = EqualizerPresets.customBands5[i] = bandLevels[i] = (short) levelTenths;
					if (i == 0) {
						EqualizerPresets.customBands6[i] = EqualizerPresets.customBands6[i + 1];
					}
				}
				// The custom arrays are filled before preset 10 is applied and the state saved.
				MainPlayerService.applyEqualizerPreset((short) 10);
				AppManager.playerStore.saveState(false, false, false, false, true);
			}
		}
	}

	/**
	 * (non-Javadoc) @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * (non-Javadoc) @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	/* (non-Javadoc) @see com.zalberio.client.mobile.app.activity.BaseActivity#hasSearch() */
	@Override
	protected boolean hasSearch() {
		return false;
	}
	
	/* (non-Javadoc) @see com.zalberio.client.mobile.app.activity.BaseActivity#refreshNowPlaying() */
	@Override
	public void refreshNowPlaying() {
		// The null checks cover fields left unset when pushAndStart refused creation.
		super.refreshNowPlaying();
		if (presetsButton != null)
			presetsButton.invalidate();
		for (int i=0; bandBars != null && i<bandBars.length; i++)
			bandBars[i].invalidate();
		if (volumeBar != null)
			volumeBar.invalidate();
		if (bassBar != null)
			bassBar.invalidate();
		if (virtualizerBar != null)
			virtualizerBar.invalidate();
	}
	
	/* (non-Javadoc) @see com.zalberio.client.mobile.app.activity.BaseActivity#onBackPressed() */
	@Override
	public void onBackPressed() {
		// Back finishes with fade animations instead of using BaseActivity's back handling.
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
