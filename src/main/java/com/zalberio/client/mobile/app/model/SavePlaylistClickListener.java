/*
 * Handles the save button of the name dialog that PlaylistManager opens when tracks go to a new
 * playlist. For a non-blank name, addPlaylist appends the new list and saves it, so lastElement is
 * that list, and the tracks are then copied into it. If there are 1000 tracks or more, the new
 * list stays empty and an info dialog appears. A MusicActivity has its playlist tab refreshed
 * before the dialog closes.
 */
package com.zalberio.client.mobile.app.model;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;
import com.zalberio.client.mobile.app.activity.MusicActivity;

import java.util.Vector;

class SavePlaylistClickListener implements View.OnClickListener {
    private final EditText textBox;
    private final BaseActivity activity;
    private final Vector tracks;
    private final Dialog dialog;

    SavePlaylistClickListener(EditText textBox, BaseActivity activity, Vector tracks, Dialog dialog) {
        super();
        this.textBox = textBox;
        this.activity = activity;
        this.tracks = tracks;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String name = textBox.getText().toString().trim();
        if (name.length() == 0) {
            Toast.makeText(activity, R.string.toast_enter_name_list, Toast.LENGTH_LONG).show();
            // A fresh dialog is opened with the same tracks in place of this one.
            dialog.cancel();
            PlaylistManager.showPlaylistNameDialog(tracks, activity);
        } else {
            PlaylistManager.addPlaylist(name);

            PlaylistManager.addTracksToPlaylistList(tracks, (SmartPlaylist) PlaylistManager.playlists.lastElement());
            if (activity instanceof MusicActivity) {
                ((MusicActivity) activity).playlistTab.refresh();
            }
            dialog.cancel();
        }
    }

}
