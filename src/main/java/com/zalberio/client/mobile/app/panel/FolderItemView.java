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
	private boolean showSongs;

	public FolderItemView(BaseActivity context, int documentType, Folder data) {
		this(context, documentType, data, true);
	}

	/**
	 * showSongs is only read by hasTopShadow, so it can be assigned after setData.
	 */
	public FolderItemView(BaseActivity context, int documentType, Folder data, boolean showSongs) {
		super(context);
		setId(documentType);
		setData(data);
		xPositions = new int[] { 0, Dimens.twoDp * 6, Dimens.twoDp * 6, Dimens.count - Dimens.twoDp * 6 };
		yPositions = new int[] { 0, textGap - (int) titlePaint.ascent(), itemHeight - textGap - (int) artistPaint.descent(), itemHeight - textGap - (int) artistPaint.descent(), textGap };
		this.showSongs = showSongs;
	}

	public synchronized void setData(Folder data) {
		this.data = data;		
		coverBitmap = null;
		titleText = data.name;
		int n1 = data.subfolders.size();
		String f = AppContext.getString(R.string.title_label_folders_2);
		// Only exactly 1 takes the singular by default. A count of 0 takes the folders_2 form.
		if (n1 == 1) f = AppContext.getString(R.string.title_label_folder);
		
		// Russian and Ukrainian plural forms
		if (AppManager.nameHolder.text.equals("ru") || AppManager.nameHolder.text.equals("uk")) {
			int n0 = n1 % 10;
			// Same rule as for albums. For example, 2 gives folders and 11 gives folders_2.
			if (n0 == 1) f = AppContext.getString(R.string.title_label_folder); else if (n0 == 2 || n0 == 3 || n0 == 4) f = AppContext.getString(R.string.title_label_folders);
			int n1_ = n1 % 100;
			if (n1_ >= 10 && n1_ <= 20) f = AppContext.getString(R.string.title_label_folders_2);
		}					
		
		String folders = "" + n1 + " " + f;
		// The song count comes from getAllTracks, not from the direct subfolders.
		int n2 = data.getAllTracks().size();
		String s = AppContext.getString(R.string.title_label_songs_2);
		if (n2 == 1) s = AppContext.getString(R.string.title_label_song);
		
		if (AppManager.nameHolder.text.equals("ru") || AppManager.nameHolder.text.equals("uk")) {
			int n0 = n2 % 10;
			if (n0 == 1) s = AppContext.getString(R.string.title_label_song); else if (n0 == 2 || n0 == 3 || n0 == 4) s = AppContext.getString(R.string.title_label_songs);
			int n1_ = n2 % 100;
			if (n1_ >= 10 && n1_ <= 20) s = AppContext.getString(R.string.title_label_songs_2);
		}					

		String songs = "" + n2 + " " + s;
		// A zero count is left out of the line. With both counts non-zero the line reads like "2
		// folders | 5 songs", and with both zero it is empty.
		if (n1 == 0 && n2 == 0) {
			artistText = "";
		} else if (n1 == 0) {
			artistText = songs;
		} else if (n2 == 0) {
			artistText = folders;
		} else {
			artistText = folders + " | " + songs;
		}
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
