/*
 * Application subclass that boots the app. onCreate starts logging and the task queue and
 * initialises AppContext. It then builds each preference store and loads its model into a static
 * field that the rest of the code reads. The stores take AppContext.context, so AppContext.init
 * has to precede them. Finally it installs the player listener and, when the saved settings show
 * the disclaimer was accepted, dispatches the first command.
 */
package com.zalberio.client.mobile.app;

import android.app.Application;

import com.zalberio.client.mobile.app.dispatch.CommandDispatcher;
import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.logging.AppLogger;
import com.zalberio.client.mobile.app.logging.LogLevel;
import com.zalberio.client.mobile.app.model.EnabledFlag;
import com.zalberio.client.mobile.app.model.NameHolder;
import com.zalberio.client.mobile.app.model.PersonalSettings;
import com.zalberio.client.mobile.app.model.PlaylistManager;
import com.zalberio.client.mobile.app.model.RecordInfo;
import com.zalberio.client.mobile.app.model.Selection;
import com.zalberio.client.mobile.app.model.SyncState;
import com.zalberio.client.mobile.app.model.VisibleFlag;
import com.zalberio.client.mobile.app.storage.AutoUpdatingStore;
import com.zalberio.client.mobile.app.storage.EncodingStore;
import com.zalberio.client.mobile.app.storage.EqualizerStore;
import com.zalberio.client.mobile.app.storage.GaplessStore;
import com.zalberio.client.mobile.app.storage.LanguageStore;
import com.zalberio.client.mobile.app.storage.LastPlayedStore;
import com.zalberio.client.mobile.app.storage.PersonalStore;
import com.zalberio.client.mobile.app.storage.PlayListStore;
import com.zalberio.client.mobile.app.storage.PlayedMusicStore;
import com.zalberio.client.mobile.app.storage.RateAppStore;
import com.zalberio.client.mobile.app.service.MainPlayerService;
import com.zalberio.client.mobile.app.packet.Message;

import java.util.Locale;

public class AppManager extends Application {
	public static volatile PersonalStore personalStore;
	public static volatile AutoUpdatingStore autoUpdatingStore;
	public static volatile GaplessStore gaplessStore;
	public static volatile LanguageStore languageStore;
	public static volatile RateAppStore rateAppStore;
	public static volatile LastPlayedStore playerStore;
	public static volatile EqualizerStore equalizerStore;
	public static volatile PlayListStore playlistStore;
	public static volatile PlayedMusicStore playedMusicStore;
	public static volatile EncodingStore encodingStore;

	public static volatile PersonalSettings personalSettings;
	public static volatile EnabledFlag enabledFlag;
	public static volatile VisibleFlag visibleFlag;
	public static volatile NameHolder nameHolder;
	public static volatile SyncState syncState;
	public static volatile RecordInfo playedMusic;
	public static volatile Selection encoding;

	public static boolean loggingEnabled = false;
	/**
	 * Captured once from the default locale when the class loads; a later locale change does not
	 * alter it unless some code assigns it.
	 */
	public static volatile String languageCode = Locale.getDefault().getLanguage();

	/**
	 * Read and written only through the synchronized accessors below, which lock the class.
	 */
	private static volatile boolean ready;

	public static synchronized void setReady(boolean value) {
		ready = value;
	}

	public static synchronized boolean isReady() {
		return ready;
	}

	/**
	 * Depends on PlaylistManager having been given a library, for example by
	 * AppUtils.rebuildLibrary.
	 */
	public static boolean hasMusicFiles() {
		return !PlaylistManager.getAllTracks().isEmpty();
	}

	public AppManager() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The logger comes first so every later step can log, including the line that follows.
		AppLogger.init();
		AppLogger.log(LogLevel.Debug, this.getClass().getName(), "AppManager.onCreate()");

		// The task queue is created before anything in this method can dispatch work, such as the
		// command at the end.
		com.zalberio.client.mobile.app.task2.TaskQueue.create();

		// Must run before the stores below, which are all built with AppContext.context.
		AppContext.init(getApplicationContext());

		personalStore = new PersonalStore(AppContext.context);
        personalSettings = personalStore.load();
		
		autoUpdatingStore = new AutoUpdatingStore(AppContext.context);
        enabledFlag = autoUpdatingStore.load();
		
		gaplessStore = new GaplessStore(AppContext.context);
        visibleFlag = gaplessStore.load();
		
		languageStore = new LanguageStore(AppContext.context);
		nameHolder = languageStore.load();

		rateAppStore = new RateAppStore(AppContext.context);
        // Saved straight after loading, so the stored state is written back on every launch.
        syncState = rateAppStore.load();
        rateAppStore.save();


		// These three stores are only constructed here; nothing is loaded from them in this
		// method.
		playlistStore = new PlayListStore(AppContext.context);
		playerStore = new LastPlayedStore(AppContext.context);
		equalizerStore = new EqualizerStore(AppContext.context);

		playedMusicStore = new PlayedMusicStore(AppContext.context);
        playedMusic = playedMusicStore.load();
		
		encodingStore = new EncodingStore(AppContext.context);
        encoding = encodingStore.load();

		// Installs an ActivityStack as the service's static listener before any command is
		// dispatched.
		MainPlayerService.playerListener = new ActivityStack();

		// Reads the settings loaded above, so that load must have produced an object. Without
		// acceptance, no command is dispatched at startup.
		if (personalSettings.disclaimerAccepted) {
			CommandDispatcher.startTask(new Message(1));
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Only a request to the VM, which may ignore it.
		System.gc();
	}
}
