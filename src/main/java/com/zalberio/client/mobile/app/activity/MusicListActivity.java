/*
 * A long press on a MusicItemView builds a ContextMenuDialog from parallel label and action-id
 * vectors. Clicking a row comes back through handleClick, which finds the row's position and
 * passes it to handleContextMenuAction. selectedItem carries the pressed item from the long press
 * to that click. Play and enqueue set MainPlayerService.playMode and one browse key before handing
 * tracks to the player.
 */
package com.zalberio.client.mobile.app.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.dispatch.CommandDispatcher;
import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.model.Album;
import com.zalberio.client.mobile.app.model.Folder;
import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.model.PlaylistManager;
import com.zalberio.client.mobile.app.model.SmartPlaylist;
import com.zalberio.client.mobile.app.packet.Message;
import com.zalberio.client.mobile.app.panel.AlbumItemView;
import com.zalberio.client.mobile.app.panel.TrackItemView;
import com.zalberio.client.mobile.app.panel.ContextMenuDialog;
import com.zalberio.client.mobile.app.panel.FolderItemView;
import com.zalberio.client.mobile.app.panel.MusicItemView;
import com.zalberio.client.mobile.app.panel.SongItemView;
import com.zalberio.client.mobile.app.service.MainPlayerService;

import java.io.File;
import java.util.Vector;

public class MusicListActivity extends BaseActivity {
	/**
	 * Set by onLongClick and kept afterwards, so the playlist picker opened from the first menu
	 * still acts on the same item.
	 */
	protected MusicItemView selectedItem;
	protected LinearLayout contentLayout;
	/**
	 * The track and song branches index this with the item view's getId(), so each such view's id
	 * must equal its track's position here.
	 */
	protected Vector items = new Vector();
	/**
	 * Replaced on every long press and when the picker opens; handleClick searches this menu's
	 * itemViews for the clicked row.
	 */
	protected ContextMenuDialog contextMenu;
	
