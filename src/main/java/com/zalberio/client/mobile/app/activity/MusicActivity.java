/*
 * Shows the music library as five tabs (playlists, albums, artists, folders, all songs) inside a
 * TabHost, and turns clicks and long presses on their rows into playback, queueing, playlist edits
 * and deletes. onCreate registers the activity with ActivityStack, may show a disclaimer and a
 * full-screen opening dialog, then calls onDataChanged(false) to build the tab host; later calls
 * to onDataChanged(true) rebuild the rows. A long press stores the view in pressedView and opens a
 * ContextMenuDialog. A click on one of its rows comes back through handleClick, which passes the
 * row's id and position to handleContextAction, and that method acts on pressedView. Playback is
 * requested through CommandDispatcher with a Message(-30), after the static MainPlayerService
 * fields playMode and browse* are set to describe where the tracks came from.
 */
package com.zalberio.client.mobile.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.dispatch.CommandDispatcher;
import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.packet.Message;
import com.zalberio.client.mobile.app.packet.Packet;
import com.zalberio.client.mobile.app.model.Album;
import com.zalberio.client.mobile.app.model.Artist;
import com.zalberio.client.mobile.app.model.Folder;
import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.model.PlaylistManager;
import com.zalberio.client.mobile.app.model.SmartPlaylist;
import com.zalberio.client.mobile.app.panel.AlbumGroupItemView;
import com.zalberio.client.mobile.app.panel.AlbumItemView;
import com.zalberio.client.mobile.app.panel.TrackItemView;
import com.zalberio.client.mobile.app.panel.AlbumsTabView;
import com.zalberio.client.mobile.app.panel.ArtistsTabView;
import com.zalberio.client.mobile.app.panel.ContextMenuDialog;
import com.zalberio.client.mobile.app.panel.FolderItemView;
import com.zalberio.client.mobile.app.panel.FoldersTabView;
import com.zalberio.client.mobile.app.panel.MusicItemView;
import com.zalberio.client.mobile.app.panel.MusicTabHostView;
import com.zalberio.client.mobile.app.panel.PlayListsTabView;
import com.zalberio.client.mobile.app.panel.PlaylistItemView;
import com.zalberio.client.mobile.app.panel.SingleLineItemView;
import com.zalberio.client.mobile.app.panel.SongsTabView;
import com.zalberio.client.mobile.app.panel.TabItemView;
import com.zalberio.client.mobile.app.service.MainPlayerService;
import com.zalberio.client.mobile.app.ui.BitmapUtils;
import com.zalberio.client.mobile.app.ui.SearchSorter;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Acts as its own TabContentFactory: every tab spec gets this activity as content, and
 * createTabContent maps the spec's tag to one of the tab view fields.
 */
public class MusicActivity extends BaseActivity implements TabHost.TabContentFactory {
	/**
	 * The five tab views are created only in onDataChanged(false). onAttachedToWindow,
	 * onDataChanged(true), refreshNowPlaying and handleContextAction all dereference them, so they
	 * depend on that call having run first.
	 */
	public PlayListsTabView playlistTab;
	AlbumsTabView albumsTab;
	ArtistsTabView artistsTab;
	FoldersTabView foldersTab;
	SongsTabView allSongsTab;

	/**
	 * The view last long-pressed. It stays set after the menu closes, so the add-to-playlist
	 * submenu opened from the first menu still acts on the same item.
	 */
	View pressedView;
	/**
	 * Holds the menu currently or last shown. It is replaced by the add-to-playlist submenu, and
	 * handleClick reads its itemViews to find the position of a clicked row.
	 */
	com.zalberio.client.mobile.app.panel.ContextMenuDialog contextMenuDialog;

	/**
	 * State of the opening animation. It is volatile because a Timer task runs off the UI thread,
	 * and stopOpeningAndCheckRate clears each field to null after tearing it down.
	 */
	private volatile Dialog openingDialog;
	volatile LinearLayout openingLayout;
	volatile ViewFlipper titleFlipper;
	volatile AnimationDrawable openingAnimation;
	volatile Timer openingTimer;
	volatile TimerTask openingTimerTask;
	/**
	 * Set when the opening dialog is shown and cleared by onResume once its dismissal is
	 * scheduled, so the dismissal is scheduled only once per dialog.
	 */
	private volatile boolean openingShown;

	/**
	 * Static flag: true after this instance was accepted by ActivityStack.push in onCreate, false
	 * when the push was refused.
	 */
	public static volatile boolean ready = false;

