/*
 * Shows five check rows, labelled with the same strings as SearchActivity's section headers, each
 * bound to a boolean in AppManager.personalSettings. onCreate builds each CheckableItemView in
 * turn and sets it from its flag. handleClick finds the tapped row by identity, flips its flag and
 * shows the new value, then saves AppManager.personalStore and calls ActivityStack.refreshIfReady.
 * refreshNowPlaying redraws the rows.
 */
package com.zalberio.client.mobile.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.panel.CheckableItemView;
import com.zalberio.client.mobile.app.panel.SearchSettingsPanel;

/**
 * Activity for 'SearchSettings'
 */
public class SearchSettingsActivity extends BaseActivity {

    // Main linear layout
    private LinearLayout settingsContainer;
    // Check box widget views
    private CheckableItemView artistsToggle;
    /**
     * The toggle fields are compared by reference in handleClick, so they must hold the exact
     * views added to settingsContainer.
     */
    private CheckableItemView albumsToggle;
    private CheckableItemView songsToggle;
    private CheckableItemView foldersToggle;
    private CheckableItemView filesToggle;

    /**
     * @see BaseActivity#hasSearch()
     */
    @Override
    protected boolean hasSearch() {
        return false;
    }

    /**
     * @see BaseActivity#hasSettings()
     */
    @Override
    protected boolean hasSettings() {
        return false;
    }

    /**
     * @see BaseActivity#handleClick(android.view.View)
     */
    @Override
    protected void handleClick(View v) {
        // Base handling runs first; a click that matches no toggle changes no flag.
        super.handleClick(v);
        // Handle clicking the various 'check box widget' views
        if (v == artistsToggle) {
            // Toggle value
            AppManager.personalSettings.searchArtists = !AppManager.personalSettings.searchArtists;
            // Modify view
            artistsToggle.setChecked(AppManager.personalSettings.searchArtists);
        } else if (v == albumsToggle) {
            // Toggle value
            AppManager.personalSettings.searchAlbums = !AppManager.personalSettings.searchAlbums;
            // Modify view
            albumsToggle.setChecked(AppManager.personalSettings.searchAlbums);
        } else if (v == songsToggle) {
            // Toggle value
            AppManager.personalSettings.searchSongs = !AppManager.personalSettings.searchSongs;
            // Modify view
            songsToggle.setChecked(AppManager.personalSettings.searchSongs);
        } else if (v == foldersToggle) {
            // Toggle value
            AppManager.personalSettings.searchFolders = !AppManager.personalSettings.searchFolders;
            // Modify view
            foldersToggle.setChecked(AppManager.personalSettings.searchFolders);
        } else if (v == filesToggle) {
            // Toggle value
            AppManager.personalSettings.searchFiles = !AppManager.personalSettings.searchFiles;
            // Modify view
            filesToggle.setChecked(AppManager.personalSettings.searchFiles);
        }
        // Save new state
        AppManager.personalStore.save();
        // Saving and the refresh run after every click that reaches here, whether or not a flag
        // changed.
        ActivityStack.refreshIfReady();
    }

    /**
     * @see android.app.Activity#onCreate(android.os.Bundle bundle)
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Set last viewType
        lastCode = -63;
        // lastCode is set before pushAndStart; if that returns false the method returns before
        // setContentView, leaving settingsContainer and the toggles null.
        if (!ActivityStack.pushAndStart(this)) {
            return;
        }
        setContentView(new SearchSettingsPanel(this));

        // Main linear layout
        settingsContainer = (LinearLayout) findViewById(R.id.search_settings_main_linear_layout);

        // Clear container and repopulate
        settingsContainer.removeAllViews();

        // Artists
        String s = AppContext.getString(R.string.label_search_artists);
        // The second argument runs 0 to 4 in the order the rows are added, which is also the
        // section order in SearchActivity: artists, albums, songs, folders, files.
        artistsToggle = new CheckableItemView(this, 0, s);
        // Set correct value
        artistsToggle.setChecked(AppManager.personalSettings.searchArtists);
        // Each row is set from its saved flag before it is added, so the screen opens showing the
        // stored state.
        settingsContainer.addView(artistsToggle);

        // Albums
        s = AppContext.getString(R.string.label_search_albums);
        albumsToggle = new CheckableItemView(this, 1, s);
        // Set correct value
        albumsToggle.setChecked(AppManager.personalSettings.searchAlbums);
        settingsContainer.addView(albumsToggle);

        // Songs
        s = AppContext.getString(R.string.label_search_songs);
        songsToggle = new CheckableItemView(this, 2, s);
        // Set correct value
        songsToggle.setChecked(AppManager.personalSettings.searchSongs);
        settingsContainer.addView(songsToggle);

        // Folders
        s = AppContext.getString(R.string.label_search_folders);
        foldersToggle = new CheckableItemView(this, 3, s);
        // Set correct value
        foldersToggle.setChecked(AppManager.personalSettings.searchFolders);
        settingsContainer.addView(foldersToggle);

        // Files
        s = AppContext.getString(R.string.label_files);
        filesToggle = new CheckableItemView(this, 4, s);
        // Set correct value
        filesToggle.setChecked(AppManager.personalSettings.searchFiles);
        settingsContainer.addView(filesToggle);
    }

    /**
     * @see BaseActivity#refreshNowPlaying()
     */
    @Override
    public void refreshNowPlaying() {
        // The base refresh runs first; the loop then checks settingsContainer for null on each
        // pass, because onCreate can return before setting it, and invalidates each non-null child
        // so it redraws.
        super.refreshNowPlaying();
        // Redraw all setting views
        for (int i = 0; (settingsContainer != null)
                && (i < settingsContainer.getChildCount()); i++) {
            View v = settingsContainer.getChildAt(i);
            if (v != null) {
                v.invalidate();
            }
        }
    }

}
