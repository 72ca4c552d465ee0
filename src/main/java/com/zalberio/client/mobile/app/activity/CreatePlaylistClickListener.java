/*
 * Handles the save button of the new-playlist name dialog. A name that is empty after trimming,
 * such as "   ", shows a long toast, and the activity then opens a new name dialog. Any other name
 * is added as a playlist, which also writes all lists to the store. The playlist tab is then
 * refreshed, a short toast confirms the new list and the dialog closes.
 */
package com.zalberio.client.mobile.app.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.model.PlaylistManager;

class CreatePlaylistClickListener implements View.OnClickListener {
    final MusicActivity activity;
    private final EditText text;
    private final Dialog dialog;

    CreatePlaylistClickListener(MusicActivity activity, EditText text, Dialog dialog) {
        super();
        this.activity = activity;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String name = text.getText().toString().trim();
        if (name.length() == 0) {
            Toast.makeText(activity, R.string.toast_enter_name_list, Toast.LENGTH_LONG).show();
            // A fresh name dialog takes the place of this one.
            dialog.cancel();
            activity.showNewPlaylistDialog();
        } else {
            PlaylistManager.addPlaylist(name);

            activity.playlistTab.refresh();

            Toast.makeText(AppContext.context,
                    R.string.toast_new_playlist_created, Toast.LENGTH_SHORT).show();
            dialog.cancel();
        }
    }
}
