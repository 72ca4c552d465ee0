/*
 * Keeps the app's playlists and its media library in static fields and makes every change to them.
 * Playlists live in a Vector of SmartPlaylist whose first two entries, recently played and a quick
 * list, are created when the class loads; each edit writes the whole Vector through
 * AppManager.playlistStore. The library (tracks, albums, artists, folders) is swapped in as a set
 * by restoreLibrary under a shared lock and read back by getters under the same lock.
 * removeTrackByKey prunes it by dropping a track, matched by path, from folders, the track list,
 * albums, artists and the player's queues.
 */
package com.zalberio.client.mobile.app.model;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.AppUtils;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;
import com.zalberio.client.mobile.app.activity.MusicActivity;
import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.service.MainPlayerService;

import java.util.HashMap;
import java.util.Vector;

public final class PlaylistManager {

    /**
     * A playlist's position in this Vector is its type, and callers use the type as an index;
     * getPlaylists may replace the whole Vector with the stored one.
     */
    static volatile Vector playlists = new Vector();

    /**
     * When a store is set, a saved set replaces the in-memory Vector and the first two titles are
     * re-read from resources; with nothing saved, the in-memory lists (at first the two built-ins)
     * are written out. Without a store, the in-memory Vector is returned as it is.
     */
    public static Vector getPlaylists() {
        if (AppManager.playlistStore != null) {
            if (AppManager.playlistStore.hasSavedPlaylists()) {
                playlists = AppManager.playlistStore.loadPlaylists();

                SmartPlaylist sp = (SmartPlaylist) playlists.elementAt(0);
                sp.setTitle(AppContext
                        .getString(R.string.title_label_recently_played));

                sp = (SmartPlaylist) playlists.elementAt(1);
                sp.setTitle(AppContext.getString(R.string.title_label_quick_list));
            } else {
                AppManager.playlistStore.savePlaylists(playlists);
            }
        }
        return playlists;
    }

    // Playlist

    static {
        // Static initializers run in textual order, so this runs after the field initializer above
        // and entries 0 and 1 exist before any method here runs.
        playlists.add(new SmartPlaylist(0));
        playlists.add(new SmartPlaylist(1));
    }

    /**
     * Each remaining type is renumbered to its new index: removing index 2 from four lists turns
     * the old type 3 into 2, so renamePlaylist can still use type as an index.
     */
    public static void removePlaylist(SmartPlaylist playlist) {
        playlists.remove(playlist);

        for (int i = 0; i < playlists.size(); i++) {
            ((SmartPlaylist) playlists.elementAt(i)).type = i;
        }

        // Unlike getPlaylists, this and the other writers below call the store without a null
        // check, so the store must be set.
        AppManager.playlistStore.savePlaylists(playlists);
    }

    public static void removeFromPlaylist(MediaItem track, int listIndex) {
        SmartPlaylist sp = (SmartPlaylist) playlists.elementAt(listIndex);
        // Vector.remove takes out at most one element, the first that equals the track.
        sp.items.remove(track);
        Toast.makeText(AppContext.context, AppContext.getString(R.string.toast_removed_from_list),
                Toast.LENGTH_SHORT).show();
        AppManager.playlistStore.savePlaylists(playlists);
    }

    /**
     * replaceTrackInList saves after each list it processes, so the store is written once per
     * playlist.
     */
    public static void replaceTrackInPlaylists(MediaItem target) {
        for (int i = 0; i < playlists.size(); i++) {
            SmartPlaylist sp = (SmartPlaylist) playlists.elementAt(i);
            replaceTrackInList(target, sp.items);
        }
    }

    /**
     * An entry matches when id, status, artist and album all equal the target's, and every match
     * is replaced, not just the first. The target's status, artist and album must be non-null,
     * because equals is called on them.
     */
    private static void replaceTrackInList(MediaItem target, Vector items) {
        long id = target.id;
        String status = target.status;
        String artist = target.artist;
        String album = target.album;

        for (int i = 0; i < items.size(); i++) {
            MediaItem m = (MediaItem) items.elementAt(i);
            if (id == m.id && status.equals(m.status) && artist.equals(m.artist)
                    && album.equals(m.album)) {
                items.set(i, target.copy());
            }
        }
        AppManager.playlistStore.savePlaylists(playlists);
    }

