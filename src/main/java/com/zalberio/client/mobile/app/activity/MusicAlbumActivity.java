/*
 * Lists the tracks of one Album with disc headers and a total time, and starts playback from a
 * tapped track. onCreate calls onDataChanged(false), which reads the album and an optional
 * from-player flag from pendingCommand.args, sets the inherited items to the album's tracks and
 * builds rows into contentLayout. Later calls with true look the album up again by key, then
 * either rebind rows in place or rebuild them. A tap stores MainPlayerService's play mode and
 * browse key, saves them, and sends the whole track list with the tapped index.
 */
package com.zalberio.client.mobile.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.dispatch.CommandDispatcher;
import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.model.Album;
import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.model.PlaylistManager;
import com.zalberio.client.mobile.app.packet.Message;
import com.zalberio.client.mobile.app.panel.AlbumView;
import com.zalberio.client.mobile.app.panel.SectionHeaderView;
import com.zalberio.client.mobile.app.panel.SongItemView;
import com.zalberio.client.mobile.app.service.MainPlayerService;
import com.zalberio.client.mobile.app.ui.TimeFormatter;

import java.util.Vector;

public class MusicAlbumActivity extends MusicListActivity {
	Album album;
	TextView durationText;
	/**
	 * Disc headers added during the current build; emptied before each rebuild.
	 */
	Vector sectionHeaders;
	/**
	 * Set from pendingCommand.args[1] when that is present and true, and never reset to false. It
	 * decides which play mode and browse key a tap stores.
	 */
	boolean fromPlayer;

	@Override
	protected void handleClick(View view) {
		super.handleClick(view);
		if (view instanceof SongItemView) {
			// The row's view id is used as the track index within items.
			int index = ((SongItemView) view).getId();
			Vector tracks = items;
			if (fromPlayer) {
				MainPlayerService.playMode = 402;
				MainPlayerService.browseArtist = album.artistKey;
			} else {
				MainPlayerService.playMode = 401;
				MainPlayerService.browseAlbum = album.key;
			}
			// The browse state is saved before the new queue is sent.
			AppManager.playedMusicStore.save();
			Message msg = new Message(-30);
			// The track list goes in as both the first and second payload entries, followed by the
			// tapped index and true.
			msg.payload = new Object[] { tracks, tracks, index, Boolean.valueOf(true) };
			CommandDispatcher.runCommand(msg);
		}
	}

