/*
 * Searches the media library as the user types, and lets the user play, queue or add to playlists
 * what it finds. afterTextChanged trims and lowercases the box text. Only when that differs from
 * lastQuery does showResults clear resultsLayout and refill it with a header plus one view per hit
 * for artists, albums, songs, folders and files taken from SearchSorter.search. A tap on a result
 * sends a command Message through CommandDispatcher, while a long tap stores the view in
 * selectedItem and opens a ContextMenuDialog. The shared contextMenu field lets handleClick tell a
 * menu choice from a result tap and route it to handleContextMenuAction, which may open a second
 * menu of playlists that acts on the same selectedItem.
 */
package com.zalberio.client.mobile.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.packet.Message;
import com.zalberio.client.mobile.app.dispatch.CommandDispatcher;
import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.model.Album;
import com.zalberio.client.mobile.app.model.Artist;
import com.zalberio.client.mobile.app.model.Folder;
import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.model.PlaylistManager;
import com.zalberio.client.mobile.app.model.SmartPlaylist;
import com.zalberio.client.mobile.app.panel.AlbumItemView;
import com.zalberio.client.mobile.app.panel.ArtistView;
import com.zalberio.client.mobile.app.panel.ContextMenuDialog;
import com.zalberio.client.mobile.app.panel.MusicItemView;
import com.zalberio.client.mobile.app.panel.PlaylistView;
import com.zalberio.client.mobile.app.panel.SearchPanel;
import com.zalberio.client.mobile.app.panel.SectionHeaderView;
import com.zalberio.client.mobile.app.panel.SongView;
import com.zalberio.client.mobile.app.service.MainPlayerService;
import com.zalberio.client.mobile.app.ui.SearchSorter;

import java.util.Vector;

/**
 * Searches the music library while the user types
 */
public class SearchActivity extends BaseActivity implements TextWatcher {

    /**
     * Last query value on which the search logic was run
     */
    private String lastQuery = "";
    /**
     * Most recent menu opened here, either the item menu from onLongClick or the playlist chooser
     * from handleContextMenuAction; each new dialog replaces the old reference, and handleClick
     * treats a click as a menu choice only while this dialog is showing.
     */
    ContextMenuDialog contextMenu;
    /**
     * Result view last long-pressed; it stays set while the playlist chooser is open, so the
     * chooser's choice still acts on the same item.
     */
    private MusicItemView selectedItem;

    // Main linear layout
    private LinearLayout resultsLayout;

    // Search edit text
    private EditText searchEditText;
    // Headers
    private SectionHeaderView artistsHeader;
    /**
     * Headers are built once in onCreate and added again by every showResults call, which works
     * because removeAllViews detaches them before they are re-added.
     */
    private SectionHeaderView albumsHeader;
    private SectionHeaderView songsHeader;
    private SectionHeaderView foldersHeader;
    private SectionHeaderView filesHeader;
    // "No Results" view
    private LinearLayout noResultsView;

    /**
     * @see BaseActivity#canShowMenu()
     */
    @Override
    public boolean canShowMenu() {
        return true;
    }

    /**
     * @see BaseActivity#hasSearch()
     */
    @Override
    protected boolean hasSearch() {
        return false;
    }

    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Try pop-ing back to Search activity
        lastCode = -20;
        // lastCode is set before the stack calls and passed to popToType; if the pop fails the
        // activity finishes, and if pushAndStart fails it returns, in both cases before any view
        // is set up, so the view fields stay null.
        if (!ActivityStack.popToType(lastCode)) {
            finish();
            return;
        } else if (!ActivityStack.pushAndStart(this)) {
            return;
        }
        // Set content view
        setContentView(new SearchPanel(this));

        // Main linear layout
        resultsLayout = (LinearLayout) findViewById(R.id.search_main_linear_layout);

        // Search edit text
        searchEditText = (EditText) findViewById(R.id.search_top_edit_text);
        // The listener is registered before setText, so setting the box to lastQuery fires
        // afterTextChanged, which starts no search while the text equals lastQuery.
        searchEditText.addTextChangedListener(this);
        searchEditText.setText(lastQuery);

