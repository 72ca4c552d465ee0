package com.zalberio.client.mobile.app.storage;

import android.os.Environment;

import java.io.File;

/**
 * Repertoire de stockage des sonneries de notications, de telephone et d'alarme.
 */
public class StoragePaths {

	/** Parametres de sonnerie (externe) */
	private static String ringtonesDir = "";
    private static String notificationsDir = "";
    private static String alarmsDir = "";
	
	/**
	 * Renvoie la liste des chemins.
	 * @return
	 */
	public static String[] getPaths() {
		
		// Each call resolves the three public directories again and creates any that are missing,
		// so the paths follow the current external storage.
		initRingtonesDir();
        initNotificationsDir();
        initAlarmsDir();
        
        // The order is ringtones, notifications, alarms. Each path ends with a slash, so a file
        // name can be appended directly.
        return new String[] { ringtonesDir, notificationsDir, alarmsDir };
    }
	
	/**
	 * Initialise le chemin vers Ringtones/.
	 */
    private static void initRingtonesDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
        if (!dir.exists()) dir.mkdirs();
        ringtonesDir = dir.getPath() + "/";
    }

    /**
     * Initialise le chemin vers Notifications/.
     */
    private static void initNotificationsDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS);
        if (!dir.exists()) dir.mkdirs();
        notificationsDir = dir.getPath() + "/";
    }

    /**
     * Initialise le chemin vers Alarms/.
     */
    private static void initAlarmsDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS);
        if (!dir.exists()) dir.mkdirs();
        alarmsDir = dir.getPath() + "/";
    }
}