	@Override
	public void onDataChanged(boolean rebindOnly) {
		super.onDataChanged(rebindOnly);
		if (!rebindOnly) {
			AlbumView albumView = new AlbumView(this);
			setContentView(albumView);
			createPlayedSongLinearLayout(albumView);
			initHomeIcon();
			album = (Album) pendingCommand.args[0];
			// The second argument is optional; when present it must be a Boolean.
			if (pendingCommand.args.length > 1) {
				if (((Boolean) pendingCommand.args[1]).booleanValue()) {
					fromPlayer = true;
				}
			}
			TextView textView = (TextView) albumView.findViewById(R.id.music_album_title_name_text_view);
			textView.setText(album.title);
			textView.setSingleLine(true);
			textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			textView.setMarqueeRepeatLimit(1);
			textView.setSelected(true);
			textView.setTextColor(colorPaleBlue);
			textView = (TextView) albumView.findViewById(R.id.music_album_title_artist_text_view);
			textView.setText(album.artistKey);
			textView.setSingleLine(true);
			textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			textView.setMarqueeRepeatLimit(1);
			textView.setSelected(true);
			textView.setTextColor(colorSteelBlue);
			durationText = (TextView) albumView.findViewById(R.id.music_album_title_duration_text_view);
			durationText.setTextColor(colorSteelBlue);

			LinearLayout itemContainer = (LinearLayout) albumView.findViewById(R.id.album_main_linear_layout);
			contentLayout = itemContainer;
			contentLayout.removeAllViews();
			if (sectionHeaders == null) {
				sectionHeaders = new Vector();
			} else if (sectionHeaders.size() > 0) {
				sectionHeaders.removeAllElements();
			}
			items = album.tracks;
			long totalDuration = 0;
			for (int i = 0; i < items.size(); i++) {
				MediaItem item = (MediaItem) items.elementAt(i);
				SongItemView songItemView;
				// A header is added before a track only when durationSeconds is positive and
				// bitrate is 1. Its text is the disc label followed by durationSeconds, and i
				// equal to 0 flags it as first. Trace: tracks with (durationSeconds, bitrate) of
				// (1, 1), (1, 2), (2, 1) get headers before positions 0 and 2. A track after a
				// header uses the SongItemView constructor with false.
				if (item.durationSeconds <= 0 || item.bitrate != 1) {
					songItemView = new SongItemView(this, i, (MediaItem) items.elementAt(i));
				} else {
					// a disc header precedes the first track of each disc
					String discNumber = AppContext.getString(R.string.label_disc_number);
					SectionHeaderView view = new SectionHeaderView(this, discNumber + item.durationSeconds, i == 0);
					itemContainer.addView(view);
					sectionHeaders.add(view);
					songItemView = new SongItemView(this, i, (MediaItem) items.elementAt(i), false);
				}
				itemContainer.addView(songItemView);
				// Total time is the sum of each track's dateAdded field; an album with no tracks
				// formats 0.
				totalDuration = totalDuration + item.dateAdded;
			}
			// a single disc needs no header
			if (sectionHeaders != null && sectionHeaders.size() == 1) {
				itemContainer.removeViewAt(0);
			}
			String duration = TimeFormatter.formatDuration(totalDuration);
			durationText.setText(duration);
			return;
		}
		// On refresh the album is fetched again by key because its tracks may have changed. A
		// missing or empty album clears the list and shows the total for 0; a missing one keeps
		// the album shown, whose key the next refresh looks up again.
		Album found = (Album) PlaylistManager.getAlbumsByKey().get(album.key);
		if (found != null) {
			album = found;
		}
		long totalDuration = 0;
		if (found == null || album.tracks == null || album.tracks.size() == 0) {
			contentLayout.removeAllViews();
		} else {
			items = album.tracks;
			// The child count includes any headers still shown. With two or more headers it
			// exceeds the track count, so the rows are rebuilt rather than rebound.
			if (contentLayout.getChildCount() == items.size()) {
				for (int i = 0; i < items.size(); i++) {
					MediaItem item = (MediaItem) items.elementAt(i);
					SongItemView songItemView = (SongItemView) contentLayout.getChildAt(i);
					songItemView.setData(item);
					totalDuration = totalDuration + item.dateAdded;
				}
			} else {
				contentLayout.removeAllViews();
				if (sectionHeaders == null) {
					sectionHeaders = new Vector();
				} else if (sectionHeaders.size() > 0) {
					sectionHeaders.removeAllElements();
				}
				for (int i = 0; i < items.size(); i++) {
					MediaItem item = (MediaItem) items.elementAt(i);
					SongItemView songItemView;
					if (item.durationSeconds <= 0 || item.bitrate != 1) {
						songItemView = new SongItemView(this, i, (MediaItem) items.elementAt(i));
					} else {
						String discNumber = AppContext.getString(R.string.label_disc_number);
						SectionHeaderView view = new SectionHeaderView(this, discNumber + item.durationSeconds, i == 0);
						contentLayout.addView(view);
						sectionHeaders.add(view);
						songItemView = new SongItemView(this, i, (MediaItem) items.elementAt(i), false);
					}
					contentLayout.addView(songItemView);
					totalDuration = totalDuration + item.dateAdded;
				}
				if (sectionHeaders != null && sectionHeaders.size() == 1) {
					contentLayout.removeViewAt(0);
				}
			}
		}
		// Each refresh path reaches this point, so a cleared list shows the time for 0.
		String duration = TimeFormatter.formatDuration(totalDuration);
		durationText.setText(duration);
		contentView.invalidate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Identifies this screen to ActivityStack. The list is built only when pushAndStart
		// returns true.
		lastCode = -11;
		if (ActivityStack.pushAndStart(this)) {
			onDataChanged(false);
		}
	}

}