        // "No results" view
        noResultsView = (LinearLayout) getLayoutInflater().inflate(
                R.layout.search_no_results_item, null);
        TextView tv = (TextView) noResultsView
                .findViewById(R.id.search_no_results_text_view);
        tv.setTextColor(titleTextColor);
        // Section headers
        String s = AppContext.getString(R.string.label_search_artists);
        artistsHeader = new SectionHeaderView(this, s, true);
        s = AppContext.getString(R.string.label_search_albums);
        albumsHeader = new SectionHeaderView(this, s);
        s = AppContext.getString(R.string.label_search_songs);
        songsHeader = new SectionHeaderView(this, s);
        s = AppContext.getString(R.string.label_search_folders);
        foldersHeader = new SectionHeaderView(this, s);
        s = AppContext.getString(R.string.label_files);
        filesHeader = new SectionHeaderView(this, s);

        // Clear current results
        resultsLayout.removeAllViews();
        // Until a query is typed the layout holds only the no-results view, the same state
        // showResults leaves for an empty query.
        resultsLayout.addView(noResultsView);
        // Show the soft keyboard
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Handles clicking a context menu item
     *
     * @param id            ID of the context menu item
     * @param trackPosition Position of the clicked item in the context menu
     */
    private void handleContextMenuAction(int id, int trackPosition) {
        // Serves two menus: the item menu from onLongClick yields play, enqueue_in_player or
        // add_to_playlist, while the chooser built in the add_to_playlist case gives every entry
        // the id add_to_playlist_item, so the chosen playlist is known only from trackPosition,
        // the entry's index in that chooser. The play and enqueue/add branches act on selectedItem
        // by its view type, and a selectedItem of any other type does nothing there.
        switch (id) {
            case R.id.music_context_menu_play:
                // Play always starts a new list at key 0 with the flag true; the list is a single
                // song, an album's tracks, an artist's tracks album by album, or every track under
                // a folder.
                if (selectedItem instanceof PlaylistView) {
                    PlaylistView selectedPlaylistView = (PlaylistView) selectedItem;
                    // Play selected song
                    Vector updatedPlaylist = new Vector();
                    updatedPlaylist.add(selectedPlaylistView.getData());
                    // Four-part payload for command -30: the same Vector as both updated and new
                    // playlist, start key 0 and the flag true; handleClick sends the same shape
                    // when a song row is tapped.
                    Message m = new Message(-30);
                    m.payload = new Object[]{updatedPlaylist, // Updated
                            // playlist
                            updatedPlaylist, // New playlist
                            0, // Selected key
                            true // Mark as selected flag
                    };
                    CommandDispatcher.runCommand(m);
                } else if (selectedItem instanceof AlbumItemView) {
                    AlbumItemView selectedAlbumItemView = (AlbumItemView) selectedItem;
                    // Play all songs in selected album, starting with the first
                    // one
                    Vector allTracks = selectedAlbumItemView.getData().tracks;
                    Message m = new Message(-30);
                    m.payload = new Object[]{allTracks, // Updated playlist
                            allTracks, // New playlist
                            0, // Selected key
                            true // Mark as selected flag
                    };
                    CommandDispatcher.runCommand(m);
                } else if (selectedItem instanceof ArtistView) {
                    ArtistView selectedArtistView = (ArtistView) selectedItem;
                    // Play all songs from all albums, starting with the first
                    // album
                    Vector albums = SearchSorter
                            .sortedValues(selectedArtistView.getData().albumsByKey);
                    // One list is built from the artist's albums in the order
                    // SearchSorter.sortedValues returns them.
                    Vector allTracks = new Vector();
                    int count = 0;
                    for (int i = 0; i < albums.size(); i++, count++) {
                        Album album = (Album) albums.elementAt(i);
                        // Save album position
                        for (int j = 0; j < album.tracks.size(); j++) {
                            // Each track's year field is overwritten with its 1-based album
                            // position, written into the MediaItem objects held in album.tracks;
                            // for albums of 3 and 2 tracks, the first three get year 1 and the
                            // last two get year 2. count rises with i, so it always equals i.
                            MediaItem track = (MediaItem) album.tracks
                                    .elementAt(j);
                            // Save and increment album position
                            track.year = count + 1;
                            // Add to all tracks
                            allTracks.add(track);
                        }
                    }
                    Message m = new Message(-30);
                    m.payload = new Object[]{allTracks, // Updated playlist
                            allTracks, // New playlist
                            0, // Selected key
                            true // Mark as selected flag
                    };
                    CommandDispatcher.runCommand(m);
                } else if (selectedItem instanceof SongView) {
                    // SongView rows are built from a Folder in showResults, and getAllTracks on
                    // their data supplies the list.
                    SongView selectedSongView = (SongView) selectedItem;
                    // Play all songs in selected folder, starting with the first
                    // one
                    Vector folderItems = selectedSongView.getData().getAllTracks();
                    Message m = new Message(-30);
                    m.payload = new Object[]{folderItems, // Updated playlist
                            folderItems, // New playlist
                            0, // Selected key
                            true // Mark as selected flag
                    };
                    CommandDispatcher.runCommand(m);
                }
                break;
            // Both ids share one body: enqueue_in_player hands the tracks to
            // MainPlayerService.instance, while add_to_playlist_item, which only the playlist
            // chooser produces, passes them with trackPosition to
            // PlaylistManager.addTracksToPlaylist.
            case R.id.music_context_menu_enqueue_in_player:
            case R.id.music_context_menu_add_to_playlist_item:
                if (selectedItem instanceof PlaylistView) {
                    PlaylistView selectedPlaylistView = (PlaylistView) selectedItem;
                    MediaItem selectedTrack = selectedPlaylistView.getData();
                    if (id == R.id.music_context_menu_enqueue_in_player) {
                        // A single song goes through enqueue, while the multi-track branches use
                        // enqueueAll.
                        MainPlayerService.instance.enqueue(selectedTrack);
                    } else {
                        Vector trackToAdd = new Vector();
                        trackToAdd.add(selectedTrack);
                        PlaylistManager.addTracksToPlaylist(trackToAdd,
                                trackPosition, this);
                    }
                } else if (selectedItem instanceof AlbumItemView) {
                    AlbumItemView selectedAlbumItemView = (AlbumItemView) selectedItem;
                    // Add all songs in selected album to queue
                    Vector allTracks = selectedAlbumItemView.getData().tracks;
                    if (id == R.id.music_context_menu_enqueue_in_player) {
                        MainPlayerService.instance.enqueueAll(
                                allTracks);
                    } else {
                        PlaylistManager.addTracksToPlaylist(allTracks,
                                trackPosition, this);
                    }
                } else if (selectedItem instanceof ArtistView) {
                    // Same concatenation and year renumbering as the play branch, so enqueuing or
                    // adding an artist also rewrites the year of each of its tracks.
                    ArtistView selectedArtistView = (ArtistView) selectedItem;
                    // Add all songs from all albums to queue
                    Vector albums = SearchSorter
                            .sortedValues(selectedArtistView.getData().albumsByKey);
                    Vector allTracks = new Vector();
                    int count = 0;
                    for (int i = 0; i < albums.size(); i++, count++) {
                        Album album = (Album) albums.elementAt(i);
                        // Save album position
                        for (int j = 0; j < album.tracks.size(); j++) {
                            MediaItem track = (MediaItem) album.tracks
                                    .elementAt(j);
                            // Save and increment album position
                            track.year = count + 1;
                            // Add to all tracks
                            allTracks.add(track);
                        }
                    }
                    if (id == R.id.music_context_menu_enqueue_in_player) {
                        MainPlayerService.instance.enqueueAll(allTracks);
                    } else {
                        PlaylistManager.addTracksToPlaylist(allTracks,
                                trackPosition, this);
                    }
                } else if (selectedItem instanceof SongView) {
                    SongView selectedSongView = (SongView) selectedItem;
                    // Add all songs in selected folder to queue
                    Vector folderItems = selectedSongView.getData().getAllTracks();
                    if (id == R.id.music_context_menu_enqueue_in_player) {
                        MainPlayerService.instance.enqueueAll(folderItems);
                    } else {
                        PlaylistManager.addTracksToPlaylist(folderItems,
                                trackPosition, this);
                    }
                }
                break;
            // Opens the playlist chooser instead of acting at once; selectedItem is kept and the
            // new dialog replaces contextMenu, so its click comes back through handleClick as
            // add_to_playlist_item.
            case R.id.music_context_menu_add_to_playlist:
                Vector playlists = PlaylistManager.getPlaylists();
                Vector titles = new Vector();
                Vector ids = new Vector();
                // Add "Create new playlist"
                titles.add(AppContext
                        .getString(R.string.context_menu_item_add_to_playlist_create_new));
                // Entries 0 and 1 are the fixed create-new and quick-list labels, not titles read
                // from playlists.
                ids.add(R.id.music_context_menu_add_to_playlist_item);
                // Add "Quick list"
                titles.add(AppContext
                        .getString(R.string.context_menu_item_add_to_playlist_quick_list));
                ids.add(R.id.music_context_menu_add_to_playlist_item);
                // Add the rest of the playlists
                for (int i = 2; i < playlists.size(); i++) {
                    // The loop starts at 2 so chooser index and playlist index match: with five
                    // playlists, entries 2 to 4 show playlists 2 to 4, and trackPosition 3 means
                    // playlists.elementAt(3). Playlists 0 and 1 are not listed by title.
                    SmartPlaylist pl = (SmartPlaylist) playlists.elementAt(i);
                    titles.add(pl.getTitle());
                    ids.add(R.id.music_context_menu_add_to_playlist_item);
                }
                // Show context menu
                String title = AppContext
                        .getString(R.string.context_menu_item_add_to_playlist);
                contextMenu = new ContextMenuDialog(this, title, titles, ids);
                contextMenu.show();
                break;
        }
    }

