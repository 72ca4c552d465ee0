/*
 * Edits the title, artist, album, year and track number of the MediaItem passed in
 * pendingCommand.args[0]. onCreate fills five EditText fields from the item. A tap on the save
 * image calls saveTags, which normalises the input, writes it back into the same item and starts a
 * save task only if something changed; either way the screen closes through onBackPressed. The
 * album, year and track number are kept in the item's genre, trackNumber and bitrate fields.
 */
package com.zalberio.client.mobile.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.dispatch.CommandDispatcher;
import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.packet.Message;
import com.zalberio.client.mobile.app.panel.TrackDetailsView;

public class MainPlayerTrackDetailsActivity extends BaseActivity {
	private ImageView saveImageView;
	private EditText titleEdit;
	private EditText artistEdit;
	private EditText albumEdit;
	private EditText yearEdit;
	private EditText trackNumberEdit;
	/**
	 * Item being edited. saveTags changes this object in place, so anything holding the same
	 * reference sees the new values.
	 */
	private MediaItem track;

	/**
	 * A blank or all-space title, artist or album becomes the unknown label. Year and track number
	 * become 0 when empty or unparseable: "abc", " 7" and "99999999999" all throw
	 * NumberFormatException and leave 0.
	 */
	private void saveTags() {
		String title = titleEdit.getText().toString();
		String artist = artistEdit.getText().toString();
		String album = albumEdit.getText().toString();
		String year = yearEdit.getText().toString();
		String trackNo = trackNumberEdit.getText().toString();
		String unknown = AppContext.getString(R.string.title_label_unknown);
		if (title == null || title.trim().length() == 0) {
			title = unknown;
		}
		if (artist == null || artist.trim().length() == 0) {
			artist = unknown;
		}
		if (album == null || album.trim().length() == 0) {
			album = unknown;
		}
		int y = 0;
		try {
			if (year != null && year.length() != 0) {
				y = Integer.parseInt(year);
			} else {
				y = 0;
			}
		} catch (Throwable th) {
			// not a number: keep 0
		}
		int t = 0;
		try {
			if (trackNo != null && trackNo.length() != 0) {
				t = Integer.parseInt(trackNo);
			} else {
				t = 0;
			}
		} catch (Throwable th) {
			// not a number: keep 0
		}
		// Unchanged values only close the screen. Otherwise the item is updated and sent as the
		// sole payload of a task with code 4.
		if (this.track.title.equals(title) && this.track.artist.equals(artist) && this.track.genre.equals(album)
				&& this.track.trackNumber == y && this.track.bitrate == t) {
			onBackPressed();
		} else {
			this.track.title = title;
			this.track.artist = artist;
			this.track.genre = album;
			this.track.trackNumber = y;
			this.track.bitrate = t;
			Message msg = new Message(4);
			msg.payload = new Object[] { this.track };
			CommandDispatcher.startTask(msg);
			onBackPressed();
		}
	}

	@Override
	protected void handleClick(View view) {
		super.handleClick(view);
		// Only the save image is handled here; other clicks are left to the base class.
		if (view == saveImageView) {
			saveTags();
		}
	}

	@Override
	protected boolean hasSearch() {
		return false;
	}

	@Override
	public void refreshNowPlaying() {
		super.refreshNowPlaying();
		contentView.invalidate();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.none, R.anim.out_to_top);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same code the play list's edit entry sends. The fields are filled only when
		// pushAndStart returns true.
		lastCode = -32;
		if (ActivityStack.pushAndStart(this)) {
			TrackDetailsView trackDetailsView = new TrackDetailsView(this);
			setContentView(trackDetailsView);
			track = (MediaItem) pendingCommand.args[0];
			TextView titleTextView = (TextView) trackDetailsView.findViewById(R.id.player_track_details_title_text_view);
			titleTextView.setTextColor(colorPaleBlue);
			TextView subTitleTextView = (TextView) trackDetailsView
					.findViewById(R.id.player_track_details_sub_title_text_view);
			subTitleTextView.setText(track.path);
			subTitleTextView.setSingleLine(true);
			subTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			subTitleTextView.setMarqueeRepeatLimit(1);
			subTitleTextView.setSelected(true);
			subTitleTextView.setTextColor(colorSteelBlue);
			titleEdit = (EditText) trackDetailsView.findViewById(R.id.player_track_details_title_value_edit_text);
			titleEdit.setText(track.title);
			titleEdit.setTextColor(colorNavy);
			titleEdit.setHintTextColor(colorSoftBlue);
			// The cursor is placed after the existing title, so typing appends to it.
			titleEdit.setSelection(track.title.length());
			artistEdit = (EditText) trackDetailsView.findViewById(R.id.player_track_details_artist_value_edit_text);
			artistEdit.setText(track.artist);
			artistEdit.setTextColor(colorNavy);
			artistEdit.setHintTextColor(colorSoftBlue);
			albumEdit = (EditText) trackDetailsView.findViewById(R.id.player_track_details_album_value_edit_text);
			albumEdit.setText(track.genre);
			albumEdit.setTextColor(colorNavy);
			albumEdit.setHintTextColor(colorSoftBlue);
			yearEdit = (EditText) trackDetailsView.findViewById(R.id.player_track_details_year_value_edit_text);
			// A stored 0 shows as an empty field, which saveTags turns back into 0, so saving
			// without edits finds no change here.
			String year = track.trackNumber == 0 ? "" : "" + track.trackNumber;
			yearEdit.setText(year);
			yearEdit.setTextColor(colorNavy);
			yearEdit.setHintTextColor(colorSoftBlue);
			trackNumberEdit = (EditText) trackDetailsView.findViewById(R.id.player_track_details_track_value_edit_text);
			String trackNo = track.bitrate == 0 ? "" : "" + track.bitrate;
			trackNumberEdit.setText(trackNo);
			trackNumberEdit.setTextColor(colorNavy);
			trackNumberEdit.setHintTextColor(colorSoftBlue);
			// Keeps the keyboard hidden until a field is tapped.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			saveImageView = (ImageView) trackDetailsView.findViewById(R.id.player_track_details_save_image_view);
			saveImageView.setClickable(true);
			saveImageView.setOnClickListener(this);
		}
	}

}
