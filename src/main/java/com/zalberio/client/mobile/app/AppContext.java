/*
 * Holds process-wide Android handles and storage paths in static fields, so other classes can
 * reach them without a Context. init fills every field from the application context. It also
 * registers the media-button component and the screen-on and headset-plug receivers. init must run
 * before any getter, because the getters dereference fields that stay null until then;
 * AppManager.onCreate calls it at startup.
 */
package com.zalberio.client.mobile.app;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.zalberio.client.mobile.app.service.HeadsetPlugReceiver;
import com.zalberio.client.mobile.app.service.ScreenOnReceiver;
import com.zalberio.client.mobile.app.service.RemoteControlReceiver;
import com.zalberio.client.mobile.app.storage.StoragePaths;

import java.io.File;

public class AppContext {
	public static Context context;
	public static ContentResolver contentResolver;
	public static Resources resources;
	public static TelephonyManager telephonyManager;
	public static AudioManager audioManager;
	public static ComponentName mediaButtonReceiver;
	public static DisplayMetrics displayMetrics;
	public static Display display;

	public static String ringtonesRoot;
	public static String notificationsRoot;
	public static String alarmsRoot;
	public static String ringtonesDir;
	public static String notificationsDir;
	public static String alarmsDir;
	public static volatile int mountCount;
	public static volatile int scanCount;
	public static volatile boolean rescanPending = false;

	/**
	 * Reads the metrics that init filled; a call before init throws a NullPointerException.
	 */
	public static int getScreenWidth() {
		return displayMetrics.widthPixels;
	}

	public static int getScreenHeight() {
		return displayMetrics.heightPixels;
	}


	public static DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}

	/**
	 * Resolves through the stored application context, so it also needs init to have run.
	 */
	public static String getString(int resourceId) {
		return context.getString(resourceId);
	}

	public static boolean isEnabled() {
		return false;
	}

	/**
	 * Registers the receiver again on each resume; the null checks turn a call made before init
	 * into a no-op instead of a crash.
	 */
	public static void onActivityResumed() {
		if (audioManager != null && mediaButtonReceiver != null) {
			audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
		}
	}

	public static void init(Context applicationContext) {
		// Stored first because every following lookup is made through it.
		AppContext.context = applicationContext;
		contentResolver = AppContext.context.getContentResolver();
		resources = AppContext.context.getResources();
		telephonyManager = (TelephonyManager) AppContext.context.getSystemService(Context.TELEPHONY_SERVICE);
		audioManager = (AudioManager) AppContext.context.getSystemService(Context.AUDIO_SERVICE);

		// Names the RemoteControlReceiver class in this package so the audio manager can route
		// media-button events to it.
		mediaButtonReceiver = new ComponentName(AppContext.context.getPackageName(), RemoteControlReceiver.class.getName());
		audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);

		// getMetrics writes into the object it is given, so the instance must exist before the
		// call.
		displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) AppContext.context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		display.getMetrics(displayMetrics);

		// Registered on the application context, so the receivers are tied to the process rather
		// than to an activity.
		AppContext.context.registerReceiver(new ScreenOnReceiver(), new IntentFilter(Intent.ACTION_SCREEN_ON));
		AppContext.context.registerReceiver(new HeadsetPlugReceiver(), new IntentFilter(Intent.ACTION_HEADSET_PLUG));

		// Expects at least three entries, taken in the order ringtones, notifications, alarms;
		// fewer would throw ArrayIndexOutOfBoundsException.
		String[] paths = StoragePaths.getPaths();
		ringtonesRoot = paths[0];
		notificationsRoot = paths[1];
		alarmsRoot = paths[2];

		// getDir creates the private directory when it is absent; if it still does not exist, the
		// field is left null. The trailing slash lets callers append a file name directly.
		File file = AppContext.context.getDir("ringtones", Context.MODE_PRIVATE);
		if (file.exists()) {
			ringtonesDir = file.getPath() + "/";
		}

		file = AppContext.context.getDir("notifications", Context.MODE_PRIVATE);
		if (file.exists()) {
			notificationsDir = file.getPath() + "/";
		}

		file = AppContext.context.getDir("alarms", Context.MODE_PRIVATE);
		if (file.exists()) {
			alarmsDir = file.getPath() + "/";
		}
	}
}