	/**
	 * pos is the clicked row's index in the current menu; only add_to_playlist_item uses it, to
	 * pick the playlist.
	 */
	private void handleContextMenuAction(int actionID, int pos) {
		switch (actionID) {
			case R.id.music_context_menu_play: {
				if (selectedItem instanceof TrackItemView) {
					int i = ((TrackItemView) selectedItem).getId();
					// Each play branch sets playMode and one browse key, then sends message -30
					// with the list twice, the start index and TRUE; a track's composer field
					// serves as its browse folder.
					MainPlayerService.playMode = 403;
					MainPlayerService.browseFolder = ((MediaItem) items.elementAt(i)).composer;
					Message msg = new Message(-30);
					msg.payload = new Object[] { items, items, i, Boolean.TRUE };
					CommandDispatcher.runCommand(msg);
				} else if (selectedItem instanceof SongItemView) {
					// The cast below assumes song rows appear only in a MusicAlbumActivity;
					// anywhere else it throws ClassCastException.
					int i = ((SongItemView) selectedItem).getId();
					// With fromPlayer the track plays under its artist (402), otherwise under its
					// album (401).
					if (((MusicAlbumActivity) this).fromPlayer) {
						MainPlayerService.playMode = 402;
						MainPlayerService.browseArtist = ((MediaItem) items.elementAt(i)).artist;
					} else {
						MainPlayerService.playMode = 401;
						MainPlayerService.browseAlbum = ((MediaItem) items.elementAt(i)).album;
					}
					Message msg = new Message(-30);
					msg.payload = new Object[] { items, items, i, Boolean.TRUE };
					CommandDispatcher.runCommand(msg);
				} else if (selectedItem instanceof AlbumItemView) {
					Album album = ((AlbumItemView) selectedItem).getData();
					Vector songs = album.tracks;
					// Albums play from index 0: under the album key inside a MusicAlbumActivity,
					// otherwise under the artist key.
					if (this instanceof MusicAlbumActivity) {
						MainPlayerService.playMode = 401;
						MainPlayerService.browseAlbum = album.key;
					} else {
						MainPlayerService.playMode = 402;
						MainPlayerService.browseArtist = album.artistKey;
					}
					Message msg = new Message(-30);
					msg.payload = new Object[] { songs, songs, 0, Boolean.TRUE };
					CommandDispatcher.runCommand(msg);
				} else if (selectedItem instanceof FolderItemView) {
					Folder folder = ((FolderItemView) selectedItem).getData();
					Vector allTracks = folder.getAllTracks();
					MainPlayerService.playMode = 403;
					// The browse key is path + name + "/", e.g. path "/music/" and name "rock"
					// give "/music/rock/"; all tracks from getAllTracks play from index 0.
					MainPlayerService.browseFolder = folder.path + folder.name + "/";
					Message msg = new Message(-30);
					msg.payload = new Object[] { allTracks, allTracks, 0, Boolean.TRUE };
					CommandDispatcher.runCommand(msg);
				}
				// Saved after any play, even when no branch matched the selected item.
				AppManager.playedMusicStore.save();
				break;
			}
			
			case R.id.music_context_menu_add_to_playlist_item:
			// Enqueue sets the same mode and browse key as Play but appends with enqueue or
			// enqueueAll. add_to_playlist_item comes from the picker and sends the tracks to
			// playlist pos; a single track is first wrapped in a one-element Vector.
			case R.id.music_context_menu_enqueue_in_player: {
				if (selectedItem instanceof TrackItemView) {
					int i = ((TrackItemView) selectedItem).getId();
					MediaItem track = (MediaItem) items.elementAt(i);
					if (actionID == R.id.music_context_menu_enqueue_in_player) {
						MainPlayerService.playMode = 403;
						MainPlayerService.browseFolder = track.composer;
						MainPlayerService.instance.enqueue(track);
					} else {
						Vector list = new Vector();
						list.add(track);
						PlaylistManager.addTracksToPlaylist(list, pos, this);
					}
				} else if (selectedItem instanceof SongItemView) {
					int i = ((SongItemView) selectedItem).getId();
					MediaItem track = (MediaItem) items.elementAt(i);
					if (actionID == R.id.music_context_menu_enqueue_in_player) {
						if (((MusicAlbumActivity) this).fromPlayer) {
							MainPlayerService.playMode = 402;
							MainPlayerService.browseArtist = ((MediaItem) items.elementAt(i)).artist;
						} else {
							MainPlayerService.playMode = 401;
							MainPlayerService.browseAlbum = ((MediaItem) items.elementAt(i)).album;
						}
						MainPlayerService.instance.enqueue(track);
					} else {
						Vector list = new Vector();
						list.add(track);
						PlaylistManager.addTracksToPlaylist(list, pos, this);
					}
				} else if (selectedItem instanceof AlbumItemView) {
					Album album = ((AlbumItemView) selectedItem).getData();
					Vector songs = album.tracks;
					if (actionID == R.id.music_context_menu_enqueue_in_player) {
						if (this instanceof MusicAlbumActivity) {
							MainPlayerService.playMode = 401;
							MainPlayerService.browseAlbum = album.key;
						} else {
							MainPlayerService.playMode = 402;
							MainPlayerService.browseArtist = album.artistKey;
						}
						MainPlayerService.instance.enqueueAll(songs);
					} else {
						PlaylistManager.addTracksToPlaylist(songs, pos, this);
					}
				} else if (selectedItem instanceof FolderItemView) {
					Folder folder = ((FolderItemView) selectedItem).getData();
					Vector allTracks = folder.getAllTracks();
					if (actionID == R.id.music_context_menu_enqueue_in_player) {
						MainPlayerService.playMode = 403;
						MainPlayerService.browseFolder = folder.path + folder.name + "/";
						MainPlayerService.instance.enqueueAll(allTracks);
					} else {
						PlaylistManager.addTracksToPlaylist(allTracks, pos, this);
					}
				}
				AppManager.playedMusicStore.save();
				break;
			}
			
			case R.id.music_context_menu_add_to_playlist: {
				// The picker opens with two fixed rows, create new and quick list, then adds
				// playlists from index 2 on. A row at pos 2 or more therefore names playlists
				// element pos, and with fewer than three playlists only the fixed rows show.
				Vector playlists = PlaylistManager.getPlaylists();
				Vector playlistNames = new Vector();
				Vector playlistActionIDs = new Vector();
				
				playlistNames.add(AppContext.getString(R.string.context_menu_item_add_to_playlist_create_new));
				playlistActionIDs.add(R.id.music_context_menu_add_to_playlist_item);
				playlistNames.add(AppContext.getString(R.string.context_menu_item_add_to_playlist_quick_list));
				playlistActionIDs.add(R.id.music_context_menu_add_to_playlist_item);
				for (int j = 2; j < playlists.size(); j++) {
					playlistNames.add(((SmartPlaylist) playlists.elementAt(j)).getTitle());
					playlistActionIDs.add(R.id.music_context_menu_add_to_playlist_item);
				}
				
				String dialogTitle = AppContext.getString(R.string.context_menu_item_add_to_playlist);
				// Replacing contextMenu makes the next handleClick resolve pos against the
				// picker's rows.
				contextMenu = new ContextMenuDialog(this, dialogTitle, playlistNames, playlistActionIDs);
				contextMenu.show();
				break;
			}
			
			case R.id.music_context_menu_delete_folder: {
				if (selectedItem instanceof FolderItemView) {
					Folder folder = ((FolderItemView) selectedItem).getData();
					// The last argument is whether the file or folder exists at the moment the row
					// is clicked.
					String path = folder.path + folder.name + "/";
					File file = new File(path);
					showDeleteConfirm(file, path, true, file.exists());
				} else if (selectedItem instanceof TrackItemView) {
					String path = ((TrackItemView) selectedItem).getData().path;
					File file = new File(path);
					showDeleteConfirm(file, path, false, file.exists());
				}
				break;
			}
			
			case R.id.music_context_menu_remove_from_list: {
				// This row is offered only when lastCode is -10, and the casts assume this is a
				// MusicPlayListActivity. The track is removed from the list and through
				// PlaylistManager, and then the stack pops to lastCode.
				if (selectedItem instanceof TrackItemView) {
					int i = ((TrackItemView) selectedItem).getId();
					MediaItem track = (MediaItem) items.elementAt(i);
					((MusicPlayListActivity) this).getPlaylist().items.remove(track);
					PlaylistManager.removeFromPlaylist(track, ((MusicPlayListActivity) this).getPlaylist().type);
					ActivityStack.popToType(lastCode);
				}
				break;
			}
		}
	}
	
