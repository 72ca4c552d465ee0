/*
 * Shows one folder as a list row. setData uses the folder name as the title and builds a subtitle
 * counting its subfolders and its getAllTracks entries, each with a plural-aware label, and leaves
 * out whichever count is zero. The constructor sets the layout coordinates and the flag that
 * hasTopShadow reports to the inherited drawing.
 */
package com.zalberio.client.mobile.app.panel;

import android.annotation.SuppressLint;

import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;
import com.zalberio.client.mobile.app.model.Folder;
import com.zalberio.client.mobile.app.ui.Dimens;

@SuppressLint("ViewConstructor")
public class FolderItemView extends MusicItemView {
	private Folder data;
	/**
	 * Set only by the constructor; the three-argument form passes true.
	 */
	private boolean showSongs;

	public FolderItemView(BaseActivity context, int id, Folder data) {
		this(context, id, data, true);
	}

	public FolderItemView(BaseActivity context, int id, Folder data, boolean showSongs) {
		super(context);
		setId(id);
		setData(data);
		xPositions = new int[] { 0, Dimens.twoDp * 6, Dimens.twoDp * 6, Dimens.count - Dimens.twoDp * 6 };
		yPositions = new int[] { 0, textGap - (int) titlePaint.ascent(), itemHeight - textGap - (int) artistPaint.descent(), itemHeight - textGap - (int) artistPaint.descent(), textGap };
		// Assigned after setData, which never reads it.
		this.showSongs = showSongs;
	}

	public synchronized void setData(Folder data) {
		this.data = data;		
		coverBitmap = null;
		titleText = data.name;
		int folderCount = data.subfolders.size();
		String f = AppContext.getString(R.string.title_label_folders_2);
		if (folderCount == 1) f = AppContext.getString(R.string.title_label_folder);
		
		// Russian and Ukrainian plural forms
		if (AppManager.nameHolder.text.equals("ru") || AppManager.nameHolder.text.equals("uk")) {
			// Traced: 31 gives folder, 4 gives folders, 14 first gives folders and then folders_2,
			// and 0 keeps folders_2.
			int lastDigit = folderCount % 10;
			if (lastDigit == 1) f = AppContext.getString(R.string.title_label_folder); else if (lastDigit == 2 || lastDigit == 3 || lastDigit == 4) f = AppContext.getString(R.string.title_label_folders);
			int lastTwoDigits = folderCount % 100;
			if (lastTwoDigits >= 10 && lastTwoDigits <= 20) f = AppContext.getString(R.string.title_label_folders_2);
		}					
		
		String folders = "" + folderCount + " " + f;
		int songCount = data.getAllTracks().size();
		String s = AppContext.getString(R.string.title_label_songs_2);
		if (songCount == 1) s = AppContext.getString(R.string.title_label_song);
		
		if (AppManager.nameHolder.text.equals("ru") || AppManager.nameHolder.text.equals("uk")) {
			int lastDigit = songCount % 10;
			if (lastDigit == 1) s = AppContext.getString(R.string.title_label_song); else if (lastDigit == 2 || lastDigit == 3 || lastDigit == 4) s = AppContext.getString(R.string.title_label_songs);
			int lastTwoDigits = songCount % 100;
			if (lastTwoDigits >= 10 && lastTwoDigits <= 20) s = AppContext.getString(R.string.title_label_songs_2);
		}					

		String songs = "" + songCount + " " + s;
		// For example, 2 folders and 15 songs are joined with " | ", while a folder with neither
		// gets an empty subtitle rather than a zero count.
		if (folderCount == 0 && songCount == 0) {
			artistText = "";
		} else if (folderCount == 0) {
			artistText = songs;
		} else if (songCount == 0) {
			artistText = folders;
		} else {
			artistText = folders + " | " + songs;
		}
		// Cleared so that a row rebound to other data keeps no earlier duration.
		durationText = null;
	}

	@Override
	protected boolean hasTopShadow() {
		return showSongs;
	}
	
	public synchronized Folder getData() {
		return data;
	}	
	
}
