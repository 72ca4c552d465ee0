/*
 * Shows the player's current play list as one row per track, with a song count, a total time and a
 * long-press menu. onCreate registers the activity with ActivityStack and calls
 * onDataChanged(false), which reads the list and the owning MainPlayerActivity from
 * pendingCommand.args and builds the rows; later calls with true rebind them. Row taps go to
 * MainPlayerActivity to play, pause or resume. A long press opens a ContextMenuDialog whose choice
 * handleContextMenuAction runs. refreshNowPlaying rebuilds the rows when the list holds fewer
 * items than there are rows, as after a removal, and otherwise moves the playing highlight.
 */
package com.zalberio.client.mobile.app.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.dispatch.CommandDispatcher;
import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.packet.Message;
import com.zalberio.client.mobile.app.panel.ContextMenuDialog;
import com.zalberio.client.mobile.app.panel.MusicItemView;
import com.zalberio.client.mobile.app.panel.PlayListView;
import com.zalberio.client.mobile.app.panel.QueueItemView;
import com.zalberio.client.mobile.app.service.MainPlayerService;
import com.zalberio.client.mobile.app.ui.TimeFormatter;

import java.util.Vector;

public class MainPlayerPlayListActivity extends BaseActivity {
	private TextView songCountText;
	private TextView durationText;
	private LinearLayout itemContainer;
	private ContextMenuDialog contextMenuDialog;
	/**
	 * Tracks shown, taken from pendingCommand.args[0]. The remove action takes entries out of this
	 * same Vector, so its size can fall below the number of rows.
	 */
	private Vector playlist;
	/**
	 * Row last treated as playing. refreshNowPlaying compares it with
	 * MainPlayerService.currentIndex to decide which rows to redraw.
	 */
	private volatile int currentPlayingIndex;
	/**
	 * Row that was long-pressed, set in onLongClick and read when a menu entry is chosen, so a
	 * menu action acts on the row that opened the menu.
	 */
	private QueueItemView selectedItem;
	private MainPlayerActivity mainPlayerActivity;

	@Override
	protected boolean hasSearch() {
		return false;
	}