    /**
     * The new list's type is the list count before it is added, which is its index once appended:
     * with three lists, it gets type 3.
     */
    public static void addPlaylist(String listName) {
        SmartPlaylist sp = new SmartPlaylist(listName, playlists.size());
        playlists.add(sp);

        AppManager.playlistStore.savePlaylists(playlists);
    }

    /**
     * playlistType is used as the index into playlists, which removePlaylist keeps equal to each
     * list's position.
     */
    public static void renamePlaylist(String name, int playlistType) {
        SmartPlaylist sp = (SmartPlaylist) playlists.elementAt(playlistType);
        sp.setTitle(name);

        AppManager.playlistStore.savePlaylists(playlists);
    }

    /**
     * Empties the given Vector in place, whichever playlist it belongs to, then saves all
     * playlists and asks the activity stack to refresh.
     */
    public static void clearList(Vector items) {
        items.removeAllElements();
        Toast.makeText(AppContext.context, R.string.toast_list_is_cleared, Toast.LENGTH_SHORT)
                .show();

        AppManager.playlistStore.savePlaylists(playlists);
        ActivityStack.refreshIfReady();
    }

    public static void addTracksToPlaylist(Vector tracksToAdd, int listIndex,
                                           BaseActivity activity) {
        if (listIndex == 0) { // Create dialog box and create New PL in callback
            showPlaylistNameDialog(tracksToAdd, activity);
        } else {
            // Any other index is the position of an existing playlist; only a MusicActivity has
            // its playlist tab refreshed.
            SmartPlaylist sp = (SmartPlaylist) playlists.elementAt(listIndex);
            addTracksToPlaylistList(tracksToAdd, sp);
            if (activity instanceof MusicActivity) {
                ((MusicActivity) activity).playlistTab.refresh();
            }
        }
    }

    /**
     * Either all items are added or none are. The combined size must stay below maxListSize, so
     * 990 existing plus 10 new (1000) is refused with an info dialog and nothing is saved.
     */
    static void addTracksToPlaylistList(Vector items, SmartPlaylist sp) {
        String playlistName = sp.getTitle();

        if (sp.items.size() + items.size() < maxListSize) {
            for (int i = 0; i < items.size(); i++) {
                MediaItem item = (MediaItem) items.elementAt(i);
                item = item.copy();
                sp.items.add(item);
            }

            String s = AppContext.getString(R.string.toast_added_to_list) + " " + playlistName;
            // When nameHolder's text is "de", the toast shows the bare message without the
            // playlist name appended.
            if (AppManager.nameHolder.text.equals("de")) {
                s = AppContext.getString(R.string.toast_added_to_list);
            }
            Toast.makeText(AppContext.context, s, Toast.LENGTH_SHORT).show();

            AppManager.playlistStore.savePlaylists(playlists);
        } else {
            ActivityStack
                    .showInfoDialog(R.string.dialog_msg_you_trying_create_too_large_list, null);
        }
    }