	@Override
	protected void handleClick(View v) {
		super.handleClick(v);
		
		// Menu rows are LinearLayouts; any other view, or a click while no menu is showing, stops
		// after the base handling.
		if ((contextMenu == null) || (!contextMenu.isShowing()) || !(v instanceof LinearLayout))
			return;
		
		// Dismissed before the action runs, so the picker opened by add-to-playlist replaces this
		// menu rather than opening over it.
		contextMenu.dismiss();
		
		int actionID = v.getId();
		int pos = 0;
		// Rows are matched by identity; pos stays 0 if none matches.
		for (int i = 0, l = contextMenu.itemViews.size(); i < l; i++) {
			if (contextMenu.itemViews.elementAt(i) == v) {
				pos = i;
				break;
			}
		}
		
		handleContextMenuAction(actionID, pos);
		
		ActivityStack.refreshIfReady();
	}
	
	@Override
	public boolean onLongClick(View v) {
		// Labels and ids are added in pairs, so label i matches actionIDs element i. Play and
		// enqueue come first, then remove-from-list when lastCode is -10, otherwise
		// add-to-playlist.
		boolean ret = false;
		
		// item long clicked
		if (v instanceof MusicItemView) {
			selectedItem = (MusicItemView) v;
			
			// show context menu
			String title = selectedItem.getTitle();
			// This local vector shadows the items field, which is left untouched.
			Vector items = new Vector();
			Vector actionIDs = new Vector();
			items.add(AppContext.getString(R.string.context_menu_item_play));
			actionIDs.add(R.id.music_context_menu_play);
			items.add(AppContext.getString(R.string.context_menu_item_enqueue_in_player));
			actionIDs.add(R.id.music_context_menu_enqueue_in_player);
			if (lastCode == -10) {
				items.add(AppContext.getString(R.string.context_menu_item_remove_from_list));
				actionIDs.add(R.id.music_context_menu_remove_from_list);
			} else {
				items.add(AppContext.getString(R.string.context_menu_item_add_to_playlist));
				actionIDs.add(R.id.music_context_menu_add_to_playlist);
			}
			
			// Folders and TrackItemView items both get Delete, and both use the same action id.
			if (v instanceof FolderItemView) {
				items.add(AppContext.getString(R.string.context_menu_item_delete));
				actionIDs.add(R.id.music_context_menu_delete_folder);
			}
			
			if (v instanceof TrackItemView) {
				items.add(AppContext.getString(R.string.context_menu_item_delete));
				actionIDs.add(R.id.music_context_menu_delete_folder);
			}
			
			contextMenu = new ContextMenuDialog(this, title, items, actionIDs);
			contextMenu.show();
			ret = true;
		}
		
		// pass to parent class
		if (!ret)
			ret = super.onLongClick(v);
		
		return ret;
	}
}