	/**
	 * menuItemID is the id of the tapped menu row, matched against the ids onLongClick registered.
	 * An id with no case does nothing.
	 */
	private void handleContextMenuAction(int menuItemID) {
		MediaItem item = selectedItem.getData();
		Message msg;
		switch (menuItemID) {
		case R.id.now_playing_item_context_menu_edit_tag:
			// The command code is the same value MainPlayerTrackDetailsActivity sets as its
			// lastCode, and the item is the only payload entry.
			msg = new Message(-32);
			msg.payload = new Object[] { item };
			CommandDispatcher.runCommand(msg);
			break;
		case R.id.now_playing_item_context_menu_set_as_ringtone:
			// The ringtone and notification entries send the same message code and differ only in
			// the second payload value, 101 here and 102 below.
			msg = new Message(3);
			msg.payload = new Object[] { item, 101 };
			CommandDispatcher.startTask(msg);
			break;
		case R.id.now_playing_item_context_menu_set_as_notification:
			msg = new Message(3);
			msg.payload = new Object[] { item, 102 };
			CommandDispatcher.startTask(msg);
			break;
		case R.id.now_playing_item_context_menu_share:
			// The share target is the media-store content URI for the item's path with the item id
			// appended, sent as an audio stream through a chooser.
			Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(item.path), item.id);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("audio/*");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(intent, AppContext.getString(R.string.context_menu_item_share)));
			break;
		case R.id.now_playing_item_context_menu_remove_form_list:
			// When the shuffled queue is the one playing (same object), the unshuffled queue loses
			// the item too, so both orders stay in step. Vector.remove drops only the first equal
			// entry.
			playlist.remove(item);
			MainPlayerService.playQueue.remove(item);
			if (MainPlayerService.playQueue == MainPlayerService.shuffledQueue) {
				MainPlayerService.queue.remove(item);
			}
			// Removal shifts later positions down, so the current index is looked up again rather
			// than kept.
			MainPlayerService.currentIndex = MainPlayerService.findCurrentIndex();
			AppManager.playerStore.saveState(true, true, false, false, false);
			ActivityStack.popToType(this.lastCode);
			break;
		}
	}

	@Override
	protected void handleClick(View view) {
		super.handleClick(view);
		int index = view.getId();
		// While the menu is open, a tapped LinearLayout is taken as a menu row and its id as the
		// menu item id. This check must come before the row-tap branch.
		if (contextMenuDialog != null && contextMenuDialog.isShowing() && view instanceof LinearLayout) {
			contextMenuDialog.dismiss();
			handleContextMenuAction(index);
			ActivityStack.refreshIfReady();
		} else if (view instanceof QueueItemView) {
			// A row's view id serves as its queue position and is compared with the service's
			// current index.
			if (index == MainPlayerService.currentIndex) {
				// Tapping the track that is already current pauses it in state 202; any other
				// state calls resumePlayback on the player.
				if (MainPlayerService.playState == 202) {
					mainPlayerActivity.pausePlayback();
				} else {
					mainPlayerActivity.resumePlayback();
				}
			} else {
				mainPlayerActivity.playTrack(index);
			}
		}
	}

	@Override
	public void onDataChanged(boolean fromRefresh) {
		super.onDataChanged(fromRefresh);
		if (!fromRefresh) {
			PlayListView playlistView = new PlayListView(this);
			setContentView(playlistView);
			initHomeIcon();
			playlist = (Vector) pendingCommand.args[0];
			mainPlayerActivity = (MainPlayerActivity) pendingCommand.args[1];
			TextView titleTextView = (TextView) findViewById(R.id.player_play_list_title_name_text_view);
			titleTextView.setTextColor(colorPaleBlue);
			songCountText = (TextView) findViewById(R.id.player_play_list_title_songs_text_view);
			int count = playlist.size();
			// Suffix is songs_2 by default and song for exactly one. For ru and uk, a last digit
			// of 1 picks song and 2 to 4 picks songs, then last two digits of 10 to 20 go back to
			// songs_2. Traces: 21 gives song, 23 gives songs, 11 and 12 give songs_2, 25 keeps
			// songs_2.
			String suffix = AppContext.getString(R.string.title_label_songs_2);
			if (count == 1) {
				suffix = AppContext.getString(R.string.title_label_song);
			}
			// Russian and Ukrainian plural forms
			if (AppManager.nameHolder.text.equals("ru") || AppManager.nameHolder.text.equals("uk")) {
				int remainder = count % 10;
				if (remainder == 1) {
					suffix = AppContext.getString(R.string.title_label_song);
				} else if (remainder == 2 || remainder == 3 || remainder == 4) {
					suffix = AppContext.getString(R.string.title_label_songs);
				}
				remainder = count % 100;
				if (remainder >= 10 && remainder <= 20) {
					suffix = AppContext.getString(R.string.title_label_songs_2);
				}
			}
			songCountText.setTextColor(colorSteelBlue);
			songCountText.setText(count + " " + suffix);
			durationText = (TextView) findViewById(R.id.player_play_list_title_time_text_view);
			durationText.setTextColor(colorSteelBlue);
			// Total time is the sum of each item's dateAdded field. An empty list formats 0.
			long totalDuration = 0;
			for (int i = 0; i < count; i++) {
				MediaItem item = (MediaItem) playlist.elementAt(i);
				totalDuration += item.dateAdded;
			}
			String duration = TimeFormatter.formatDuration(totalDuration);
			durationText.setText(duration);
			itemContainer = (LinearLayout) findViewById(R.id.player_play_list_main_linear_layout);
			itemContainer.removeAllViews();
			for (int i = 0; i < playlist.size(); i++) {
				MediaItem item = (MediaItem) playlist.elementAt(i);
				QueueItemView itemView = new QueueItemView(this, i, item);
				itemContainer.addView(itemView);
			}
			return;
		}
		playlist = (Vector) pendingCommand.args[0];
		// Equal sizes let existing rows be rebound in place. Otherwise they are discarded and new
		// rows are built, each given its list position.
		if (itemContainer.getChildCount() == playlist.size()) {
			for (int i = 0; i < playlist.size(); i++) {
				MediaItem item = (MediaItem) playlist.elementAt(i);
				QueueItemView itemView = (QueueItemView) itemContainer.getChildAt(i);
				itemView.bindData(item);
				itemView.invalidate();
			}
		} else {
			itemContainer.removeAllViews();
			for (int i = 0; i < playlist.size(); i++) {
				MediaItem item = (MediaItem) playlist.elementAt(i);
				QueueItemView itemView = new QueueItemView(this, i, item);
				itemContainer.addView(itemView);
			}
		}
	}

	@Override
	public void refreshNowPlaying() {
		super.refreshNowPlaying();
		// Fewer items than rows means an entry was removed. The count, rows and total time are
		// then rebuilt with the same plural rules as onDataChanged, and a removal toast is shown.
		int count = playlist.size();
		if (count < itemContainer.getChildCount()) {
			String suffix = AppContext.getString(R.string.title_label_songs_2);
			if (count == 1) {
				suffix = AppContext.getString(R.string.title_label_song);
			}
			// Russian and Ukrainian plural forms
			if (AppManager.nameHolder.text.equals("ru") || AppManager.nameHolder.text.equals("uk")) {
				int remainder = count % 10;
				if (remainder == 1) {
					suffix = AppContext.getString(R.string.title_label_song);
				} else if (remainder == 2 || remainder == 3 || remainder == 4) {
					suffix = AppContext.getString(R.string.title_label_songs);
				}
				remainder = count % 100;
				if (remainder >= 10 && remainder <= 20) {
					suffix = AppContext.getString(R.string.title_label_songs_2);
				}
			}
			songCountText.setText(count + " " + suffix);
			itemContainer.removeAllViews();
			for (int i = 0; i < playlist.size(); ++i) {
				MediaItem item = (MediaItem) playlist.elementAt(i);
				QueueItemView itemView = new QueueItemView(this, i, item);
				itemContainer.addView(itemView);
			}
			durationText = (TextView) findViewById(R.id.player_play_list_title_time_text_view);
			long totalDuration = 0;
			for (int i = 0; i < count; ++i) {
				MediaItem item = (MediaItem) playlist.elementAt(i);
				totalDuration += item.dateAdded;
			}
			String duration = TimeFormatter.formatDuration(totalDuration);
			durationText.setText(duration);
			
			ActivityStack.showMessage(R.string.toast_removed_from_list, Toast.LENGTH_SHORT);
		}
		else {
			// The previously current row is redrawn, then the new one if the service has moved on,
			// so the highlight follows playback. An index with no row, one left past the end by a
			// removal or -1 for a current track no longer listed, has nothing to redraw.
			View view = itemContainer.getChildAt(currentPlayingIndex);
			if (view != null) {
				view.invalidate();
			}
			if (currentPlayingIndex != MainPlayerService.currentIndex) {
				currentPlayingIndex = MainPlayerService.currentIndex;
				view = itemContainer.getChildAt(currentPlayingIndex);
				if (view != null) {
					view.invalidate();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Closes with a fade instead of the default transition.
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The remove action later passes this value to ActivityStack.popToType. The rows are built
		// only when pushAndStart returns true.
		lastCode = -31;
		if (ActivityStack.pushAndStart(this)) {
			onDataChanged(false);
			// Seeded after the rows exist, so the first refreshNowPlaying starts from the row
			// already playing.
			currentPlayingIndex = MainPlayerService.currentIndex;
		}
	}

	@Override
	public boolean onLongClick(View view) {
		// Builds parallel title and id lists, where entry n of one matches entry n of the other.
		// Views that are not music rows go to the base handler.
		boolean handled = false;
		if (view instanceof MusicItemView) {
			selectedItem = (QueueItemView) view;
			String title = selectedItem.getTitle();
			Vector menuItems = new Vector();
			Vector menuItemIds = new Vector();
			menuItems.add(AppContext.getString(R.string.context_menu_item_edit_tag));
			menuItemIds.add(Integer.valueOf(R.id.now_playing_item_context_menu_edit_tag));
			menuItems.add(AppContext.getString(R.string.context_menu_item_set_as_ringtone));
			menuItemIds.add(Integer.valueOf(R.id.now_playing_item_context_menu_set_as_ringtone));
			menuItems.add(AppContext.getString(R.string.context_menu_item_set_as_notification));
			menuItemIds.add(Integer.valueOf(R.id.now_playing_item_context_menu_set_as_notification));
			menuItems.add(AppContext.getString(R.string.context_menu_item_share));
			menuItemIds.add(Integer.valueOf(R.id.now_playing_item_context_menu_share));
			// Removal is offered only for items whose dirty flag is false.
			if (!selectedItem.getData().dirty) {
				menuItems.add(AppContext.getString(R.string.context_menu_item_remove_from_list));
				menuItemIds.add(Integer.valueOf(R.id.now_playing_item_context_menu_remove_form_list));
			}
			contextMenuDialog = new ContextMenuDialog(this, title, menuItems, menuItemIds);
			contextMenuDialog.show();
			handled = true;
		} else {
			handled = super.onLongClick(view);
		}
		return handled;
	}

}
