/*
 * Handles the save button of the rename dialog for one playlist. A name that is blank after
 * trimming shows a toast and reopens the rename dialog for the same playlist. Otherwise the title
 * is set on the held object and again, through renamePlaylist, on the list at index playlist.type,
 * which also saves. That lookup finds this same playlist because removePlaylist keeps each type
 * equal to its index.
 */
package com.zalberio.client.mobile.app.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.model.PlaylistManager;
import com.zalberio.client.mobile.app.model.SmartPlaylist;

class RenamePlaylistClickListener implements View.OnClickListener {
    final MusicActivity activity;
    private final EditText text;
    private final Dialog dialog;
    private final SmartPlaylist playlist;

    RenamePlaylistClickListener(MusicActivity activity, EditText text, Dialog dialog,
                                SmartPlaylist playlist) {
        super();
        this.activity = activity;
        this.text = text;
        this.dialog = dialog;
        this.playlist = playlist;
    }

    @Override
    public void onClick(View v) {
        String name = text.getText().toString().trim();
        if (name.length() == 0) {
            Toast.makeText(activity, R.string.toast_enter_name_list, Toast.LENGTH_LONG).show();
            dialog.cancel();
            activity.showRenameDialog(playlist);
        } else {
            playlist.setTitle(name);
            PlaylistManager.renamePlaylist(name, playlist.type);
            activity.playlistTab.refresh();
            Toast.makeText(AppContext.context, R.string.toast_list_is_renamed,
                    Toast.LENGTH_SHORT).show();
            dialog.cancel();
        }
    }
}
