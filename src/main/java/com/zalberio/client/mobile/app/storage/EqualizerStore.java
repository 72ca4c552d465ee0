/*
 * Saves the equalizer settings held in MainPlayerService.eqSettings and reads them back under one
 * file key. Whenever no settings exist, the five custom preset bands from
 * EqualizerPresets.customBands5 are used instead. load returns the stored object, or a default
 * built from those bands.
 */
package com.zalberio.client.mobile.app.storage;

import android.content.Context;

import com.zalberio.client.mobile.app.model.EqualizerPresets;
import com.zalberio.client.mobile.app.model.EqualizerSettings;
import com.zalberio.client.mobile.app.service.MainPlayerService;

/**
 * Sauvegarde et chargement de l'egaliseur personnalise.
 */
public class EqualizerStore {

	/** Contexte */
	private Context context = null;
	
	/**
	 * Ctor.
	 * @param context
	 */
	public EqualizerStore(Context context) {
		this.context = context;
	}
	
	/**
	 * Sauvegarde l'egaliseur actuel.
	 */
	public synchronized void save() {
		
		EqualizerSettings eq = MainPlayerService.eqSettings;
		
		// With no active settings, the preset bands are written instead, so a later load gets the
		// same values as the load default.
		if(eq == null) {
			eq = new EqualizerSettings();
			eq.band1 = EqualizerPresets.customBands5[0];
			eq.band2 = EqualizerPresets.customBands5[1];
			eq.band3 = EqualizerPresets.customBands5[2];
			eq.band4 = EqualizerPresets.customBands5[3];
			eq.band5 = EqualizerPresets.customBands5[4];
		}
		
		ObjectFiles.write("custom_equalizer_data_table_zalberio", context, eq);
	}
	
	/**
	 * Charge le dernier egaliseur (par defaut l'egaliseur personnalise predefini).
	 * @return
	 */
	public EqualizerSettings load() {
		
		EqualizerSettings defaultValue = new EqualizerSettings();
		defaultValue.band1 = EqualizerPresets.customBands5[0];
		defaultValue.band2 = EqualizerPresets.customBands5[1];
		defaultValue.band3 = EqualizerPresets.customBands5[2];
		defaultValue.band4 = EqualizerPresets.customBands5[3];
		defaultValue.band5 = EqualizerPresets.customBands5[4];
		
		// ObjectFiles.read falls back to defaultValue when the file is missing, empty or
		// unreadable.
		EqualizerSettings settings = (EqualizerSettings)ObjectFiles.read("custom_equalizer_data_table_zalberio", context, defaultValue);
		return settings;
	}
}
