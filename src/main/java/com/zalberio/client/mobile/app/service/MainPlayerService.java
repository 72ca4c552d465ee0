/*
 * Plays a queue of media items in a background service, with equalizer, bass boost and virtualizer
 * effects bound to the player's audio session. It also keeps a foreground notification,
 * home-screen widgets, the lock-screen overlay and any playback listener in step. Most state is
 * static and shared: queue holds the list order, playQueue is either that list or a shuffled copy,
 * and currentIndex and currentTrack point into playQueue, with the current item also marked by its
 * dirty flag. startMusicTrack creates and prepares a MediaPlayer and leaves starting it to
 * onPrepared, while stopMusicTrack and pauseMusicTrack take it down; on newer platforms a second
 * player for the following item is prepared, chained, and handed over in onCompletion. At the end
 * of a queue, the repeat and play modes decide whether playback stops, replays, wraps or rebuilds
 * the queue from the neighbouring playlist, album, artist or folder.
 */
package com.zalberio.client.mobile.app.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.storage.ObjectFiles;
import com.zalberio.client.mobile.app.logging.AppLogger;
import com.zalberio.client.mobile.app.lock.OverLockActivity;
import com.zalberio.client.mobile.app.model.Album;
import com.zalberio.client.mobile.app.model.Artist;
import com.zalberio.client.mobile.app.model.AlbumIndex;
import com.zalberio.client.mobile.app.model.EqualizerPresets;
import com.zalberio.client.mobile.app.model.EqualizerSettings;
import com.zalberio.client.mobile.app.model.Folder;
import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.model.PlayerState;
import com.zalberio.client.mobile.app.model.PlaylistManager;
import com.zalberio.client.mobile.app.model.SmartPlaylist;
import com.zalberio.client.mobile.app.notification.PlayerNotification;
import com.zalberio.client.mobile.app.panel.MusicItemView;
import com.zalberio.client.mobile.app.ui.BitmapUtils;
import com.zalberio.client.mobile.app.ui.SearchSorter;
import com.zalberio.client.mobile.app.widget.WidgetProvider;

import java.io.File;
import java.io.FileInputStream;
import java.util.Random;
import java.util.Vector;

/**
 * Background service that plays the music queue, applies the audio effects
 * and keeps the notification, widgets and lock screen up to date.
 */
