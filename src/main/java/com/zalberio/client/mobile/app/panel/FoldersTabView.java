/*
 * Folder browser tab built on MusicTabView. setFolder is the single place the view is rebuilt: it
 * stores the shown folder, rebuilds the path bar from that folder up to its root, and fills the
 * list with subfolder rows followed by track rows. rebuildRows goes through refresh, which looks
 * the shown folder up again by its path. Path items pass clicks and long clicks to the activity;
 * onPathItemClick and getFolderOfPathItem turn such a view back into its folder.
 */
package com.zalberio.client.mobile.app.panel;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;
import com.zalberio.client.mobile.app.model.Folder;
import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.model.PlaylistManager;
import com.zalberio.client.mobile.app.ui.Dimens;

import java.util.Vector;

/**
 * Folders tab: opens folders in place. The path bar holds one item per level, the first being
 * the top level; the rows are the subfolders, then the tracks, whose ids index files.
 */
public class FoldersTabView extends MusicTabView {
	/**
	 * Tracks of the shown folder, empty at the top level. It is assigned during the MusicTabView
	 * constructor through rebuildRows, so it must keep having no initializer.
	 */
	public Vector files;
	private Folder folder;

	public FoldersTabView(BaseActivity context) {
		super(context);
	}

	@Override
	public void rebuildRows() {
		refresh(true);
	}

	/**
	 * Finds the shown folder again in the rebuilt library; the top level when it is gone.
	 */
	public void refresh(boolean rebuilt) {
		if (folder != null)
			folder = PlaylistManager.findFolder(folder.path + folder.name + "/");
		setFolder(folder);
	}

	/**
	 * Shows the given folder, or the top level for null.
	 */
	public void setFolder(Folder folder) {
		this.folder = folder;
		LinearLayout pathLayout = (LinearLayout) findViewById(R.id.music_tab_path_linear_layout);
		pathLayout.setVisibility(View.VISIBLE);
		pathLayout.removeAllViews();
		Vector rootFolders = PlaylistManager.getRootFolders();
		// Walks up from the shown folder, inserting each at index 0, and stops after the first
		// root folder. For C inside root B the bar becomes [B, C], and the top-level item then
		// makes it [Folders, B, C].
		for (Folder f = folder; f != null; f = rootFolders.contains(f) ? null : f.parent)
			pathLayout.addView(createPathItem(f.name, f), 0);
		pathLayout.addView(createPathItem(AppContext.getString(R.string.tab_label_folders), null), 0);

		list.removeAllViews();
		Vector subfolders = folder == null ? rootFolders : folder.subfolders;
		// At the top level the list shows only the root folders, since files is a fresh empty
		// vector.
		files = folder == null ? new Vector() : folder.tracks;
		for (int i = 0; i < subfolders.size(); i++)
			list.addView(new FolderItemView(activity, i, (Folder) subfolders.elementAt(i)));
		for (int i = 0; i < files.size(); i++)
			list.addView(new TrackItemView(activity, i, (MediaItem) files.elementAt(i), true, subfolders.size() == 0));
	}

	// The first child must be the TextView, whose text titles the item's menu.
	private View createPathItem(String name, Folder folder) {
		RelativeLayout item = new RelativeLayout(activity);
		TextView text = new TextView(activity);
		text.setText(name);
		text.setTextColor(BaseActivity.titleTextColor);
		text.setPadding(Dimens.twoDp * 6, Dimens.twoDp * 3, 0, Dimens.twoDp * 3);
		item.addView(text);
		item.setTag(folder);
		item.setOnClickListener(activity);
		item.setOnLongClickListener(activity);
		return item;
	}

	/**
	 * Returns the folder of a path item; null for the top-level item or any other view.
	 */
	public Folder getFolderOfPathItem(View view) {
		return view.getParent() == findViewById(R.id.music_tab_path_linear_layout) ? (Folder) view.getTag() : null;
	}

	public void onPathItemClick(View view) {
		if (view.getParent() == findViewById(R.id.music_tab_path_linear_layout))
			setFolder((Folder) view.getTag());
	}
}
