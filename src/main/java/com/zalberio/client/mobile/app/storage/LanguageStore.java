/*
 * Reads the stored language code, with a default taken from the device locale; nothing in this
 * class writes that file.
 */
package com.zalberio.client.mobile.app.storage;

import android.content.Context;

import com.zalberio.client.mobile.app.model.NameHolder;

import java.util.Locale;

/**
 * Sauvegarde et chargement de la langue.
 */
public class LanguageStore {

	/** Contexte */
	private Context context = null;

	/**
	 * Ctor.
	 * @param context
	 */
	public LanguageStore(Context context) {
		this.context = context;
	}

	/**
	 * Charge la langue.
	 * @return
	 */
	public NameHolder load() {
		
		NameHolder defaultValue = new NameHolder();
		String lang = Locale.getDefault().getLanguage();
		
		// Only six locale prefixes map to their own code, so any other language, for example "pt",
		// keeps "en".
		defaultValue.text = "en";
		
		if(lang.startsWith("de")){
			defaultValue.text = "de";
		}else if(lang.startsWith("es")){
			defaultValue.text = "es";
		}else if(lang.startsWith("fr")){
			defaultValue.text = "fr";
		}else if(lang.startsWith("it")){
			defaultValue.text = "it";
		}else if(lang.startsWith("ru")){
			defaultValue.text = "ru";
		}else if(lang.startsWith("uk")){
			defaultValue.text = "uk";
		}
		
		// The locale-based default is used only when the stored file is missing, empty or
		// unreadable.
		NameHolder holder = (NameHolder)ObjectFiles.read("language_data_table_zalberio", context, defaultValue);
		return holder;
	}
}