@SuppressLint("NewApi")
public class MainPlayerService extends Service
implements OnCompletionListener, OnErrorListener, OnPreparedListener, OnSeekCompleteListener, 
OnVideoSizeChangedListener, OnSeekBarChangeListener {

	/**
	 * The running service; it is set in onStartCommand rather than onCreate. Until it is set,
	 * showNotification and refreshNotification leave the notification alone, and skipTrack calls
	 * through it.
	 */
	public static volatile MainPlayerService instance;
	
	/**
	 * Chooses how skipTrack moves on: 404 steps one item through playQueue, while 400 to 403 make
	 * rebuildQueue load the neighbouring smart playlist, album, artist or folder. onCreate
	 * replaces this default with the saved value.
	 */
	public static int playMode = 404;
	/**
	 * Keys of the album, artist and folder last loaded by rebuildQueue; when one is empty,
	 * rebuildQueue falls back to the current track's own album, artist or composer field.
	 */
	public static String browseAlbum;
	public static String browseArtist;
	public static String browseFolder;
	/**
	 * Position in PlaylistManager.getPlaylists() of the smart playlist in use; once rebuildQueue
	 * moves it, it stays between 1 and size - 1.
	 */
	public static int browseIndex;
	
	/**
	 * The list that currentIndex points into: either the same object as queue, or shuffledQueue
	 * while shuffle is on.
	 */
	public static volatile Vector playQueue;
	/**
	 * Unshuffled order; enqueue and enqueueAll append copies here, and rebuildQueue clears and
	 * refills it in place, so playQueue sees the change whenever it is the same object.
	 */
	public static volatile Vector queue;
	/**
	 * Built by shuffleQueue with the current track first, followed by the other items of queue in
	 * random order.
	 */
	public static volatile Vector shuffledQueue;
	/**
	 * Besides being held here, the current item is the one whose dirty flag is true, which is how
	 * findCurrentIndex finds it again after the list changes.
	 */
	public static volatile MediaItem currentTrack;
	public static volatile int currentIndex;
	/**
	 * Item and index that prepareNextTrack loaded into nextMediaPlayer; on a gapless hand-off,
	 * onCompletion moves them into currentTrack and currentIndex.
	 */
	public static volatile MediaItem nextTrack;
	public static volatile int nextIndex;
	/**
	 * Position handed to MediaPlayer.seekTo, so it is in milliseconds; it is applied when the
	 * player next starts or resumes, and the seek bar writes it directly.
	 */
	public static volatile int playPosition = 0;
	/**
	 * 201 after stopMusicTrack, 202 after startMusicTrack and 203 after pauseMusicTrack; only 202
	 * lets the notification be shown and is reported as playing in the broadcast.
	 */
	public static volatile int playState = 201;
	/**
	 * As onCompletion and advanceQueue test it: 303 replays the current item, 304 loads the
	 * neighbouring list at the end of the queue, and 301 stops after the last item.
	 */
	public static volatile int repeatMode = 301;
	public static volatile boolean shuffle;

	/**
	 * Effects bound to mediaPlayer's audio session; startMusicTrack creates them with each new
	 * player, and stopMusicTrack releases and clears them.
	 */
	public static volatile Equalizer equalizer;
	/**
	 * Saved equalizer preset; 10 selects the custom bands held in EqualizerPresets and eqSettings
	 * instead of a platform preset.
	 */
	public static volatile short eqPreset;
	public static volatile short bassStrength;
	public static volatile short virtualizerStrength;
	public static volatile EqualizerSettings eqSettings;
	
	/**
	 * The player for currentTrack. It is null whenever playback is stopped, and that is what makes
	 * startMusicTrack build a new one.
	 */
	static volatile MediaPlayer mediaPlayer;
	/**
	 * Player for the following item; nextPrepared becomes true only after onPrepared has chained
	 * it with setNextMediaPlayer.
	 */
	private static volatile MediaPlayer nextMediaPlayer;
	/**
	 * A stream is opened only when preparing from the path fails, and it is closed together with
	 * its player.
	 */
	private static volatile FileInputStream mediaStream;
	private static volatile FileInputStream nextMediaStream;
	private static volatile boolean nextPrepared;

	/**
	 * While true, startMusicTrack returns without doing anything.
	 */
	public static volatile boolean pausedByCall = false;
	private static volatile BassBoost bassBoost;
	private static volatile Virtualizer virtualizer;
	private static volatile ProgressThread progressThread;
	private static volatile PhoneStateWatcher phoneListener;
	private static volatile SeekThread seekThread;
	/**
	 * Set by startSeek when it paused a playing track, so that stopSeek resumes it.
	 */
	private static volatile boolean resumeAfterSeek;
	/**
	 * Size bound used by enqueue and enqueueAll, computed in onCreate from the library size.
	 */
	private static int queueLimit;
	public static PlaybackListener playerListener;

	
	/**
	 * Whether showNotification has put up the notification; refreshNotification rebuilds it only
	 * while this is true.
	 */
	private static boolean foregroundShown;
	/**
	 * True while a seek-bar drag that paused a playing track is in progress.
	 */
	private static boolean userSeeking;

	/**
	 * Monitor for the notification state used by the static methods, which cannot use the
	 * service's own monitor.
	 */
	private static Object lock = new Object();

	/**
	 * The same binder is handed to every client in onBind.
	 */
	private final ServiceBinder binder = new ServiceBinder(this);
	
	/**
	 * Called for every start request, and the only place that sets instance, so the static helpers
	 * act on the service only after the first start. START_STICKY asks the system to recreate the
	 * service if its process is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// Assign the Singleton Instance
		instance = this;
		WidgetProvider.refreshWidgets();
		ActivityStack.notifyAllActivities();
		if (OverLockActivity.instance != null && OverLockActivity.overLockView != null)
			OverLockActivity.instance.refreshTrackInfo();

		return START_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	// Restores the saved player state and registers the phone listener
	@Override
	public void onCreate() {
		// Everything up to the state save runs inside one Throwable catch. A failure such as an
		// empty library, where firstElement throws, leaves the remaining fields unchanged, while
		// the refreshes below still run.
		try {
			if (phoneListener == null) {
				phoneListener = new PhoneStateWatcher(this);
				if (AppContext.telephonyManager != null)
					AppContext.telephonyManager.listen(phoneListener, 
							PhoneStateListener.LISTEN_CALL_STATE);
			}
			// playMode and the browse keys come from the saved browse state, so rebuildQueue
			// resumes from the list that was last played.
			playMode = AppManager.playedMusic.id;
			browseAlbum = AppManager.playedMusic.title;
			browseArtist = AppManager.playedMusic.artist;
			browseFolder = AppManager.playedMusic.album;
			browseIndex = AppManager.playedMusic.position;
			
			// queue and playQueue start as the same Vector of every track, unshuffled, until saved
			// state replaces them.
			playQueue = queue = new Vector(PlaylistManager.getAllTracks());
			shuffle = false;
			repeatMode = 301;
			
			PlayerState playerState = AppManager.playerStore.loadState();
			eqSettings = AppManager.equalizerStore.load();

			// The five saved custom gains fill the 5-band table directly and the 6-band table with
			// band1 repeated in its first two slots; gains 1,2,3,4,5 give 1,2,3,4,5 and
			// 1,1,2,3,4,5.
			EqualizerPresets.customBands5[0] = EqualizerPresets.customBands6[0] = EqualizerPresets.customBands6[1] =
				eqSettings.band1;
			EqualizerPresets.customBands5[1] = EqualizerPresets.customBands6[2] = 
				eqSettings.band2;
			EqualizerPresets.customBands5[2] = EqualizerPresets.customBands6[3] = 
				eqSettings.band3;
			EqualizerPresets.customBands5[3] = EqualizerPresets.customBands6[4] = 
				eqSettings.band4;
			EqualizerPresets.customBands5[4] = EqualizerPresets.customBands6[5] = 
				eqSettings.band5;
			
			// Without a usable saved state, playback begins at the first track from position 0,
			// with bass boost 250 and virtualizer 500.
			if (playerState == null || playerState.isInvalid()) {
				currentTrack = (MediaItem)playQueue.firstElement();
				currentIndex = 0;
				playPosition = 0;
				bassStrength = 250;
				virtualizerStrength = 500;
			} else {
				currentIndex = playerState.getPosition();
				playPosition = playerState.getAlbumIndex();
				shuffle = playerState.isShuffle();
				repeatMode = playerState.getListIndex();
				playQueue = playerState.getQueue();
				queue = playerState.getQueueOrder();
				// currentTrack is read at the saved index, so an index beyond the saved queue
				// throws and the catch below ends the restore.
				currentTrack = (MediaItem)playQueue.elementAt(currentIndex);
				eqPreset = playerState.getSettingOne();
				bassStrength = playerState.getSettingTwo();
				virtualizerStrength = playerState.getSettingThree();
			}
			
			AppManager.playerStore.saveState(
					true, true, true, true, true);
			// queueLimit is twice the library size but at least 500: 100 tracks give 200, which is
			// raised to 500, while 400 tracks give 800.
			queueLimit = PlaylistManager.getAllTracks().size() * 2;
			if (queueLimit < 500) queueLimit = 500;
		} catch (Throwable t) {
			t.printStackTrace();
		}
		// These refreshes run even when the restore above failed.
		WidgetProvider.refreshWidgets();
		ActivityStack.notifyAllActivities();
		if (OverLockActivity.instance != null && OverLockActivity.overLockView != null)
			OverLockActivity.instance.refreshTrackInfo();
		if (playerListener != null)
			playerListener.onPlaybackUpdate(true, true, true, true, true);
	}

	// Destroy event. Stop and then release the multimedia resources.
	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseResources();
	}
	
	// Show Notification
	public static void showNotification() {
		if (lock == null) return;
		synchronized (lock) {
			// The notification is shown only when the service exists and the state is 202. On
			// platform versions up to 10 it is built here and posted through startForeground under
			// id 777; later versions delegate to PlayerNotification. Either way, foregroundShown
			// becomes true so refreshNotification will update it, and the widgets are refreshed in
			// every case.
			if (instance != null && playState == 202) {
				// Starts from the default icon and switches to the album artwork scaled to the
				// icon size only when the bytes decode; a decoding failure keeps the default.
				Bitmap largeIcon = MusicItemView.albumIconBitmap;
				Album album = (Album)PlaylistManager.getAlbumsByKey().get(currentTrack.album);
				if (album != null && album.artworkBytes != null && album.artworkBytes.length > 0) {
					Bitmap albumBitmap;
					try { albumBitmap = BitmapFactory.decodeByteArray(album.artworkBytes, 
							0, album.artworkBytes.length);
					} catch (Throwable t) { t.printStackTrace(); albumBitmap = null; }
					if (albumBitmap != null)
						largeIcon = BitmapUtils.scaleToFit(albumBitmap, 
								MusicItemView.albumIconWidth, MusicItemView.albumIconHeight);
				}
				 
				// Tapping reopens whichever activity class ActivityStack reports as current;
				// FLAG_UPDATE_CURRENT reuses any existing PendingIntent with request code 0 and
				// updates its extras.
				Class<?> activityClass = ActivityStack.currentActivityClass();
				PendingIntent pendingIntent = PendingIntent.getActivity(
						instance.getApplicationContext(), 0, new Intent(
								instance.getApplicationContext(), activityClass), 
								PendingIntent.FLAG_UPDATE_CURRENT);
				
				NotificationCompat.Builder builder =
					new NotificationCompat.Builder(instance.getApplicationContext());
				builder.setAutoCancel(false);

				if (android.os.Build.VERSION.SDK_INT <= 10) {
					builder.setSmallIcon(R.drawable.play_notification_icon_23);
					builder.setLargeIcon(largeIcon);
					builder.setContentIntent(pendingIntent);
					builder.setContentTitle(currentTrack.title);
					builder.setContentText(currentTrack.artist);
					builder.setWhen(System.currentTimeMillis());
		
					Notification notification = builder.getNotification();
					// FLAG_ONGOING_EVENT stops the user from swiping the notification away while
					// the track plays.
					notification.flags = notification.flags 
							| Notification.FLAG_ONGOING_EVENT;
			
					instance.startForeground(777, notification);
				} else
					PlayerNotification.showPlayingNotification();
				
				foregroundShown = true;
			}
			
			WidgetProvider.refreshWidgets();
		}
	}

	// Start music player
	private synchronized void startPlayer(MediaPlayer player, int position) {
		// The next player already got its wake mode and completion listener in prepareNextTrack,
		// so only other players are set up here; the partial wake lock keeps the CPU running with
		// the screen off.
		if (player != nextMediaPlayer) {
			player.setWakeMode(AppContext.context,
					PowerManager.PARTIAL_WAKE_LOCK);
			player.setOnCompletionListener(this);
		}
		
		// A failed seek is ignored, and the player starts from wherever it is.
		try { player.seekTo(position); } catch (Throwable t) { }
		player.start();
		// One progress thread is created on the first start; after that it is only unpaused.
		if (progressThread == null) {
			progressThread = new ProgressThread(this);
			progressThread.start();
		} else
			progressThread.paused = false;
	}
	
	// Stops and releases a player and closes its stream
	private synchronized void releasePlayer(MediaPlayer player, FileInputStream stream) {
		// Closing the stream sits in finally, so it is attempted even if releasing the player
		// fails. Each step logs its own failure instead of throwing, and a null player or stream
		// is skipped.
		try {
			if (player != null) {
				try {
					if (player.isPlaying()) 
						player.stop();
		
					player.release();
				} catch (Throwable t) {
					AppLogger.logError("MainPlayerService.stopMediaPlayer() 1", t);
				}
			}
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Throwable t) {
					AppLogger.logError("MainPlayerService.stopMediaPlayer() 2", t);
				}
			}
		}
	}
	
	// Remove Notification
	public static void hideNotification() {
		// Clears foregroundShown even when instance is null, so refreshNotification stays quiet
		// until showNotification runs again; stopForeground(true) also removes the notification.
		synchronized (lock) {
			if (instance != null)
				instance.stopForeground(true);
			foregroundShown = false;
		}
	}

	// update equalizer
	public static void applyEqualizerPreset(short preset) {
		// Preset 10 first copies the custom 5-band gains into eqSettings and saves them. If the
		// platform offers no presets, or 10 is chosen, every band is set by hand; otherwise the
		// platform preset with that number is used, falling back to preset 0 when the number is
		// out of range. Failures are only logged, and eqPreset keeps the new value.
		try {
			eqPreset = preset;
			if (preset == 10) {
				eqSettings.band1 = EqualizerPresets.customBands5[0];
				eqSettings.band2 = EqualizerPresets.customBands5[1];
				eqSettings.band3 = EqualizerPresets.customBands5[2];
				eqSettings.band4 = EqualizerPresets.customBands5[3];
				eqSettings.band5 = EqualizerPresets.customBands5[4];
				AppManager.equalizerStore.save();
			}
			
			if (equalizer != null) {
				short presets = equalizer.getNumberOfPresets();

				if (presets == 0 || preset == 10) {
					short bands = equalizer.getNumberOfBands();
					// Gains are divided by scale = |1500 / lowest band level|. With a lowest level
					// of -1500 millibels the gains pass unchanged; with -3000 the scale is 0.5, so
					// a gain of 500 becomes 1000.
					final float scale = Math.abs(
							1500f / equalizer.getBandLevelRange()[0]);

					// Devices with six or more bands use the 6-band table for bands 0 to 5, and
					// all others use the 5-band table for bands 0 to 4; any further bands keep
					// their level.
					if (bands >= 6) {
						for (short i = 0; i < 6; i++) {
							short s = (short)(EqualizerPresets.getBandGain(
									preset, i, true) / scale);
							equalizer.setBandLevel(i, s);
						}
					} else {
						for (short i = 0; i < 5; i++) {
							short s = (short)(EqualizerPresets.getBandGain(
									preset, i, false) / scale);
							equalizer.setBandLevel(i, s);
						}
					}
				} else {
					if (presets > eqPreset) {
						equalizer.usePreset(eqPreset);
					} else {
						equalizer.usePreset((short)0);
					}
				}
			}
		} catch (Throwable t) {
			AppLogger.logError("MainPlayerService.updateEqualizer()", t);
		}		
	}

	// update notification
	public static void refreshNotification(boolean force) {
		// Rebuilds the notification only after showNotification has shown it, and only while the
		// state is 202 unless force is set; pauseMusicTrack forces it so the paused state is
		// reflected. Unlike showNotification, it leaves foregroundShown and the widgets alone.
		if (lock == null) return;
		synchronized (lock) {
			if (!foregroundShown || instance == null || 
					(playState != 202 && !force))
				return;
			Bitmap largeIcon = MusicItemView.albumIconBitmap;
			
			Album album = (Album)PlaylistManager.getAlbumsByKey().get(currentTrack.album);
			if (album != null && album.artworkBytes != null && album.artworkBytes.length > 0) {
				Bitmap albumBitmap;
				try { albumBitmap = BitmapFactory.decodeByteArray(album.artworkBytes, 
						0, album.artworkBytes.length);
				} catch (Throwable t) { t.printStackTrace(); albumBitmap = null; }
				if (albumBitmap != null)
					largeIcon = BitmapUtils.scaleToFit(albumBitmap, 
							MusicItemView.albumIconWidth, MusicItemView.albumIconHeight);
			}
			 
			Class<?> activityClass = ActivityStack.currentActivityClass();
			PendingIntent pendingIntent = PendingIntent.getActivity(
					instance.getApplicationContext(), 0, new Intent(
							instance.getApplicationContext(), activityClass), 
							PendingIntent.FLAG_UPDATE_CURRENT);
			
			NotificationCompat.Builder builder =
				new NotificationCompat.Builder(instance.getApplicationContext());
			builder.setAutoCancel(false);
	
			if (android.os.Build.VERSION.SDK_INT <= 10) {
				builder.setSmallIcon(R.drawable.play_notification_icon_23);
				builder.setLargeIcon(largeIcon);
				builder.setContentIntent(pendingIntent);
				builder.setContentTitle(currentTrack.title);
				builder.setContentText(currentTrack.artist);
				builder.setWhen(System.currentTimeMillis());
	
				Notification notification = builder.getNotification();
				notification.flags = notification.flags 
						| Notification.FLAG_ONGOING_EVENT;
				instance.startForeground(777, notification);
			} else
				PlayerNotification.showPlayingNotification();
		}
	}

	// update notification
	public static void refreshNotificationDefault() {
		// Without force, nothing changes unless the track is playing.
		refreshNotification(false);
	}

	// update BassBoost
	public static void setBassBoostStrength(short strength) {
		// Acts only on a live effect; an effect created later by startMusicTrack takes its
		// strength from bassStrength instead.
		try {
			if (bassBoost != null)
				bassBoost.setStrength(strength);
		} catch (Throwable t) {
			AppLogger.logError("MainPlayerService.updatemBassBoost()", t);
		}
	}

	// update VirtualizerStrength
	public static void setVirtualizerStrength(short strength) {
		// Acts only on a live effect; an effect created later by startMusicTrack takes its
		// strength from virtualizerStrength.
		try {
			if (virtualizer != null)
				virtualizer.setStrength(strength);
		} catch (Throwable t) {
			AppLogger.logError("MainPlayerService.updateVirtualizer()", t);
		}
	}
	
	// Rebuilds the queue from the next or previous smart list, album, artist or folder
	private synchronized void rebuildQueue(boolean forward) {
		// Smart playlists: the index moves by one and wraps within 1 to size - 1, so wrapping
		// never reaches list 0. With 5 lists, forward from 4 goes to 1, and back from 1 goes to 4.
		if (playMode == 400) {
			Vector smartLists = PlaylistManager.getPlaylists();
			int index = browseIndex;
			if (forward)
				index++;
			else
				index--;
			if (index < 1)
				index = smartLists.size() - 1;
			if (index > smartLists.size() - 1)
				index = 1;
			
			SmartPlaylist playlist = (SmartPlaylist)
					smartLists.elementAt(index);
			// Empty lists are skipped. The search stops when it returns to browseIndex (from list 0,
			// once it has gone round lists 1 to size - 1), and that list is then used even if empty.
			int stop = browseIndex > 0 ? browseIndex : (forward ? smartLists.size() - 1 : 1);
			while (playlist.items.size() == 0 && index != stop) {
				if (forward)
					index++;
				else
					index--;
				if (index < 1)
					index = smartLists.size() - 1;
				if (index > smartLists.size() - 1)
					index = 1;
				playlist = (SmartPlaylist)
						smartLists.elementAt(index);
			}
			browseIndex = index;
			// Refilling queue in place updates every holder of the same Vector, including
			// playQueue when it shares it.
			queue.removeAllElements();
			queue.addAll(playlist.items);
		} else if (playMode == 401) {
			// Albums: takes the neighbour of the album with the key, wrapping at both ends. If no
			// key matches, album is left at the last album of the list, and its tracks are loaded.
			Vector albums = PlaylistManager.getAlbums();
			String key = browseAlbum;
			if (key == null || key.trim().length() == 0)
				key = currentTrack.album;
			
			Album album = (Album)albums.elementAt(0);
			for (int i = 0; i < albums.size(); i++) {
				album = (Album)albums.elementAt(i);
				if (album.key.equals(key)) {
					int index = i;
					if (forward)
						index++;
					else
						index--;
					if (index > albums.size() - 1)
						index = 0;
					if (index < 0)
						index = albums.size() - 1;
					album = (Album)
							albums.elementAt(index);
					break;
				}
			}
			
			browseAlbum = album.key;
			queue.removeAllElements();
			queue.addAll(album.tracks);
		} else if (playMode == 402) {
			// Artists: when the artist has several albums, the move goes to the neighbouring album
			// of that artist in sorted order. At the first or last album, or when the artist has
			// only one, it goes to the neighbouring artist (wrapping) and queues all of that
			// artist's albums in sorted order.
			Vector artists = PlaylistManager.getArtists();
			String key = browseArtist;
			if (key == null || key.trim().length() == 0)
				key = currentTrack.artist;
			
			Album album = null;
			Artist artist = (Artist)artists.elementAt(0);
			for (int i = 0; i < artists.size(); i++) {
				artist = (Artist)artists.elementAt(i);
				if (artist.key.equals(key)) {
					if (artist.albumsByKey.size() > 1) {
						Vector artistAlbums = SearchSorter.sortedValues(artist.albumsByKey);
						for (int j = 0; j < artistAlbums.size(); j++) {
							album = (Album)artistAlbums.elementAt(j);
							if (album.key.equals(currentTrack.album)) {
								if (forward && j < artistAlbums.size() - 1) {
									album = (Album)artistAlbums.elementAt(j + 1);
								} else if (!forward && j > 0) {
									album = (Album)
											artistAlbums.elementAt(j - 1);
								} else {
									album = null;
								}
								break;
							}
						}
					}
					if (album == null) {
						int index = i;
						if (forward)
							index++;
						else
							index--;
						if (index > artists.size() - 1)
							index = 0;
						if (index < 0)
							index = artists.size() - 1;
						artist = (Artist)
								artists.elementAt(index);
					}
					break;
				}
			}

			queue.removeAllElements();
			// A non-null album means the move stayed within the same artist, so browseArtist keeps
			// its value.
			if (album != null) {
				queue.addAll(album.tracks);
			} else {
				browseArtist = artist.key;
				Vector artistAlbums = SearchSorter.sortedValues(artist.albumsByKey);
				
				for (int i = 0; i < artistAlbums.size(); i++) {
					Album toAdd = (Album)artistAlbums.elementAt(i);
					queue.addAll(toAdd.tracks);
				}
			}
		} else if (playMode == 403) {
			// Folders: a root folder is queued whole again, while any other folder is replaced by
			// its neighbour in the given direction; browseFolder is rebuilt as path + name + "/".
			String folderName = browseFolder;
			if (folderName == null || folderName.trim().length() == 0)
				folderName = currentTrack.composer;
			Folder folder = PlaylistManager.findFolder(folderName);
			
			Vector tracks = folder.getAllTracks();
			if (!folder.isRoot) {
				folder = folder.getNeighborFolder(forward);
				tracks = folder.getAllTracks();
			}
			
			browseFolder = folder.path + folder.name + "/";
			queue.removeAllElements();
			queue.addAll(tracks);
		}

		// playQueue now points at the unshuffled queue even with shuffle on; skipTrack reshuffles
		// after the first item starts.
		playQueue = queue;
		AppManager.playedMusicStore.save();		
	}

	// Finds the current index of the current track
	public static int findCurrentIndex() {
		// Relies on the dirty flag moved by playTrackAt, stepTrack and onCompletion; with no
		// flagged item it returns 0, and with several the first wins.
		for (int i = 0; i < playQueue.size(); i++) {
			if (((MediaItem)playQueue.elementAt(i)).dirty) {
				return i;
			}
		}
		return 0;
	}

	// Releases the prepared next player unless it has become the current one
	private synchronized void releaseNextPlayer() {
		// After a gapless hand-off, mediaPlayer and nextMediaPlayer are the same object until a
		// new next player is built, and releasing it then would stop the playing track.
		if (mediaPlayer != nextMediaPlayer) {
			releasePlayer(nextMediaPlayer, nextMediaStream);
			nextPrepared = false;
		}		
	}
	
	// Prepares a player for the following track for gapless playback
	private void prepareNextTrack() {
		// Runs only with the flag enabled and on API 16 or later, where
		// MediaPlayer.setNextMediaPlayer exists. Any earlier next player is released first. The
		// new player is prepared synchronously here, and the chaining itself is done in
		// onPrepared.
		if (AppManager.visibleFlag.enabled &&
				android.os.Build.VERSION.SDK_INT >= 16) {
			synchronized (this) {
				try {
					releaseNextPlayer();
					
					// There is no wrap here: at the last queue index, or while the track repeats,
					// no next player is prepared or chained, and onCompletion then takes the
					// non-gapless path.
					nextIndex = currentIndex + 1;
					if (nextIndex >= playQueue.size() || repeatMode == 303) {
						nextMediaPlayer = null;
						if (mediaPlayer != null) mediaPlayer.setNextMediaPlayer(null);
					} else {
						nextTrack = (MediaItem)
								playQueue.elementAt(nextIndex);				
					
						nextMediaPlayer = new MediaPlayer();
						// Sharing the current player's audio session keeps the effects on after the
						// hand-off.
						if (mediaPlayer != null) nextMediaPlayer.setAudioSessionId(mediaPlayer.getAudioSessionId());
						// The same listeners as the current player, so onPrepared can recognise it
						// and onCompletion runs when it ends.
						nextMediaPlayer.setOnPreparedListener(this);
						nextMediaPlayer.setOnSeekCompleteListener(this);
						nextMediaPlayer.setOnVideoSizeChangedListener(this);
						nextMediaPlayer.setWakeMode(AppContext.context,
								PowerManager.PARTIAL_WAKE_LOCK);
						nextMediaPlayer.setOnCompletionListener(this);
						nextMediaPlayer.setDataSource(nextTrack.path);
						
						// If preparing from the path fails, it resets the player and retries with a
						// file descriptor from a stream. That stream is kept in nextMediaStream so
						// it can be closed when the player is released.
						try { nextMediaPlayer.prepare(); } catch (Throwable t) {
							nextMediaPlayer.reset();
							nextMediaStream = new FileInputStream(
									new File(nextTrack.path));
							nextMediaPlayer.setDataSource(nextMediaStream.getFD());
							nextMediaPlayer.prepare();
						}
					}
				} catch (Throwable t) {
					// Any failure leaves no next player in use: it is released, and onCompletion
					// then advances without a hand-off.
					t.printStackTrace();
					releaseNextPlayer();
				}
			}
		}
	}
	
	// Broadcasts the playback status to scrobbler apps
	private synchronized void sendScrobblerBroadcast() {
		// Starts, pauses, stops and gapless hand-offs all end with this broadcast; failures, such
		// as a null currentTrack, are only logged.
		try {
			Intent i = new Intent("net.jjc1138.android.scrobbler.action.MUSIC_STATUS");
			
			i.putExtra("playing", playState == 202);
			i.putExtra("id", currentTrack.id);
	        i.putExtra("source", "P");		
			i.putExtra("artist", currentTrack.artist);
			i.putExtra("track", currentTrack.title);
			// secs is dateAdded divided by 1000, so 245000 gives 245.
			i.putExtra("secs", (int)(currentTrack.dateAdded / 1000L));
			i.putExtra("album", currentTrack.genre);
			i.putExtra("tracknumber", currentTrack.bitrate);
			
			sendBroadcast(i);
		} catch (Throwable t) {
			AppLogger.logError("MainPlayerService.sendScrobblerIntent()", t);
		}
	}

	public synchronized void playAt(int index) {
		// Plays the item from the start, with only a notification refresh, and notifies the
		// listener.
		playTrackAt(index, false, true);
	}

	/**
	 * index must be valid for playQueue, because elementAt throws otherwise. The old player is
	 * stopped without refreshing widgets, notification or saved state, since startMusicTrack does
	 * all of these. The dirty flag then moves from the old item to the new one.
	 */
	public synchronized void playTrackAt(int index, boolean updateNotification, boolean notifyListener) {
		currentIndex = index;
		
		stopMusicTrack(false, false, false, false);
		playPosition = 0;
		if (currentTrack != null) currentTrack.dirty = false;
		
		currentTrack = (MediaItem)playQueue.elementAt(currentIndex);
		currentTrack.dirty = true;
		PlaylistManager.addRecentTrack(currentTrack);
		
		startMusicTrack(updateNotification, true, notifyListener);
	}
	
	// Enqueue - adds a new track to the queue
	public synchronized void enqueue(MediaItem item) {
		// Items are accepted while the size is at most queueLimit, so with a limit of 500 a queue
		// of 500 still takes one more. Each is added as a copy, which lets the same track appear
		// twice with separate dirty flags.
		if (queue.size() <= queueLimit) {
			String message = AppContext.getString(R.string.toast_queued_to_player);
			Toast.makeText(AppContext.context, message, Toast.LENGTH_SHORT).show();
		}
		if (queue.size() <= queueLimit) {
			MediaItem toEnqueue = item.copy();
			queue.add(toEnqueue);
			// Shuffling or unshuffling rebuilds playQueue and currentIndex and prepares the next
			// player again for the changed queue.
			if (shuffle)
				shuffleQueue();
			else
				unshuffleQueue();
		}
	}
	
	// Enqueue All - Adds an entire collection of tracks to the queue
	public synchronized void enqueueAll(Vector items) {
		if (queue.size() <= queueLimit) {
			String message = AppContext.getString(R.string.toast_queued_to_player);
			Toast.makeText(AppContext.context, message, Toast.LENGTH_SHORT).show();
		}
		// Copies are added until the size passes queueLimit, and the rest of items is dropped
		// without notice; the reshuffle below runs even when nothing was added.
		for (int i = 0; i < items.size(); i++) {
			MediaItem item = (MediaItem)items.elementAt(i);
			if (queue.size() <= queueLimit) {
				MediaItem toEnqueue = item.copy();
				queue.add(toEnqueue);
			} else
				break;
		}
		if (shuffle)
			shuffleQueue();
		else
			unshuffleQueue();
	}

	// Steps through all tracks, or in the other modes moves on to the next list and plays it
	public void skipTrack(boolean forward, boolean updateNotification) {
		if (playMode == 404) {
			stepTrack(forward, updateNotification, true);
		} else {
			rebuildQueue(forward);
			
			instance.releaseNextPlayer();
			if (queue == null || queue.size() <= 0)
				instance.stopTrack(true, true);
			else {
				instance.playTrackAt(0, updateNotification, true);
				if (shuffle)
					shuffleQueue();
			}
		}		
	}

	// Start playing the current track
	public synchronized void startMusicTrack(boolean updateNotification, boolean restart, boolean notifyListener) {
		// While pausedByCall is set, every start request is ignored.
		if (pausedByCall) return;
		
		// A track no longer in the library is not played; the user sees a message and the state
		// stays as it was.
		try {
			if (!PlaylistManager.containsTrack(currentTrack)) {
				ActivityStack.showMessage(R.string.toast_track_deleted_or_corrupted, 
						Toast.LENGTH_LONG);
		        return;
			}
		} catch (Throwable t) {
			AppLogger.logError("MainPlayerService.startMusicTrack() 1", t);
	        return;
		}
		
		boolean restarted = false;
		// Three cases. With no player, one is built, effects are put on its audio session and it
		// is prepared. A paused player resumes from playPosition. A playing one only gets its
		// completion listener and progress thread back. A newly prepared player is started by
		// onPrepared through startPlayer, not here.
		if (mediaPlayer == null) {
			try {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnSeekCompleteListener(this);
				mediaPlayer.setOnVideoSizeChangedListener(this);
				try {
					// Each effect has its own try, so an effect the device lacks does not stop the
					// others or playback; each is created with priority 0 on the player's session.
					equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
					equalizer.setEnabled(true);
					applyEqualizerPreset(eqPreset);
				} catch (Throwable t) {
					AppLogger.logError("MainPlayerService.startMusicTrack() 2", t);
				}
				
				try {
					bassBoost = new BassBoost(0,
							mediaPlayer.getAudioSessionId());
					bassBoost.setEnabled(true);
					bassBoost.setStrength(bassStrength);
				} catch (Throwable t) {
					AppLogger.logError("MainPlayerService.startMusicTrack() 3", t);
				}
				
				try {
					virtualizer = new Virtualizer(0,
							mediaPlayer.getAudioSessionId());
					virtualizer.setEnabled(true);
					virtualizer.setStrength(virtualizerStrength);
				} catch (Throwable t) {
					AppLogger.logError("MainPlayerService.startMusicTrack() 4", t);
				}
				
				mediaPlayer.setDataSource(currentTrack.path);
				
				// Preparing from the path is tried first. On failure the player is reset and
				// prepared from the file descriptor of a stream, which stays in mediaStream until
				// stopMusicTrack closes it.
				try { mediaPlayer.prepare(); } catch (Throwable t) {
					mediaPlayer.reset();
					mediaStream = new FileInputStream(
							new File(currentTrack.path));
					mediaPlayer.setDataSource(mediaStream.getFD());
					mediaPlayer.prepare();
				}
				// Passed to the listener so that a newly loaded track can be told apart from a
				// resume.
				restarted = true;
			} catch (Throwable t) {
				AppLogger.logError("MainPlayerService.startMusicTrack() 5", t);
				// A player that cannot be made or prepared is released, and playback stops.
				stopTrack(true, true);
				return;
			}
			
			// Once the current player is ready, the following item is prepared for gapless play.
			prepareNextTrack();
		} else if (!mediaPlayer.isPlaying()) {
			mediaPlayer.setWakeMode(AppContext.context,
					PowerManager.PARTIAL_WAKE_LOCK);
			mediaPlayer.setOnCompletionListener(this);
			
			mediaPlayer.seekTo(playPosition);
			mediaPlayer.start();
			if (progressThread == null) {
				progressThread = new ProgressThread(this);
				progressThread.start();
			} else
				progressThread.paused = false;
		} else {
			mediaPlayer.setOnCompletionListener(this);
			
			if (progressThread == null) {
				progressThread = new ProgressThread(this);
				progressThread.start();
			} else
				progressThread.paused = false;
		}

		// Each branch that gets here marks the state as playing, flags the current item and saves
		// the state.
		playState = 202;
		currentTrack.dirty = true;
		
		AppManager.playerStore.saveState(
				true, true, true, true, true);
		
		// Without a listener, activities are refreshed through ActivityStack instead.
		if (playerListener != null)
			playerListener.onPlaybackUpdate(false, restarted, notifyListener, 
					true, true);
		else
			ActivityStack.refreshIfReady();
		
		// With updateNotification, the notification is shown unless the lock-screen overlay is
		// visible. Otherwise it is only refreshed, which does nothing if it was never shown.
		if (updateNotification) {
			if (OverLockActivity.instance == null || 
					OverLockActivity.overLockView == null ||
					!OverLockActivity.overLockView.isShown())
				showNotification();
			if (OverLockActivity.instance != null && OverLockActivity.overLockView != null)
				OverLockActivity.instance.refreshPlayPauseIcon();
		} else
			refreshNotificationDefault();
		
		// Playing cancels the idle timer that stop and pause start while no activity is in the
		// foreground.
		ActivityStack.cancelIdleTimer();
		WidgetProvider.refreshWidgets();
		if (OverLockActivity.instance != null && OverLockActivity.overLockView != null)
			OverLockActivity.instance.refreshTrackInfo();

		sendScrobblerBroadcast();
	}

    // Stop playing current track
    public synchronized void stopMusicTrack(boolean refreshWidgets, 
    		boolean clearNotification, boolean saveState, boolean notifyListener) {
        // mediaPlayer is nulled in finally even when stop or release throws, so the next start
        // builds a new player. nextMediaPlayer is left alone here; prepareNextTrack releases it
        // when the next player is built.
        try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) 
					mediaPlayer.stop();
				
				mediaPlayer.release();
			}
		} catch (Throwable t) {
			AppLogger.logError("MainPlayerService.stopMusicTrack() 1", t);
		} finally {
			mediaPlayer = null;
		}
		// The stream the player was opened from is closed with it.
		releasePlayer(null, mediaStream);
		// Nulling the stream after closing it keeps a later gapless swap or releaseResources from
		// closing it again.
		mediaStream = null;
		
		if (progressThread != null) 
			progressThread.paused = true;
		// 201 marks stopped, so notification refreshes without force now skip.
		playState = 201;
		
		if (notifyListener && playerListener != null)
			playerListener.onPlaybackUpdate(false, false, false, 
					true, false);
		if (saveState)
			AppManager.playerStore.saveState(
					false, false, false, true, false);
		if (refreshWidgets) 
			WidgetProvider.refreshWidgets();
		
		if (clearNotification) {
			hideNotification();
			if (OverLockActivity.instance != null && OverLockActivity.overLockView != null)
				OverLockActivity.instance.refreshPlayPauseIcon();
		}
		
		// The idle timer starts only while no activity is in the foreground.
		if (!ActivityStack.inForeground)
			ActivityStack.startIdleTimer();

		// AUDIO EFFECTS		
		try {
			// The effects belong to the released player's session, so they are released and
			// cleared here and rebuilt with the next player.
			if (equalizer != null)
				equalizer.release();
		} catch (Throwable t) {
			AppLogger.logError("MainPlayerService.stopMusicTrack() 2", t);
		} finally {
			equalizer = null;
		}
		
		try {
			if (bassBoost != null)
				bassBoost.release();
		} catch (Throwable t) {
			AppLogger.logError("MainPlayerService.stopMusicTrack() 3", t);
		} finally {
			bassBoost = null;
		}
		
		try {
			if (virtualizer != null)
				virtualizer.release();
		} catch (Throwable t) {
			AppLogger.logError("MainPlayerService.stopMusicTrack() 4", t);
		} finally {
			virtualizer = null;
		}
		
		sendScrobblerBroadcast();
	}
	
	// Update the repeat mode
	public synchronized void setRepeatMode(int repeatMode) {
		MainPlayerService.repeatMode = repeatMode;
		// A chained next player would start by itself at the end of a track that repeats.
		prepareNextTrack();
	}
	
	// Starts or resumes the current track
	public synchronized void resumeTrack(boolean updateNotification) {
		// Stopped playback builds a new player, and a paused one resumes from playPosition.
		playTrack(updateNotification, false);
	}
	
	// Start/Resume playing a track
	public synchronized void playTrack(boolean updateNotification, boolean restart) {
		startMusicTrack(updateNotification, restart, true);
	}
	
	// Moves to the neighbouring track of the queue, wrapping around, and plays it
	public synchronized void stepTrack(boolean forward, boolean updateNotification, boolean notifyListener) {
		// The index wraps: with 10 items, forward from 9 goes to 0, and back from 0 goes to 9.
		stopMusicTrack(false, false, false, false);
		playPosition = 0;
		
		if (forward) currentIndex++;
		else currentIndex--;
		if (currentIndex < 0) currentIndex = playQueue.size() - 1;
		if (currentIndex > playQueue.size() - 1) currentIndex = 0;
		// currentTrack is still the item that was playing, so its flag is cleared before it moves
		// on.
		currentTrack.dirty = false;
		
		currentTrack = (MediaItem)playQueue.elementAt(currentIndex);
		currentTrack.dirty = true;
		
		PlaylistManager.addRecentTrack(currentTrack);
		startMusicTrack(updateNotification, true, notifyListener);
	}

	// Pauses playback and starts a new seek thread
	public synchronized void startSeek(boolean forward) {
		// Cancelling first may resume a track paused by the previous seek; it is then paused again
		// below and flagged for resumption.
		stopSeek();
		// Only a playing track is paused and flagged for resumption; the seek thread starts either
		// way.
		if (playState == 202) {
			resumeAfterSeek = true;
			if (progressThread != null) progressThread.paused = true;
			pauseMusicTrack(false, false, false);
		}
		
		seekThread = new SeekThread(this, forward);
		seekThread.start();
	}
	
	// advanceQueue
	// Decide what track of the queue is the next track to cycle to
	public synchronized void advanceQueue(boolean forward, boolean updateNotification) {
		// At the end of the queue in the given direction with 304, the queue is rebuilt from the
		// neighbouring list. With 303 the current index replays from the start. Every other case
		// steps and wraps.
		if (repeatMode == 304 &&
				((forward && currentIndex == playQueue.size() - 1) ||
				(!forward && currentIndex == 0))) {
			skipTrack(forward, updateNotification);
		} else if (repeatMode == 303)
			playAt(currentIndex);
		else
			stepTrack(forward, updateNotification, true);
	}

	// pause MusicTrack
	public synchronized void pauseMusicTrack(boolean notifyListener, 
			boolean clearNotification, boolean refreshWidgets) {
		// If pausing throws, the call ends there and playState and the notification stay
		// unchanged.
		if (mediaPlayer != null) {
			try {
				if (mediaPlayer.isPlaying())
					mediaPlayer.pause();
			} catch (Throwable t) {
				AppLogger.logError("MainPlayerService.pauseMusicTrack()", t);
		        return;
			}
		}
		
		if (progressThread != null) 
			progressThread.paused = true;
		// 203 marks paused; a later resume seeks to playPosition before starting.
		playState = 203;
		
		if (notifyListener && playerListener != null)
			playerListener.onPlaybackUpdate(false, false, false, 
					true, false);
		AppManager.playerStore.saveState(
				false, false, false, true, false);

		// Keeping the notification means refreshing it with force, because refreshNotification
		// otherwise ignores states other than 202.
		if (clearNotification)
			hideNotification();
		else
			refreshNotification(true);
		
		if (!ActivityStack.inForeground)
			ActivityStack.startIdleTimer();
		if (refreshWidgets) 
			WidgetProvider.refreshWidgets();
		
		sendScrobblerBroadcast();			
	}

	// Resumes playback without showing the notification
	public synchronized void resumeWithoutNotification() {
		resumeTrack(false);
	}

	// Stops the current track
	public synchronized void stopTrack(boolean refreshWidgets, boolean clearNotification) {
		stopMusicTrack(refreshWidgets, clearNotification, true, true);
	}

	// Pauses the current track
	public synchronized void pausePlayback() {
		pauseMusicTrack(true, false, false);
	}

	// Stops the current track
	public synchronized void stopPlayback() {
		stopTrack(false, false);
	}
	
	// Stops playback, saves the play position and releases players, listeners and effects
	public void releaseResources() {
		// Stops playback and clears the notification without saving state, then releases the next
		// player. playPosition is untouched by the stop, so the value written to the file is the
		// last one set.
		stopMusicTrack(true, true, false, true);
		releaseNextPlayer();
		
		AlbumIndex savedPosition = new AlbumIndex(playPosition);
		ObjectFiles.write("last_played_player_position_data_table_zalberio", AppContext.context, savedPosition);
		
		if (mediaStream != null) {
			try {
				mediaStream.close();
			} catch (Throwable t) {
				AppLogger.logError("MainPlayerService.stopMediaPlayer() 1", t);
			}
			mediaStream = null;
		}
		
		// Clearing running asks the progress thread to end, and dropping the reference makes the
		// next start create a new thread.
		if (progressThread != null) {
			progressThread.running = false;
			progressThread = null;
		}
		
		// Registered in onCreate for call state; LISTEN_NONE unregisters it.
		if (phoneListener != null) {
			AppContext.telephonyManager.listen(phoneListener, 
					PhoneStateListener.LISTEN_NONE);
			phoneListener = null;
		}

		// AUDIO EFFECTS
		try {
			if (equalizer != null)
				equalizer.release();
		} catch (Throwable t) {
			AppLogger.logError("MainPlayerService.stopMediaPlayer() 2", t);
		} finally {
			equalizer = null;
		}

		try {
			if (bassBoost != null)
				bassBoost.release();
		} catch (Throwable t) {
			AppLogger.logError("MainPlayerService.stopMediaPlayer() 3", t);
		} finally {
			bassBoost = null;
		}

		try {
			if (virtualizer != null)
				virtualizer.release();
		} catch (Throwable t) {
			AppLogger.logError("MainPlayerService.stopMediaPlayer() 4", t);
		} finally {
			virtualizer = null;
		}
	}

	// Shuffle Queue
	public synchronized void shuffleQueue() {
		// The current track goes first. With queue A,B,C,D and B current, the result starts with
		// B, and three more picks come from A,C,D with bounds 3, 2 and 1, the last pick being
		// index 0. With the current track first, findCurrentIndex then returns 0.
		releaseNextPlayer();
		
		int numTracks = queue.size();
		Random rnd = new Random();

		Vector tempQueue = new Vector(queue);
		shuffledQueue = new Vector(numTracks);
		shuffledQueue.add(currentTrack);
		tempQueue.remove(currentTrack); // remove the currentTrack from
										// unshuffledQueue

		for (int i = 0; i < queue.size() - 1; i++) {
			numTracks--;
			int pick;
			if (numTracks == 0)
				pick = 0;
			else
				pick = rnd.nextInt(numTracks);
			MediaItem shuffleTrack = (MediaItem) tempQueue.get(pick);
			shuffledQueue.add(shuffleTrack);
			tempQueue.remove(pick);
		}
		// playQueue switches to the new order before the next player is prepared, so the following
		// item comes from the shuffled list.
		playQueue = shuffledQueue;
		currentIndex = findCurrentIndex();
		shuffle = true;
		
		prepareNextTrack();
		AppManager.playerStore.saveState(
				true, true, true, false, false);
		
		if (playerListener != null)
			playerListener.onPlaybackUpdate(true, false, false, 
					false, false);
	}

	// Unshuffle Queue
	public synchronized void unshuffleQueue() {
		releaseNextPlayer();
		
		// Returns to the unshuffled order, where the current item is found again by its dirty
		// flag.
		playQueue = queue;
		currentIndex = findCurrentIndex();
		shuffle = false;
		
		prepareNextTrack();
		AppManager.playerStore.saveState(
				true, true, true, false, false);
		
		if (playerListener != null)
			playerListener.onPlaybackUpdate(true, false, false, 
					false, false);
	}
	
	// Cancel the current seek
	public synchronized void stopSeek() {
		if (seekThread != null) {
			// Clearing running asks the seek thread to end.
			seekThread.running = false;
			seekThread = null;
		}
		// A track paused by a seek is resumed when the seek is cancelled.
		if (resumeAfterSeek) {
			resumeAfterSeek = false;
			resumeWithoutNotification();
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer player) {
		// Branch order matters. Repeat-one replays first. At the last item, 301 stops and 304
		// loads the neighbouring list without changing the notification. Only then is the gapless
		// hand-off tried, and last comes the ordinary advance.
		if (repeatMode == 303) {
			playAt(currentIndex);
		} else if (repeatMode == 301 && 
				currentIndex == playQueue.size() - 1) {
			stopTrack(true, true);
		} else if (repeatMode == 304 &&
				currentIndex == playQueue.size() - 1) {
			skipTrack(true, false);
		} else if (AppManager.visibleFlag.enabled &&
				android.os.Build.VERSION.SDK_INT >= 16 && 
				nextMediaPlayer != null && nextPrepared) {
			// The prepared next player has already taken over; make it the current one
			mediaPlayer = nextMediaPlayer;
			// The hand-off resets the position, moves index and item to the prepared ones, and
			// swaps the streams so that the finished one can be closed below.
			playPosition = 0;
			currentIndex = nextIndex;
			FileInputStream finishedStream = mediaStream;
			mediaStream = nextMediaStream;
			
			currentTrack.dirty = false;
			currentTrack = nextTrack;
			currentTrack.dirty = true;
			
			AppManager.playerStore.saveState(
					true, true, true, true, true);
			
			if (playerListener != null)
				playerListener.onPlaybackUpdate(false, true, true, 
						false, true);
			else
				ActivityStack.refreshIfReady();
			
			refreshNotificationDefault();
			WidgetProvider.refreshWidgets();
			if (OverLockActivity.instance != null && OverLockActivity.overLockView != null)
				OverLockActivity.instance.refreshTrackInfo();
			
			PlaylistManager.addRecentTrack(currentTrack);
			// This releases the player that just finished, and its stream, which are no longer
			// mediaPlayer and mediaStream after the hand-off above.
			releasePlayer(player, finishedStream);
			prepareNextTrack();
			
			sendScrobblerBroadcast();
		} else {
			// Without a ready next player, any leftover one is released and the queue advances,
			// which builds a fresh player.
			releaseNextPlayer();
			advanceQueue(true, false);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Any player error stops playback and clears the notification; returning true marks the
		// error as handled, so MediaPlayer does not also call onCompletion.
		stopTrack(true, true);
		return true;
	}
	
	@Override
	public void onPrepared(MediaPlayer player) {
		// For the next player, prepared means ready to chain: setNextMediaPlayer makes it start
		// when the current one ends, and a failure clears nextPrepared so onCompletion does not
		// hand off. Any other player is started at playPosition.
		if (player == nextMediaPlayer) {
			nextPrepared = true;
			if (AppManager.visibleFlag.enabled &&
					android.os.Build.VERSION.SDK_INT >= 16 && 
					mediaPlayer != null) {
				try { mediaPlayer.setNextMediaPlayer(nextMediaPlayer); } catch (Throwable t) {
					nextPrepared = false;
				}
			}
		} else {
			startPlayer(player, playPosition);
		}
	}
	
	/**
	 * Registered on each player, but no action is taken.
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer player, int width, int height) {	   
	}
	
	/**
	 * Registered on each player, but no action is taken.
	 */
	@Override
	public void onSeekComplete(MediaPlayer mp) {		
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags change playPosition; the player itself is not moved until playback
		// resumes and startMusicTrack seeks to it.
		if (fromUser) {
			playPosition = progress;
			if (playerListener != null)
				playerListener.onPlaybackUpdate(false, false, false, 
						false, true);
		}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Only a playing track is paused and flagged; a drag while paused only sets playPosition
		// for the next resume.
		if (playState == 202) {
			userSeeking = true;
			pauseMusicTrack(false, false, false);
			if (progressThread != null) progressThread.paused = true;
		}				
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Resuming goes through startMusicTrack's paused-player branch, which seeks to the dragged
		// playPosition.
		if (userSeeking) {
			resumeWithoutNotification();
			userSeeking = false;
		}
	}	
}