    /**
     * Builds the name dialog for a new playlist that will receive the given tracks. The text box
     * is filled with a default name and the cursor is placed at its end. Save is handled by
     * SavePlaylistClickListener and cancel by CancelClickListener.
     */
    static void showPlaylistNameDialog(final Vector tracks, final BaseActivity activity) {
        // Create dialog box
        LinearLayout editPlaylist = (LinearLayout) activity.getLayoutInflater().inflate(
                R.layout.music_play_list_edit, null);
        final EditText text = (EditText) editPlaylist.findViewById(R.id.play_list_edit_text_box);

        // The index is taken before the new list exists, so with only the two built-in lists the
        // default name ends in "01".
        String defaultName = AppContext.getString(R.string.title_label_my_playlist) + " "
                + PlaylistManager.formatPlaylistIndex();
        text.setText(defaultName);
        text.requestFocus();
        text.setSelection(defaultName.length());

        TextView dialogTitleText = (TextView) editPlaylist
                .findViewById(R.id.play_list_edit_title_text_view);
        dialogTitleText.setText(R.string.title_label_playlist_name);

        Dialog dialog = new Dialog(activity, R.style.ZoomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(editPlaylist);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Button buttonSave = (Button) editPlaylist.findViewById(R.id.play_list_edit_button_save);
        buttonSave.setOnClickListener(new SavePlaylistClickListener(text, activity, tracks, dialog));

        Button buttonCancel = (Button) editPlaylist
                .findViewById(R.id.play_list_edit_button_cancel);
        buttonCancel.setOnClickListener(new CancelClickListener(dialog));

        // Dialog.show must run on the UI thread, so a call from any other thread hands the show
        // task to runOnUiThread instead.
        if (Thread.currentThread() == BaseActivity.uiThread) {
            dialog.show();
        } else {
            activity.runOnUiThread(ActivityStack.threadFactory.newThread(new ShowDialogTask(dialog)));
        }
    }

    /**
     * Gives a two-digit label for the highest current index: 3 lists give "02", and 12 lists give
     * "11".
     */
    public static String formatPlaylistIndex() {
        int index = playlists.size() - 1;
        if (index > 9) {
            return index + "";
        } else {
            return "0" + index;
        }
    }

    // Media Library

    // allTracks:Vector<MediaItem>
    private static volatile Vector allTracks = new Vector();

    /**
     * Returns the current reference under the lock. This is the live collection, not a copy, and a
     * later restoreLibrary swaps in a new one without changing what earlier callers hold; the
     * other library getters follow the same pattern.
     */
    public static Vector getAllTracks() {
        Vector vectorRef;
        synchronized (lock) {
            vectorRef = allTracks;
        }
        return vectorRef;
    }

    // artistsByKey:HashMap<String, Artist>
    private static volatile HashMap artistsByKey = new HashMap();

    public static HashMap getArtistsByKey() {
        HashMap hashmapRef;
        synchronized (lock) {
            hashmapRef = artistsByKey;
        }
        return hashmapRef;
    }

    // artists:Vector<Artist>
    private static volatile Vector artists = new Vector();

    public static Vector getArtists() {
        Vector vectorRef;
        synchronized (lock) {
            vectorRef = artists;
        }
        return vectorRef;
    }

    // albumsByKey:HashMap<String, Album>
    private static volatile HashMap albumsByKey = new HashMap();

    public static HashMap getAlbumsByKey() {
        HashMap hashMapRef;
        synchronized (lock) {
            hashMapRef = albumsByKey;
        }
        return hashMapRef;
    }

    // albums:Vector<Album>
    private static volatile Vector albums = new Vector();

    public static Vector getAlbums() {
        Vector vectorRef;
        synchronized (lock) {
            vectorRef = albums;
        }
        return vectorRef;
    }

    // foldersByKey:HashMap<String, Folder>
    private static volatile HashMap foldersByKey = new HashMap();

    // rootFolders:Vector<Folder>
    private static volatile Vector rootFolders = new Vector();

    public static Vector getRootFolders() {
        Vector vectorRef;
        synchronized (lock) {
            vectorRef = rootFolders;
        }
        return vectorRef;
    }

    // folders:Vector<Folder>
    private static volatile Vector folders = new Vector();

    public static Vector getFolders() {
        Vector vectorRef;
        synchronized (lock) {
            vectorRef = folders;
        }
        return vectorRef;
    }

    /**
     * The recently played list keeps at most maxRecentCount entries, and user lists stay below
     * maxListSize.
     */
    private static int maxRecentCount = 50;
    private static int maxListSize = 1000;

    /**
     * Guards the library references: restoreLibrary swaps them, and the getters, containsTrack and
     * removeTrackByKey read or change them while holding it.
     */
    private static Object lock = new Object();

    /**
     * Scans allTracks in order and matches on equal path strings; a null target gives false.
     */
    public static boolean containsTrack(MediaItem target) {
        boolean containsTrack = false;

        synchronized (lock) {
            if (target != null) {
                String path = target.path;
                for (int i = 0; allTracks != null && i < allTracks.size(); i++) {
                    if (path.equals(((MediaItem) allTracks.elementAt(i)).path)) {
                        containsTrack = true;
                        break;
                    }
                }
            }
        }

        return containsTrack;
    }

    private static void removeFromAllTracks(String key) {
        removeTrackFromList(key, allTracks);
    }

    private static void removeFromPlayerQueues(String key) {
        removeTrackFromList(key, MainPlayerService.playQueue);
        removeTrackFromList(key, MainPlayerService.queue);
        removeTrackFromList(key, MainPlayerService.shuffledQueue);
        // The player's current index is recomputed after the three queues lose the track.
        MainPlayerService.currentIndex = MainPlayerService.findCurrentIndex();
    }

    /**
     * Only the first entry whose path equals key is removed; a null list is skipped.
     */
    private static void removeTrackFromList(String key, Vector list) {
        for (int i = 0; list != null && i < list.size(); i++) {
            MediaItem track = (MediaItem) list.elementAt(i);
            if (track.path.equals(key)) {
                list.remove(track);
                break;
            }
        }
    }

    /**
     * Every album is scanned, but within one album only the first track with this path is removed.
     * An album left empty is dropped from albums, albumsByKey and its artist's map. An artist left
     * with no albums is dropped from artistsByKey and artists.
     */
    private static void removeTrackFromAlbums(String key) {
        for (int i = 0; i < albums.size(); i++) {
            Album album = (Album) albums.elementAt(i);

            Vector tracks = album.tracks;
            for (int j = 0; tracks != null && j < tracks.size(); j++) {
                MediaItem track = (MediaItem) tracks.elementAt(j);
                if (track.path.equals(key)) {
                    tracks.remove(track);
                    if (tracks.isEmpty()) {
                        String albumKey = album.key;
                        String artistKey = album.artistKey;
                        albums.remove(album);
                        albumsByKey.remove(albumKey);

                        Artist artist = (Artist) artistsByKey.get(artistKey);
                        if (artist != null && artist.albumsByKey != null) {
                            artist.albumsByKey.remove(album.key);
                            if (artist.albumsByKey.isEmpty()) {
                                artistsByKey.remove(artistKey);
                                artists.remove(artist);
                            }
                        }

                        // The emptied album was removed from the Vector, so the next album now
                        // sits at index i; stepping back keeps it from being skipped.
                        i--;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Depth-first search that checks each folder's own tracks before its subfolders. It returns
     * true as soon as one track is removed, so each call changes at most one folder.
     */
    private static boolean removeTrackFromFolders(String key, Vector folders) {
        for (int i = 0; folders != null && i < folders.size(); i++) {
            Folder folder = (Folder) folders.elementAt(i);
            Vector tracks = folder.tracks;
            for (int j = 0; tracks != null && j < tracks.size(); j++) {
                MediaItem track = (MediaItem) tracks.elementAt(j);
                if (track.path.equals(key)) {
                    tracks.remove(track);

                    // If no more tracks, remove folder and recursively any parent folders without
                    // tracks
                    if (tracks.isEmpty() && folder.subfolders.isEmpty()
                            && folder.childrenByName.isEmpty()) {
                        removeFolder(folder);
                    }

                    return true;
                }
            }

            if (removeTrackFromFolders(key, folder.subfolders)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the folder from the flat list, the top level and its parent, and repeats upward
     * while each parent ends up fully empty.
     */
    private static void removeFolder(Folder folder) {
        folders.remove(folder);
        rootFolders.remove(folder);
        Folder parent = folder.parent;
        if (parent != null) {
            parent.subfolders.remove(folder);
            parent.childrenByName.remove(folder.name);
            if (parent.subfolders.isEmpty() && parent.childrenByName.isEmpty()
                    && parent.tracks.isEmpty()) {
                removeFolder(parent);
            }
        }
    }

    /**
     * Keys have the form path + name + "/", so a folder with path "/music/" and name "rock" has
     * the key "/music/rock/"; both the top-level and the flat list are searched.
     */
    public static void removeFolderTree(String key) {
        removeFolderFrom(key, rootFolders);
        removeFolderFrom(key, folders);
    }

    private static boolean removeFolderFrom(String key, Vector folders) {
        for (int i = 0; folders != null && i < folders.size(); i++) {
            Folder folder = (Folder) folders.elementAt(i);
            String folderKey = new StringBuilder(String.valueOf(folder.path)).append(folder.name)
                    .append("/").toString();
            if (folderKey.equals(key)) {
                // The loops run over copies because removeTrackByKey and removeFolderTree remove
                // entries from these same Vectors while the loop runs.
                Vector tracks = new Vector(folder.tracks);
                for (int j = 0; j < tracks.size(); j++) {
                    MediaItem track = (MediaItem) tracks.elementAt(j);
                    // Each track goes through removeTrackByKey, so it also leaves albums, artists,
                    // the track list and the player queues.
                    removeTrackByKey(track.path);
                }

                Vector subfolders = new Vector(folder.subfolders);
                for (int j = 0; j < subfolders.size(); j++) {
                    Folder subfolder = (Folder) subfolders.elementAt(j);
                    removeFolderTree(new StringBuilder(String.valueOf(subfolder.path))
                            .append(subfolder.name).append("/").toString());
                }

                // Remove any empty parent folders
                removeFolder(folder);

                return true;
            } else if (removeFolderFrom(folderKey, folder.subfolders)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear search of the flat folder list by a key built as in removeFolderTree; returns null
     * when no folder matches.
     */
    public static Folder findFolder(String key) {
        for (int i = 0; folders != null && i < folders.size(); i++) {
            Folder folder = (Folder) folders.elementAt(i);
            if (new StringBuilder(String.valueOf(folder.path)).append(folder.name).append("/")
                    .toString().equals(key)) {
                return folder;
            }
        }
        return null;
    }

    /**
     * Removes one track, identified by path, from every library structure and the player's queues
     * in one locked step; the folder pass runs over both the top-level and the flat folder list.
     */
    public static void removeTrackByKey(String key) {
        synchronized (lock) {
            removeTrackFromFolders(key, rootFolders);
            removeTrackFromFolders(key, folders);
            removeFromAllTracks(key);
            removeTrackFromAlbums(key);
            removeFromPlayerQueues(key);
        }
    }

    /**
     * Puts a copy of the track at the front of the first playlist (recently played) and trims one
     * entry from the end: with 50 entries, the insert makes 51 and the last is dropped, leaving
     * 50.
     */
    public static void addRecentTrack(MediaItem recentTrack) {
        SmartPlaylist recentlyPlayed = (SmartPlaylist) playlists.firstElement();
        recentlyPlayed.items.insertElementAt(recentTrack.copy(), 0);
        if (recentlyPlayed.items.size() > maxRecentCount) {
            recentlyPlayed.items.removeElementAt(recentlyPlayed.items.size() - 1);
        }
        AppManager.playlistStore.savePlaylists(playlists);

        ActivityStack.refreshIfReady();
    }

    /**
     * All eight references are replaced together under the lock, so code that holds the lock, such
     * as removeTrackByKey, sees either all old or all new collections; the art update is scheduled
     * after the lock is released.
     */
    public static void restoreLibrary(Vector allTracks, HashMap albumsByKey, Vector albums,
                                      HashMap artistsByKey, Vector artists, HashMap foldersByKey,
                                      Vector rootFolders, Vector folders) {
        synchronized (lock) {
            PlaylistManager.allTracks = allTracks;
            PlaylistManager.albumsByKey = albumsByKey;
            PlaylistManager.albums = albums;
            PlaylistManager.artistsByKey = artistsByKey;
            PlaylistManager.artists = artists;
            PlaylistManager.foldersByKey = foldersByKey;
            PlaylistManager.rootFolders = rootFolders;
            PlaylistManager.folders = folders;
        }

        AppUtils.scheduleArtUpdate();
    }

}