	/**
	 * Every Throwable is printed and swallowed, so callers keep going even if albumsTab has not
	 * been created yet and the call throws a NullPointerException.
	 */
	public void refreshAlbumCovers() {
		try {
			albumsTab.loadNewCovers();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.zalberio.client.mobile.app.activity.BaseActivity#onAttachedToWindow()
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		finishActivity(false);

		// Gives each tab view the same three-step wiring as onDataChanged(true): the played-song
		// layout, the played-song data from this activity, and this activity as focus listener.
		createPlayedSongLinearLayout(playlistTab);
		playlistTab.setPlayedSongData(this);
		playlistTab.setOnFocusChangeListener(this);
		createPlayedSongLinearLayout(albumsTab);
		albumsTab.setPlayedSongData(this);
		albumsTab.setOnFocusChangeListener(this);
		createPlayedSongLinearLayout(artistsTab);
		artistsTab.setPlayedSongData(this);
		artistsTab.setOnFocusChangeListener(this);
		createPlayedSongLinearLayout(foldersTab);
		foldersTab.setPlayedSongData(this);
		foldersTab.setOnFocusChangeListener(this);
		createPlayedSongLinearLayout(allSongsTab);
		allSongsTab.setPlayedSongData(this);
		allSongsTab.setOnFocusChangeListener(this);

	}

	/* (non-Javadoc)
	 * @see com.zalberio.client.mobile.app.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Records the UI thread once, replacing it only if none is stored or the stored one has
		// died. The dialog methods compare against it to decide whether to show a dialog directly
		// or post it through runOnUiThread.
		if (uiThread == null || !uiThread.isAlive())
			uiThread = Thread.currentThread();

		// Uses the same code, -4, as the pendingCommand packet built below.
		lastCode = -4;

		// If ActivityStack refuses this instance, onCreate returns before any content or tab view
		// is built.
		if (!ActivityStack.push(this)) {
			ready = false;
			return;
		}

		ready = true;

		//if disclaimer is not accepted yet, show disclaimer
		if (!AppManager.personalSettings.disclaimerAccepted) {
			// The disclaimer runs as its own activity on a new task while the opening dialog
			// covers this one. onResume schedules the dialog's dismissal only after the disclaimer
			// has been accepted.
			Intent disclaimerIntent = new Intent(this,
					DisclaimerActivity.class);
			disclaimerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(disclaimerIntent);
			showOpeningAnimation();
		} else {
			// With the disclaimer accepted, the opening dialog is shown only while AppManager is
			// not yet ready.
			if (!AppManager.isReady())
				showOpeningAnimation();
		}

		pendingCommand = new Packet((byte) -4);
		ActivityStack.initialized = true;
		// Passing false builds the content view and tab host rather than rebuilding existing rows.
		onDataChanged(false);
	}

	/**
	 * Dispatches a context-menu action on pressedView by its runtime type. i_ItemPosition is used
	 * only by the add-to-playlist-item action, where it is the clicked row of the submenu built in
	 * the add_to_playlist case.
	 */
	private void handleContextAction(final int i_ActionId, int i_ItemPosition) {
		int i;
		switch (i_ActionId) {
		case R.id.music_context_menu_play:
			if (pressedView instanceof TrackItemView) {
				// The view id serves as the track's index in its list, the folders tab's files for
				// a folder track (as in handleClick), else the all-songs list, and is passed as the
				// start position. The collections below start at 0.
				i = ((TrackItemView) pressedView).getId();
				// The default source is the all-songs list with mode 404. When the track view
				// reports isItemSelected, the source switches to the folders tab's file list with
				// mode 403, and browseFolder is taken from that track's composer field.
				Vector tracks = allSongsTab.getAudioTrackDatas();
				MainPlayerService.playMode = 404;
				if (((TrackItemView) pressedView).isItemSelected()) {
					tracks = foldersTab.files;
					MainPlayerService.playMode = 403;
					MainPlayerService.browseFolder = ((MediaItem) tracks.elementAt(i)).composer;
				}
				// Every play branch sends the same payload shape: the track Vector twice, a start
				// index and true. Only a single track starts at its own index; collections start
				// at 0.
				Message message = new Message(-30);
				message.payload = new Object[] { tracks, tracks, i, true };
				CommandDispatcher.runCommand(message);
				
			} else if (pressedView instanceof PlaylistItemView) {
				SmartPlaylist playlist = ((PlaylistItemView) pressedView).getData();
				Vector tracks = playlist.items;
				MainPlayerService.playMode = 400;
				// For playlists, the playlist's type is what is recorded as the browse index.
				MainPlayerService.browseIndex = playlist.type;
				Message message = new Message(-30);
				message.payload = new Object[] { tracks, tracks, 0, true };
				CommandDispatcher.runCommand(message);
				
			} else if (pressedView instanceof AlbumItemView) {
				Album album = ((AlbumItemView) pressedView).getData();
				Vector tracks = album.tracks;
				MainPlayerService.playMode = 401;
				MainPlayerService.browseAlbum = album.key;
				Message message = new Message(-30);
				message.payload = new Object[] { tracks, tracks, 0, true };
				CommandDispatcher.runCommand(message);
				
			} else if (pressedView instanceof AlbumGroupItemView) {
				Artist artist = ((AlbumGroupItemView) pressedView).getData();
				// Albums are sorted, and their tracks are concatenated in album order. Each
				// track's year field is overwritten with its 1-based album ordinal: two albums of
				// 3 and 2 tracks give years 1,1,1,2,2 in a five-track list. These are the same
				// MediaItem objects held in album.tracks, so the new year stays on them there too.
				Vector albums = SearchSorter.sortedValues(artist.albumsByKey);
				Vector tracks = new Vector();
				int albumId = 0;
				for (i = 0; i < albums.size(); ++i) {
					++albumId;
					Album album = (Album) albums.elementAt(i);
					for (int j = 0; j < album.tracks.size(); ++j) {
						MediaItem track = (MediaItem) album.tracks.elementAt(j);
						track.year = albumId;
						tracks.add(track);
					}
				}
				MainPlayerService.playMode = 402;
				MainPlayerService.browseArtist = artist.key;
				Message message = new Message(-30);
				message.payload = new Object[] { tracks, tracks, 0, true };
				CommandDispatcher.runCommand(message);
				
			} else if (pressedView instanceof FolderItemView) {
				Folder folder = ((FolderItemView) pressedView).getData();
				Vector tracks = folder.getAllTracks();
				MainPlayerService.playMode = 403;
				// The browse key is path plus name plus a slash. For example, path
				// "/sdcard/Music/" and name "Rock" give "/sdcard/Music/Rock/", which presumes that
				// path already ends with a separator.
				MainPlayerService.browseFolder = folder.path + folder.name + "/";
				Message message = new Message(-30);
				message.payload = new Object[] { tracks, tracks, 0, true };
				CommandDispatcher.runCommand(message);
				
			} else if (pressedView instanceof RelativeLayout) {
				// A RelativeLayout is mapped back to a folder by the folders tab. A null result
				// means nothing is played.
				Folder folder = foldersTab.getFolderOfPathItem(pressedView);
				if (folder != null) {
					Vector tracks = folder.getAllTracks();
					MainPlayerService.playMode = 403;
					MainPlayerService.browseFolder = folder.path + folder.name + "/";
					Message message = new Message(-30);
					message.payload = new Object[] { tracks, tracks, 0, true };
					CommandDispatcher.runCommand(message);
				}
			}
			// The played-music store is saved after every play action, including when no branch
			// matched.
			AppManager.playedMusicStore.save();
			break;
		// Both ids pick the target collection the same way. The action id then chooses between
		// queueing it on the player service and adding it to the playlist at the submenu position.
		case R.id.music_context_menu_enqueue_in_player:
		case R.id.music_context_menu_add_to_playlist_item:
			Vector tracks;
			MediaItem track;

			if (pressedView instanceof TrackItemView) {
				track = ((TrackItemView) pressedView).getData();
				if (i_ActionId == R.id.music_context_menu_enqueue_in_player) {
					// A single queued track only sets mode 404 and records no browse key.
					MainPlayerService.playMode = 404;
					MainPlayerService.instance.enqueue(track);
				} else {
					// addTracksToPlaylist takes a Vector, so a single track is wrapped in a
					// one-element list.
					tracks = new Vector();
					tracks.add(track);
					PlaylistManager.addTracksToPlaylist(tracks, i_ItemPosition, this);					
				}
			} else if (pressedView instanceof AlbumItemView) {
				Album album = ((AlbumItemView) pressedView).getData();
				tracks = album.tracks;
				if (i_ActionId == R.id.music_context_menu_enqueue_in_player) {
					MainPlayerService.playMode = 401;
					MainPlayerService.browseAlbum = album.key;
					MainPlayerService.instance.enqueueAll(tracks);
				} else
					PlaylistManager.addTracksToPlaylist(tracks, i_ItemPosition, this);
			} else if (pressedView instanceof AlbumGroupItemView) {
				Artist artist = ((AlbumGroupItemView) pressedView).getData();
				// Flattens the artist's sorted albums exactly as in the play case, renumbering
				// each track's year by album ordinal.
				Vector albums = SearchSorter.sortedValues(artist.albumsByKey);
				tracks = new Vector();
				int albumId = 0;
				for (i = 0; i < albums.size(); ++i) {
					++albumId;
					Album album = (Album) albums.elementAt(i);
					for (int j = 0; j < album.tracks.size(); ++j) {
						track = (MediaItem) album.tracks.elementAt(j);
						track.year = albumId;
						tracks.add(track);
					}
				}
				if (i_ActionId == R.id.music_context_menu_enqueue_in_player) {
					MainPlayerService.playMode = 402;
					MainPlayerService.browseArtist = artist.key;
					MainPlayerService.instance.enqueueAll(tracks);
				} else {
					PlaylistManager.addTracksToPlaylist(tracks, i_ItemPosition, this);
				}
			} else if (pressedView instanceof FolderItemView) {
				Folder folder = ((FolderItemView) pressedView).getData();
				tracks = folder.getAllTracks();
				if (i_ActionId == R.id.music_context_menu_enqueue_in_player) {
					MainPlayerService.playMode = 403;
					MainPlayerService.browseFolder = folder.path + folder.name + "/";
					MainPlayerService.instance.enqueueAll(tracks);
				} else
					PlaylistManager.addTracksToPlaylist(tracks, i_ItemPosition, this);
			} else if (pressedView instanceof RelativeLayout) {
				Folder folder = foldersTab.getFolderOfPathItem(pressedView);
				if (folder != null) {
					tracks = folder.getAllTracks();
					if (i_ActionId == R.id.music_context_menu_enqueue_in_player) {
						MainPlayerService.playMode = 403;
						MainPlayerService.browseFolder = folder.path + folder.name + "/";
						MainPlayerService.instance.enqueueAll(tracks);
					} else
						PlaylistManager.addTracksToPlaylist(tracks, i_ItemPosition, this);
				}
			}
			// Saved after each queue or add action, including when no branch matched.
			AppManager.playedMusicStore.save();
			break;
		case R.id.music_context_menu_add_to_playlist:
			// Builds the submenu. Rows 0 and 1 are the fixed create-new and quick-list entries,
			// and the loop starts at playlist index 2, so playlist k in getPlaylists lands on row
			// k. Every row shares one id, so only the row position tells them apart.
			Vector playlists = PlaylistManager.getPlaylists();

			Vector items = new Vector();
			Vector ids = new Vector();

			items.add(AppContext.getString(R.string.context_menu_item_add_to_playlist_create_new));
			ids.add(R.id.music_context_menu_add_to_playlist_item);

			items.add(AppContext.getString(R.string.context_menu_item_add_to_playlist_quick_list));
			ids.add(R.id.music_context_menu_add_to_playlist_item);

			for (i = 2; i < playlists.size(); ++i) {
				SmartPlaylist playlist = (SmartPlaylist) playlists
						.elementAt(i);
				items.add(playlist.getTitle());
				ids.add(R.id.music_context_menu_add_to_playlist_item);
			}

			String i_Title = AppContext.getString(R.string.context_menu_item_add_to_playlist);
			
			// Replaces the menu field; handleClick has already dismissed the first menu before
			// this action runs.
			contextMenuDialog = new ContextMenuDialog(this, i_Title, items, ids);
			contextMenuDialog.show();
			break;
		// Shared by folders and tracks. A folder's path is built as path plus name plus a slash,
		// and a track uses its own path. Whether the target is a folder and whether it exists on
		// disk are passed to the confirmation.
		case R.id.music_context_menu_delete_folder:
			if (pressedView instanceof FolderItemView) {
				Folder folder = ((FolderItemView) pressedView).getData();
				String pth = folder.path + folder.name + "/";
				File file = new File(pth);
				showDeleteConfirm(file, pth, true, file.exists());
			} else if (pressedView instanceof TrackItemView) {
				String pth = ((TrackItemView) pressedView).getData().path;
				File file = new File(pth);
				showDeleteConfirm(file, pth, false, file.exists());
			}
			break;
		case R.id.music_context_menu_clear_list:
			if (pressedView instanceof PlaylistItemView) {
				SmartPlaylist playlist = ((PlaylistItemView) pressedView)
						.getData();
				PlaylistManager.clearList(playlist.items);
			}
			break;
		// The playlist rows are rebuilt right away so the removed list disappears before the toast
		// shows.
		case R.id.music_context_menu_delete_list:
			if (pressedView instanceof PlaylistItemView) {
				SmartPlaylist playlist = ((PlaylistItemView) pressedView)
						.getData();
				PlaylistManager.removePlaylist(playlist);
				playlistTab.rebuildRows();
				Toast.makeText(AppContext.context,
						R.string.toast_list_is_deleted,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.music_context_menu_rename_list:
			if (pressedView instanceof PlaylistItemView) {
				SmartPlaylist playlist = ((PlaylistItemView) pressedView).getData();
				showRenameDialog(playlist);
			}
			
		}
	}
	
	/**
	 * Opens the shared playlist-edit layout pre-filled with the current title. Save goes to
	 * RenamePlaylistClickListener with the text box, dialog and playlist, and Cancel goes to
	 * CancelDialogClickListener.
	 */
	void showRenameDialog(final SmartPlaylist i_CurrentPlaylist) {

		LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.music_play_list_edit, null);
		
		// Obtain EditText field and set existing playlist name
		EditText editText = (EditText)layout.findViewById(R.id.play_list_edit_text_box);
		String i_PlaylistName = i_CurrentPlaylist.getTitle();
		editText.setText(i_PlaylistName);
		editText.requestFocus();
		// Puts the caret after the last character; for a title of length 9 the selection index is
		// 9.
		editText.setSelection(i_PlaylistName.length());
		
		// Change title text
		((TextView)layout.findViewById(R.id.play_list_edit_title_text_view)).setText(R.string.title_label_rename_playlist);
		
		// Create dialog box
		final Dialog dialog = new Dialog(this, R.style.ZoomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		// A transparent window background lets the inflated layout draw its own frame; the width
		// fills the parent and the height wraps the content.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		// Set save button click listener
		Button saveButton = (Button)layout.findViewById(R.id.play_list_edit_button_save);
		RenamePlaylistClickListener saveListener = new RenamePlaylistClickListener(this, editText, dialog, i_CurrentPlaylist);
		saveButton.setOnClickListener(saveListener);
		
		// Set cancel button click listener
		Button cancelButton = (Button)layout.findViewById(R.id.play_list_edit_button_cancel);
		CancelDialogClickListener cancelListener = new CancelDialogClickListener(this, dialog);
		cancelButton.setOnClickListener(cancelListener);
		
		// Off the UI thread, the factory's Thread is handed to runOnUiThread purely as a Runnable.
		// runOnUiThread calls its run method on the UI thread and never starts it.
		if(Thread.currentThread() == uiThread) { 
			dialog.show(); 
		} else { 
			runOnUiThread(ActivityStack.threadFactory.newThread(new ShowRenameDialogRunnable(this, dialog))); 
		}
	}

	/**
	 * Creates and shows a dialog box asking the user to create a new playlist
	 */
	final void showNewPlaylistDialog() {
		
		/// Inflate custom dialog layout //////////////////////////////////////////
		LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.music_play_list_edit, null);
		
		// Obtain EditText field and set a default playlist name
		EditText editText = (EditText)layout.findViewById(R.id.play_list_edit_text_box);
		// The default name is the localized label, a space, then
		// PlaylistManager.formatPlaylistIndex().
		String defaultPlaylistName = AppContext.getString(
				R.string.title_label_my_playlist) + " " + PlaylistManager.formatPlaylistIndex();
		editText.setText(defaultPlaylistName);
		editText.requestFocus();
		editText.setSelection(defaultPlaylistName.length());
		
		// Change title text
		((TextView)layout.findViewById(R.id.play_list_edit_title_text_view)).setText(R.string.title_label_playlist_name);
		
		// Create dialog box
		final Dialog dialog = new Dialog(this, R.style.ZoomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		// Set save button click listener
		Button saveButton = (Button)layout.findViewById(R.id.play_list_edit_button_save);
		// Save goes to CreatePlaylistClickListener; Cancel here uses DismissDialogClickListener,
		// unlike the rename dialog.
		CreatePlaylistClickListener saveListener = new CreatePlaylistClickListener(this, editText, dialog);
		saveButton.setOnClickListener(saveListener);
		
		// Set cancel button click listener
		Button cancelButton = (Button)layout.findViewById(R.id.play_list_edit_button_cancel);
		DismissDialogClickListener cancelListener = new DismissDialogClickListener(this, dialog);
		cancelButton.setOnClickListener(cancelListener);
		
		if(Thread.currentThread() == uiThread) { 
			dialog.show(); 
		} else { 
			runOnUiThread(ActivityStack.threadFactory.newThread(new ShowDialogRunnable(this, dialog))); 
		}
	}

	/** Displays the opening animation to the user. **/
	private void showOpeningAnimation() {
		// The title flipper is hidden and the layout gets the opening_anim background. Starting
		// the animation is left to scheduleOpeningDismiss.
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.opening_animation, null);
		titleFlipper = (ViewFlipper) layout.findViewById(R.id.open_animation_title_view_flipper);
		titleFlipper.setVisibility(View.GONE);
		openingLayout = (LinearLayout) layout.findViewById(R.id.open_animation_main_linear_layout);
		openingLayout.setBackgroundResource(R.drawable.opening_anim);

		openingDialog = new Dialog(this);
		// Not cancelable, so the back key cannot close it; only stopOpeningAndCheckRate removes
		// it.
		openingDialog.setCancelable(false);
		openingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		openingDialog.setContentView(layout);
		Window window = openingDialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		openingDialog.show();
		// Read by onResume to decide whether a dismissal still has to be scheduled.
		openingShown = true;
	}

	/** Schedules the dismissal of the opening animation. **/
	private void scheduleOpeningDismiss() {
		// Runs NotifyTask once after 1000 ms on a new Timer thread. This Timer is separate from
		// the openingTimer field.
		new Timer().schedule(new NotifyTask(this), 1000L);

		try {
			// Posts the animation start to the UI thread. A failure while creating or posting is
			// printed and swallowed.
			Runnable animationStartRunnable = new AnimationStartRunnable(this);
			Thread animationStartThread = ActivityStack.threadFactory
					.newThread(animationStartRunnable);
			runOnUiThread(animationStartThread);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/** Asks the user to rate the app. */
	private void showRateAppDialog() {
		// Obtain dialog layout
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.dialog_rate_app, null);
		// Set title text
		((TextView) layout.findViewById(R.id.rate_app_dialog_title_text_view))
				.setText(R.string.dialog_title_rate_app);
		// Set message text
		((TextView) layout.findViewById(R.id.rate_app_dialog_message_text_view))
				.setText(R.string.dialog_msg_would_you_mind_taking_to_rate);

		// Create dialog
		final Dialog dialog = new Dialog(this, R.style.ZoomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		// Initialize first button
		Button button = (Button) layout
				.findViewById(R.id.rate_app_dialog_button_rate_app);
		button.setText(R.string.button_label_rate_zalberio);
		MarketRateClickListener listener = new MarketRateClickListener(this,
				dialog);
		button.setOnClickListener(listener);

		// Initialize "Remind me later" button
		button = (Button) layout
				.findViewById(R.id.rate_app_dialog_button_remind_later);
		button.setText(R.string.button_label_remind_me_later);
		button.setOnClickListener(new RatePromptLaterListener(this, dialog));

		// Initialize "No thanks" button
		button = (Button) layout
				.findViewById(R.id.rate_app_dialog_button_no_thanks);
		button.setText(R.string.button_label_no_thanks);
		button.setOnClickListener(new RatePromptDismissListener(this, dialog));

		if (Thread.currentThread() == uiThread) {
			dialog.show();
		} else {
			runOnUiThread(ActivityStack.threadFactory
					.newThread(new ShowRatePromptRunnable(this, dialog)));
		}
	}

	/* (non-Javadoc)
	 * @see com.zalberio.client.mobile.app.activity.BaseActivity#handleClick(android.view.View)
	 */
	@Override
	protected void handleClick(View i_ClickedView) {
		super.handleClick(i_ClickedView);
		// A click on a LinearLayout row of an open context menu takes priority over every other
		// case. The row's id is the action, and its position comes from matching the view by
		// identity in itemViews, with 0 if it is not found.
		if (contextMenuDialog != null && contextMenuDialog.isShowing()
				&& i_ClickedView instanceof LinearLayout) {
			contextMenuDialog.dismiss();
			int contextViewId = i_ClickedView.getId();
			int itemPosition = 0;
			for (int i = 0; i < contextMenuDialog.itemViews.size(); ++i) {
				if (contextMenuDialog.itemViews.elementAt(i) == i_ClickedView) {
					itemPosition = i;
					break;
				}
			}
			// Runs after the dismiss, so an action that opens a new dialog, such as the submenu or
			// rename, shows it on top.
			handleContextAction(contextViewId, itemPosition);
			ActivityStack.refreshIfReady();
		} else if (i_ClickedView instanceof PlaylistItemView) {
			SmartPlaylist i_Playlist = ((PlaylistItemView) i_ClickedView)	.getData();
			// Playlist, album and artist clicks are each dispatched as their own message code
			// (-10, -11, -12) with the clicked item as the only payload element.
			Message message = new Message(-10);
			message.payload = new Object[] { i_Playlist };
			CommandDispatcher.runCommand(message);
		} else if (i_ClickedView instanceof AlbumItemView) {
			Album i_Album = ((AlbumItemView) i_ClickedView).getData();
			Message message = new Message(-11);
			message.payload = new Object[] { i_Album };
			CommandDispatcher.runCommand(message);
		} else if (i_ClickedView instanceof AlbumGroupItemView) {
			Artist i_Artist = ((AlbumGroupItemView) i_ClickedView).getData();
			Message message = new Message(-12);
			message.payload = new Object[] { i_Artist };
			CommandDispatcher.runCommand(message);
		} else if (i_ClickedView instanceof FolderItemView) {
			Folder i_Folder = ((FolderItemView) i_ClickedView).getData();
			// A folder click navigates within the folders tab instead of playing.
			foldersTab.setFolder(i_Folder);
			refreshNowPlaying();
		} else if (i_ClickedView instanceof TrackItemView) {
			TrackItemView view = (TrackItemView) i_ClickedView;
			// Plays from the clicked row with the same choice of source as the context-menu play
			// action. The view id is the start index.
			int id = view.getId();
			if (view.isItemSelected()) {
				Vector files = foldersTab.files;
				MainPlayerService.playMode = 403;
				MainPlayerService.browseFolder = ((MediaItem) files
						.elementAt(id)).composer;
				AppManager.playedMusicStore.save();
				Message message = new Message(-30);
				message.payload = new Object[] { files, files, id, true };
				CommandDispatcher.runCommand(message);
			} else {
				MainPlayerService.playMode = 404;
				Vector tracks = allSongsTab.getAudioTrackDatas();
				Message message = new Message(-30);
				message.payload = new Object[] { tracks, tracks, id, true };
				CommandDispatcher.runCommand(message);
			}
		} else if (i_ClickedView instanceof SingleLineItemView) {
			// The single-line row opens the new-playlist dialog.
			showNewPlaylistDialog();
			ActivityStack.refreshIfReady();
		} else if (i_ClickedView instanceof RelativeLayout) {
			foldersTab.onPathItemClick(i_ClickedView);
			refreshNowPlaying();
		}
	}

	/* (non-Javadoc)
	 * @see com.zalberio.client.mobile.app.activity.BaseActivity#onDataChanged(boolean)
	 */
	@Override
	public void onDataChanged(boolean i_ContentViewAttached) {
		// With true, the existing tab views are rebuilt and rewired. With false, the content view,
		// the five tab views and the TabHost are created from scratch.
		super.onDataChanged(i_ContentViewAttached);
		if (i_ContentViewAttached) {
			playlistTab.rebuildRows();
			albumsTab.rebuildRows();
			artistsTab.rebuildRows();
			foldersTab.refresh(true);
			allSongsTab.rebuildRows();

			/// Add tab contents to root viewGroup //////////////////////////////////
			createPlayedSongLinearLayout(playlistTab);
			playlistTab.setPlayedSongData(this);
			playlistTab.setOnFocusChangeListener(this);

			createPlayedSongLinearLayout(albumsTab);
			albumsTab.setPlayedSongData(this);
			albumsTab.setOnFocusChangeListener(this);

			createPlayedSongLinearLayout(artistsTab);
			artistsTab.setPlayedSongData(this);
			artistsTab.setOnFocusChangeListener(this);

			createPlayedSongLinearLayout(foldersTab);
			foldersTab.setPlayedSongData(this);
			foldersTab.setOnFocusChangeListener(this);

			createPlayedSongLinearLayout(allSongsTab);
			allSongsTab.setPlayedSongData(this);
			allSongsTab.setOnFocusChangeListener(this);
		}
		else 
		{
			/// Add tab contents to root viewGroup //////////////////////////////////
			View rootView = new MusicTabHostView(this);
			// The tab views are created before any tab is added. TabHost asks the factory for a
			// tab's view when that tab is first shown, which can already happen inside addTab.
			setContentView(rootView);

			playlistTab = new PlayListsTabView(this);
			albumsTab = new AlbumsTabView(this);
			artistsTab = new ArtistsTabView(this);
			foldersTab = new FoldersTabView(this);
			allSongsTab = new SongsTabView(this);

			/// Create TabHost /////////////////////////////////////////////////////
			TabHost i_TabHost = (TabHost) findViewById(android.R.id.tabhost);
			// setup() is required before adding tabs to a TabHost found with findViewById.
			i_TabHost.setup();
			int padding = 0;
			/// Create Playlists Tab ///////////////////////////////////////////////////////
			TabHost.TabSpec i_TabSpec = i_TabHost.newTabSpec("PLAYLIST");
			i_TabSpec.setContent(this);
			Bitmap i_TabDrawableOff = BitmapUtils
					.loadBitmap(R.drawable.item_play_list_icon_normal);
			Bitmap i_TabDrawableOn = BitmapUtils
					.loadBitmap(R.drawable.item_play_list_icon_selected);
			String i_Title = AppContext
					.getString(R.string.tab_label_playlists);
			// The last TabItemView argument runs 0 to 4 in tab order.
			padding = 0;
			TabItemView tabItemView = new TabItemView(this, i_TabHost,
					i_TabDrawableOff, i_TabDrawableOn, i_Title, padding);
			i_TabSpec.setIndicator(tabItemView);
			i_TabHost.addTab(i_TabSpec);
			/// Create Albums Tab //////////////////////////////////////////////////////////
			i_TabSpec = i_TabHost.newTabSpec("ALBUMS");
			i_TabSpec.setContent(this);
			i_TabDrawableOff = BitmapUtils.loadBitmap(R.drawable.item_album_icon_normal);
			i_TabDrawableOn = BitmapUtils.loadBitmap(R.drawable.item_album_icon_selected);
			i_Title = AppContext.getString(R.string.tab_label_albums);
			padding = 1;
			tabItemView = new TabItemView(this, i_TabHost, i_TabDrawableOff,
					i_TabDrawableOn, i_Title, padding);
			i_TabSpec.setIndicator(tabItemView);
			i_TabHost.addTab(i_TabSpec);
			/// Create Artists Tab /////////////////////////////////////////////////////////
			i_TabSpec = i_TabHost.newTabSpec("ARTISTS");
			i_TabSpec.setContent(this);
			i_TabDrawableOff = BitmapUtils
					.loadBitmap(R.drawable.item_artist_icon_normal);
			i_TabDrawableOn = BitmapUtils
					.loadBitmap(R.drawable.item_artist_icon_selected);
			i_Title = AppContext.getString(R.string.tab_label_artists);
			padding = 2;
			tabItemView = new TabItemView(this, i_TabHost, i_TabDrawableOff,
					i_TabDrawableOn, i_Title, padding);
			i_TabSpec.setIndicator(tabItemView);
			i_TabHost.addTab(i_TabSpec);
			/// Create Folders Tab /////////////////////////////////////////////////////////
			i_TabSpec = i_TabHost.newTabSpec("FOLDERS");
			i_TabSpec.setContent(this);
			i_TabDrawableOff = BitmapUtils.loadBitmap(R.drawable.item_folder_icon_normal);
			i_TabDrawableOn = BitmapUtils.loadBitmap(R.drawable.item_folder_icon_selected);
			i_Title = AppContext.getString(R.string.tab_label_folders);
			padding = 3;
			tabItemView = new TabItemView(this, i_TabHost, i_TabDrawableOff,
					i_TabDrawableOn, i_Title, padding);
			i_TabSpec.setIndicator(tabItemView);
			i_TabHost.addTab(i_TabSpec);
			/// Create All Songs Tab ///////////////////////////////////////////////////////
			i_TabSpec = i_TabHost.newTabSpec("ALL");
			i_TabSpec.setContent(this);
			i_TabDrawableOff = BitmapUtils
					.loadBitmap(R.drawable.item_songs_icon_normal);
			i_TabDrawableOn = BitmapUtils
					.loadBitmap(R.drawable.item_songs_icon_selected);
			i_Title = AppContext.getString(R.string.tab_label_songs);
			padding = 4;
			tabItemView = new TabItemView(this, i_TabHost, i_TabDrawableOff,
					i_TabDrawableOn, i_Title, padding);
			i_TabSpec.setIndicator(tabItemView);
			i_TabHost.addTab(i_TabSpec);
		}
	}

	/**
	 * Removes opening animation and optionally asks for rating.
	 * @param i_AskForRate Boolean parameter determining whether the rating dialog should be displayed.
	 */
	public void stopOpeningAndCheckRate(boolean i_AskForRate) {
		// Each part is torn down and then set to null, so a repeated call does nothing more than
		// the rate check.
		if (openingAnimation != null) {
			if (openingAnimation.isRunning())
				openingAnimation.stop();
			openingAnimation = null;
		}

		if (openingDialog != null) {
			if (openingDialog.isShowing())
				openingDialog.cancel();
			openingDialog = null;
		}

		if (openingTimer != null) {
			openingTimer.cancel();
			openingTimer = null;
		}

		// Ask again at most once a week
		if (i_AskForRate) {
			// 604800000 ms is 7 × 24 × 60 × 60 × 1000, one week. The prompt appears only when no
			// sync is active and more than that has passed since lastSyncTime.
			if (!AppManager.syncState.active
					&& System.currentTimeMillis() > AppManager.syncState.lastSyncTime
							+ 604800000L) {
				showRateAppDialog();
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.TabHost.TabContentFactory#createTabContent(java.lang.String)
	 */
	@Override
	public View createTabContent(String tag) {
		//set content for each tab
		if (tag.equals("ALL")) {
			// Maps each tag given in onDataChanged(false) to its view; any other tag yields null.
			return allSongsTab;
		} else if (tag.equals("ALBUMS")) {
			return albumsTab;
		} else if (tag.equals("ARTISTS")) {
			return artistsTab;
		} else if (tag.equals("PLAYLIST")) {
			return playlistTab;
		} else if (tag.equals("FOLDERS")) {
			return foldersTab;
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.zalberio.client.mobile.app.activity.BaseActivity#refreshNowPlaying()
	 */
	@Override
	public void refreshNowPlaying() {
		super.refreshNowPlaying();
		// The playlist tab is refreshed, then the whole content view is invalidated so it redraws.
		playlistTab.refresh();
		contentView.invalidate();
	}

	// Shows the context menu matching the long-pressed item.
	@Override
	public boolean onLongClick(View i_LongPressedView) {
		boolean result = true;
		// Library rows get a menu built from their type, and the ids added here are the action ids
		// handleContextAction switches on.
		if (i_LongPressedView instanceof MusicItemView) {
			pressedView = i_LongPressedView;
			String i_Title = ((MusicItemView) pressedView).getTitle();
			Vector itemTitles = new Vector();
			Vector itemIds = new Vector();
			if (i_LongPressedView instanceof PlaylistItemView) {
				// If selected playlist has items, allow to play and clear them
				if (!((PlaylistItemView) i_LongPressedView).getData().items.isEmpty()) {
					itemTitles.add(AppContext.getString(R.string.context_menu_item_play));
					itemIds.add(R.id.music_context_menu_play);

					itemTitles.add(AppContext.getString(R.string.context_menu_item_clear_list));
					itemIds.add(R.id.music_context_menu_clear_list);
				}
				// If selected playlist is custom, allow deleting and renaming actions as well
				if (((PlaylistItemView)i_LongPressedView).getData().type >= 2) {
					itemTitles.add(AppContext.getString(R.string.context_menu_item_delete));
					itemIds.add(R.id.music_context_menu_delete_list);
					itemTitles.add(AppContext.getString(R.string.context_menu_item_rename));
					itemIds.add(R.id.music_context_menu_rename_list);
				}
			} else {
				itemTitles.add(AppContext.getString(R.string.context_menu_item_play));
				itemIds.add(R.id.music_context_menu_play);

				itemTitles.add(AppContext.getString(R.string.context_menu_item_enqueue_in_player));
				itemIds.add(R.id.music_context_menu_enqueue_in_player);

				itemTitles.add(AppContext.getString(R.string.context_menu_item_add_to_playlist));
				itemIds.add(R.id.music_context_menu_add_to_playlist);
			}

			// A non-root folder gets a delete row. Tracks get one below under the same id, and
			// handleContextAction tells them apart by view type.
			if (i_LongPressedView instanceof FolderItemView && !((FolderItemView) i_LongPressedView).getData().isRoot) {
				itemTitles.add(AppContext.getString(R.string.context_menu_item_delete));
				itemIds.add(R.id.music_context_menu_delete_folder);
			}

			if (i_LongPressedView instanceof TrackItemView) {
				itemTitles.add(AppContext.getString(R.string.context_menu_item_delete));
				itemIds.add(R.id.music_context_menu_delete_folder);
			}

			if (itemTitles.size() > 0) {
				contextMenuDialog = new ContextMenuDialog(this, i_Title,
						itemTitles, itemIds);
				contextMenuDialog.show();
			} else {
				result = super.onLongClick(i_LongPressedView);
			}

		} else if (i_LongPressedView instanceof RelativeLayout) {
			// A RelativeLayout takes its title from its first child, which must be a TextView, and
			// always offers the same three actions.
			pressedView = i_LongPressedView;
			String i_Title = ((TextView) ((RelativeLayout) pressedView)
					.getChildAt(0)).getText().toString();
			Vector itemTitles = new Vector();
			Vector itemIds = new Vector();

			itemTitles.add(AppContext.getString(R.string.context_menu_item_play));
			itemIds.add(R.id.music_context_menu_play);

			itemTitles.add(AppContext.getString(R.string.context_menu_item_enqueue_in_player));
			itemIds.add(R.id.music_context_menu_enqueue_in_player);

			itemTitles.add(AppContext.getString(R.string.context_menu_item_add_to_playlist));
			itemIds.add(R.id.music_context_menu_add_to_playlist);

			contextMenuDialog = new ContextMenuDialog(this, i_Title, itemTitles, itemIds);
			contextMenuDialog.show();
		} else {
			result = super.onLongClick(i_LongPressedView);
		}
		return result;
	}
	
	/**
	 * Schedules the end of the opening animation once the disclaimer is accepted,
	 * or removes it right away when the opening is already done.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The disclaimer check keeps the dialog while the disclaimer activity has not yet been
		// accepted. openingShown is cleared before scheduling so later resumes do not schedule
		// again.
		if (openingShown && AppManager.personalSettings.disclaimerAccepted
				&& !AppManager.isReady()) {
			openingShown = false;
			scheduleOpeningDismiss();
		} else if (AppManager.isReady()) {
			// Once AppManager is ready, the opening is removed at once, without a rating prompt.
			stopOpeningAndCheckRate(false);
		}
	}
}