    /**
     * Shows search results for a specific query
     *
     * @param query String
     */
    private void showResults(String query) {
        // Clear current results
        resultsLayout.removeAllViews();
        // If query is empty, show "no results"
        if (query == null || query.length() == 0) {
            // An empty or null query leaves only the no-results view and skips the search;
            // afterTextChanged passes trimmed text, so a query of spaces lands here.
            resultsLayout.addView(noResultsView);
            return;
        }
        // Perform search
        Object res[] = SearchSorter.search(query);
        // Extract arrays
        Vector songs = (Vector) res[0];
        // SearchSorter.search returns five Vectors in the order songs, artists, albums, files,
        // folders, while the sections below are laid out as artists, albums, songs, folders,
        // files.
        Vector artists = (Vector) res[1];
        Vector albums = (Vector) res[2];
        Vector files = (Vector) res[3];
        Vector folders = (Vector) res[4];
        // Sort arrays
        artists = SearchSorter.sortByTitle(artists);
        // Only artists and albums are re-sorted; songs, folders and files keep the order the
        // search returned.
        albums = SearchSorter.sortEntriesNoFlags(albums);
        // Start populating panel
        for (int i = 0; i < artists.size(); i++) {
            // A header is added just before a section's first item, so a section with no hits
            // shows no header; the index i given to each view restarts at 0 in every section.
            if (i == 0) {
                resultsLayout.addView(artistsHeader);
            }
            Artist artist = (Artist) artists.elementAt(i);
            ArtistView artistView = new ArtistView(this, i, artist);
            resultsLayout.addView(artistView);
        }
        for (int i = 0; i < albums.size(); i++) {
            if (i == 0) {
                resultsLayout.addView(albumsHeader);
            }
            Album album = (Album) albums.elementAt(i);
            AlbumItemView albumView = new AlbumItemView(this, i, album);
            resultsLayout.addView(albumView);
        }
        for (int i = 0; i < songs.size(); i++) {
            if (i == 0) {
                resultsLayout.addView(songsHeader);
            }
            MediaItem track = (MediaItem) songs.elementAt(i);
            PlaylistView trackView = new PlaylistView(this, i, track);
            resultsLayout.addView(trackView);
        }
        for (int i = 0; i < folders.size(); i++) {
            if (i == 0) {
                resultsLayout.addView(foldersHeader);
            }
            Folder folder = (Folder) folders.elementAt(i);
            SongView songView = new SongView(this, i, folder);
            resultsLayout.addView(songView);
        }
        for (int i = 0; i < files.size(); i++) {
            if (i == 0) {
                resultsLayout.addView(filesHeader);
            }
            MediaItem val = (MediaItem) files.elementAt(i);
            // File hits reuse PlaylistView with the extra true argument; handleClick still treats
            // them as PlaylistView rows and plays the single file.
            PlaylistView trackView = new PlaylistView(this, i, val, true);
            resultsLayout.addView(trackView);
        }
        // Add "no results" if there are no items to show
        if (resultsLayout.getChildCount() == 0) {
            // Any hit adds at least a header and a view, so zero children means all five vectors
            // were empty.
            resultsLayout.addView(noResultsView);
        }
    }

