/*
 * Lists one folder's subfolders followed by its tracks and keeps that list in step with
 * PlaylistManager. The first build takes the Folder from pendingCommand and shows its name and
 * path. It then adds one FolderItemView per subfolder and one TrackItemView per track, keeping the
 * track Vector in items. A refresh looks the folder up again by its full path and either rebuilds
 * the rows or rebinds them in place. Tapping a track stores player settings and dispatches -30
 * with the track list; tapping a folder dispatches -13 with that folder.
 */
package com.zalberio.client.mobile.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.dispatch.CommandDispatcher;
import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.packet.Message;
import com.zalberio.client.mobile.app.model.Folder;
import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.model.PlaylistManager;
import com.zalberio.client.mobile.app.panel.TrackItemView;
import com.zalberio.client.mobile.app.panel.FolderItemView;
import com.zalberio.client.mobile.app.panel.FolderView;
import com.zalberio.client.mobile.app.service.MainPlayerService;

import java.util.Vector;

public class MusicFolderActivity extends MusicListActivity {
	/**
	 * Set by the first build. A refresh that cannot find the folder sets it to null, and after
	 * that every later refresh only empties the list.
	 */
	Folder folder;
	
	@Override
	protected void handleClick(View comp) {
		super.handleClick(comp);

		if(comp instanceof TrackItemView) {
        	TrackItemView trackItem = (TrackItemView)comp;
        	// The row id is used as the track's index into items; track rows are created with
        	// their index i within that Vector.
        	MediaItem track = (MediaItem)items.elementAt(trackItem.getId());
        	
			// These player settings and their save come before the play message is
			// dispatched.
			MainPlayerService.playMode = 403;
			MainPlayerService.browseFolder = track.composer;
			AppManager.playedMusicStore.save();
			
    	    Message msg = new Message(-30);
    	    // The track Vector fills both of the first two slots, followed by the tapped row's id
    	    // and Boolean.TRUE.
    	    msg.payload = new Object[] { items, items, trackItem.getId(), Boolean.TRUE };
    	    CommandDispatcher.runCommand(msg);
        } else if(comp instanceof FolderItemView) {
        	FolderItemView folderItem = (FolderItemView)comp;
        	Folder folder = folderItem.getData();
        	
    	    // -13 is also the value this activity assigns to lastCode in onCreate.
    	    Message msg = new Message(-13);
    	    msg.payload = new Object[] { folder };
    	    CommandDispatcher.runCommand(msg);
        } 
	}
	
    @Override
    public void onDataChanged(boolean fromRefresh) {
    	super.onDataChanged(fromRefresh);
    	
		if(fromRefresh) {
			if(folder == null) {
				contentLayout.removeAllViews();
			} else {
				// The lookup key is the folder's path, its name and a trailing slash, so a folder
				// with path "/music/" and name "rock" is looked up as "/music/rock/". A miss
				// leaves folder null.
				folder = PlaylistManager.findFolder(folder.path + folder.name + "/");
				// A null subfolder or track list counts as empty.
				if(folder == null || ((folder.subfolders == null || folder.subfolders.size() == 0) && (folder.tracks == null || folder.tracks.size() == 0))) {
					contentLayout.removeAllViews();
				} else {
					Vector subfolders = folder.subfolders == null ? new Vector() : folder.subfolders;
					items = folder.tracks == null ? new Vector() : folder.tracks;
					
					// Rebinding needs the same row total and the same split. For 2 subfolders and
					// 5 tracks the layout must hold 7 children, the first 2 being FolderItemView.
					// A changed total clears and rebuilds everything.
					if((subfolders.size() + items.size()) != contentLayout.getChildCount()) {
						contentLayout.removeAllViews();
						
						subfolders = folder.subfolders == null ? new Vector() : folder.subfolders;
						
						for(int i = 0; i < subfolders.size(); i++) {
							Folder f = (Folder)subfolders.elementAt(i);
							FolderItemView folderItem = new FolderItemView(this, i, f);
							contentLayout.addView(folderItem);
				        }
				        
				        items = folder.tracks == null ? new Vector() : folder.tracks;
			            for(int i = 0; i < items.size(); i++) {
			            	MediaItem mi = (MediaItem)items.elementAt(i);
			            	// The last argument is true only when the folder has no subfolders.
			            	TrackItemView item = new TrackItemView(this, i, mi, true, subfolders.size() == 0);
			                contentLayout.addView(item);
			            }
					} else {
						for(int i = 0; i < subfolders.size(); i++) {
							Folder f = (Folder)subfolders.elementAt(i);
							FolderItemView folderItem = (FolderItemView)contentLayout.getChildAt(i);
							folderItem.setData(f);
				        }
						
			            for(int i = 0; i < items.size(); i++) {
			            	MediaItem mi = (MediaItem)items.elementAt(i);
			            	// Track rows sit after the subfolder rows, so with 2 subfolders track
			            	// 0 is child 2.
			            	TrackItemView item = (TrackItemView)contentLayout.getChildAt(subfolders.size() + i);
			            	item.bindData(mi, true);
			            }
					}
				}
			}
	    	
			contentView.invalidate();
		} else {
			FolderView view = new FolderView(this);
			setContentView(view);
	    	
			super.createPlayedSongLinearLayout(view);
			initHomeIcon();
			
			// pendingCommand.args[0] must hold the Folder to show.
			folder = (Folder)pendingCommand.args[0];
			TextView titleText = (TextView)view.findViewById(R.id.music_folder_title_name_text_view);
			titleText.setText(folder.name);
			titleText.setSingleLine(true);
			titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			titleText.setMarqueeRepeatLimit(1);
			titleText.setSelected(true);
			titleText.setTextColor(colorPaleBlue);
			
			TextView pathText = (TextView)view.findViewById(R.id.music_folder_title_path_text_view);
			pathText.setText(folder.path);
			pathText.setSingleLine(true);
			pathText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			pathText.setMarqueeRepeatLimit(1);
			pathText.setSelected(true);
			pathText.setTextColor(colorSteelBlue);
			
			contentLayout = (LinearLayout)view.findViewById(R.id.folder_main_linear_layout);
			contentLayout.removeAllViews();
			
	        Vector subfolders = folder.subfolders;
			
			for(int i = 0; subfolders != null && i < subfolders.size(); i++) {
				Folder f = (Folder)subfolders.elementAt(i);
				FolderItemView folderItem = new FolderItemView(this, i, f);
				contentLayout.addView(folderItem);
	        }
	        
	        // Unlike the refresh path, a null track list leaves items null here rather than an
	        // empty Vector. A null subfolder list simply adds no folder rows.
	        items = folder.tracks;
            for(int i = 0; items != null && i < items.size(); i++) {
            	MediaItem mi = (MediaItem)items.elementAt(i);
            	TrackItemView item = new TrackItemView(this, i, mi, true, subfolders == null || subfolders.size() == 0);
                contentLayout.addView(item);
            }
		}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds only when ActivityStack.pushAndStart returns true; lastCode is set beforehand.
        lastCode = -13;
		
	    if(ActivityStack.pushAndStart(this))
	    	onDataChanged(false);
    }
}
