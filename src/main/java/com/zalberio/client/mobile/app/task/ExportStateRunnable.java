/*
 * Saves selected parts of the player's static state to named object files on a background thread
 * for ExportStateTask. Each of the five owner flags independently decides whether one snapshot is
 * built from MainPlayerService fields and written through ObjectFiles. The outcome is reported
 * once through owner.complete as {type 7, Boolean}.
 */
package com.zalberio.client.mobile.app.task;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.model.AlbumIndex;
import com.zalberio.client.mobile.app.model.LastPlayedEqualizer;
import com.zalberio.client.mobile.app.model.ListPosition;
import com.zalberio.client.mobile.app.model.QueueData;
import com.zalberio.client.mobile.app.model.TrackPosition;
import com.zalberio.client.mobile.app.service.MainPlayerService;
import com.zalberio.client.mobile.app.storage.ObjectFiles;

class ExportStateRunnable implements Runnable {
    ExportStateRunnable(ExportStateTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        // The failure result is the default, so a path that skips the TRUE assignment reports
        // FALSE.
        Object[] result = new Object[]{new Byte(owner.getType()), Boolean.FALSE};

        try {
            // Writes the playQueue and queue fields together as one QueueData object.
            if (owner.savePlaylist) {
                QueueData queueData = new QueueData(MainPlayerService.playQueue, MainPlayerService.queue);
                ObjectFiles.write("last_played_list_data_table_zalberio",
                        AppContext.context, queueData);
            }

            // Writes the current track and its index as one TrackPosition.
            if (owner.saveTrack) {
                TrackPosition trackPosition = new TrackPosition(MainPlayerService.currentTrack,
                        MainPlayerService.currentIndex);
                ObjectFiles.write("last_played_track_data_table_zalberio",
                        AppContext.context, trackPosition);
            }

            // Writes the shuffle and repeatMode fields as a ListPosition.
            if (owner.savePlayerState) {
                ListPosition listPosition = new ListPosition(MainPlayerService.shuffle, MainPlayerService.repeatMode);
                ObjectFiles.write("last_played_player_state_data_table_zalberio",
                        AppContext.context, listPosition);
            }

            // Writes playPosition, wrapped in an AlbumIndex.
            if (owner.savePosition) {
                AlbumIndex albumIndex = new AlbumIndex(MainPlayerService.playPosition);
                ObjectFiles.write("last_played_player_position_data_table_zalberio",
                        AppContext.context, albumIndex);
            }

            // Writes the equalizer preset, bass strength and virtualizer strength together.
            if (owner.saveEqualizer) {
                LastPlayedEqualizer lastPlayedEqualizer = new LastPlayedEqualizer(MainPlayerService.eqPreset,
                        MainPlayerService.bassStrength, MainPlayerService.virtualizerStrength);
                ObjectFiles.write("last_played_equalizer_data_table_zalberio",
                        AppContext.context, lastPlayedEqualizer);
            }

            // TRUE means every selected write returned without throwing. If all flags are false,
            // nothing is written and TRUE is still reported.
            result = new Object[]{new Byte(owner.getType()), Boolean.TRUE};
        } catch (Throwable t) {
            // A throw partway through leaves the files written before it in place while reporting
            // FALSE.
            result = new Object[]{new Byte(owner.getType()), Boolean.FALSE};
        }

        // Called exactly once from this method, which releases the compute waiting in TimedTask
        // unless the 30 second timeout has already completed it.
        owner.complete(result);
    }

    private final ExportStateTask owner;
}