    /**
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Get search query
        String query = s.toString().trim().toLowerCase();
        // Show results if search query has changed from the last one
        if (!lastQuery.equals(query)) {
            // The comparison uses the trimmed, lowercased text, so going from "Abba" to "abba "
            // starts no new search; lastQuery is stored before showResults runs.
            lastQuery = query;
            // Search results
            showResults(query);
        }
    }

    /**
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence,
     * int, int, int)
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * @see BaseActivity#handleClick(android.view.View)
     */
    @Override
    protected void handleClick(View v) {
        // The base handler runs first for every click; after that, an open context menu takes
        // precedence over result taps.
        super.handleClick(v);
        // If a context menu is showing, handle item click
        if ((contextMenu != null) && contextMenu.isShowing()
                && (v instanceof LinearLayout)) {
            // Dismissing before the action matters: the add_to_playlist action stores a new
            // chooser in contextMenu, and a later dismiss would close that chooser instead.
            contextMenu.dismiss();
            // Get selected action ID
            int id = v.getId();
            // Retrieve selected track position
            int trackPosition = 0;
            // trackPosition is the clicked view's index in contextMenu.itemViews, found by
            // identity; if no entry matches it stays 0, which is the create-new entry's index in
            // the chooser.
            for (int i = 0; i < contextMenu.itemViews.size(); i++) {
                if (contextMenu.itemViews.elementAt(i) == v) {
                    trackPosition = i;
                    break;
                }
            }
            // Handle context menu action
            handleContextMenuAction(id, trackPosition);
            // After the action ActivityStack.refreshIfReady runs, and the return keeps the click
            // from also being handled as a result tap.
            ActivityStack.refreshIfReady();
            return;
        }
        // Album, artist and folder rows send commands -11, -12 and -13 with the row's data as the
        // only payload element; a song or file row plays just that track with the -30 payload.
        if (v instanceof AlbumItemView) {
            AlbumItemView albumItemView = (AlbumItemView) v;
            Message m = new Message(-11);
            m.payload = new Object[]{albumItemView.getData()};
            CommandDispatcher.runCommand(m);
        } else if (v instanceof ArtistView) {
            ArtistView artistView = (ArtistView) v;
            Message m = new Message(-12);
            m.payload = new Object[]{artistView.getData()};
            CommandDispatcher.runCommand(m);
        } else if (v instanceof SongView) {
            SongView songView = (SongView) v;
            Message m = new Message(-13);
            m.payload = new Object[]{songView.getData()};
            CommandDispatcher.runCommand(m);
        } else if (v instanceof PlaylistView) {
            PlaylistView playlistView = (PlaylistView) v;
            // Play selected song
            Vector updatedPlaylist = new Vector();
            updatedPlaylist.add(playlistView.getData());
            Message m = new Message(-30);
            m.payload = new Object[]{updatedPlaylist, // Updated
                    // playlist
                    updatedPlaylist, // New playlist
                    0, // Selected key
                    true // Mark as selected flag
            };
            CommandDispatcher.runCommand(m);
        }
    }

    /**
     * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
     */
    @Override
    public boolean onLongClick(View v) {
        // Only MusicItemView rows get a menu; any other view goes to BaseActivity's onLongClick,
        // whose result is returned.
        boolean processed = false;
        if (v instanceof MusicItemView) {
            // Show the contextMenu menu for this item
            selectedItem = (MusicItemView) v;
            // The menu has three fixed entries in this order: play, enqueue, add to playlist, each
            // carrying the id that handleContextMenuAction switches on.
            String title = selectedItem.getTitle();
            Vector titles = new Vector();
            Vector ids = new Vector();
            titles.add(AppContext.getString(R.string.context_menu_item_play));
            ids.add(R.id.music_context_menu_play);
            titles.add(AppContext
                    .getString(R.string.context_menu_item_enqueue_in_player));
            ids.add(R.id.music_context_menu_enqueue_in_player);
            titles.add(AppContext
                    .getString(R.string.context_menu_item_add_to_playlist));
            ids.add(R.id.music_context_menu_add_to_playlist);
            // Display context menu
            contextMenu = new ContextMenuDialog(this, title, titles, ids);
            contextMenu.show();
            processed = true;
        }
        if (!processed) {
            processed = super.onLongClick(v);
        }
        return processed;
    }

    /**
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int,
     * int, int)
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
