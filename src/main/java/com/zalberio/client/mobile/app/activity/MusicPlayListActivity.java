/*
 * Shows the items of one SmartPlaylist as track rows under a title, a song count and a total. The
 * total is produced by TimeFormatter.formatDuration from the sum of each item's dateAdded. The
 * first build reads the playlist from pendingCommand and creates the rows. onDataChanged(true)
 * rebinds the existing rows and recomputes the total, while refreshNowPlaying updates the count
 * label and rebuilds the rows only when their number changed. playList, songCountView and
 * durationView are set by the first build, so both refresh paths assume it has run. Tapping a row
 * sets player settings and dispatches -30 with the playlist's items.
 */
package com.zalberio.client.mobile.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.dispatch.CommandDispatcher;
import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.packet.Message;
import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.model.SmartPlaylist;
import com.zalberio.client.mobile.app.panel.TrackItemView;
import com.zalberio.client.mobile.app.panel.MusicPlayListView;
import com.zalberio.client.mobile.app.service.MainPlayerService;
import com.zalberio.client.mobile.app.ui.TimeFormatter;

import java.util.Vector;

public class MusicPlayListActivity extends MusicListActivity {
	private SmartPlaylist playList;
	private TextView durationView;
	private TextView songCountView;
	
	@Override
	protected void handleClick(View comp) {
		super.handleClick(comp);

		if(comp instanceof TrackItemView) {
        	TrackItemView trackItem = (TrackItemView)comp;
        	// The list comes from pendingCommand.args[0] rather than from the playList field.
        	Vector songs = ((SmartPlaylist)pendingCommand.args[0]).items;
			
			// These player settings and their save come before the play message is
			// dispatched.
			MainPlayerService.playMode = 400;
			MainPlayerService.browseIndex = playList.type;
			
			AppManager.playedMusicStore.save();
			
    	    Message msg = new Message(-30);
    	    // Both of the first two slots hold the same Vector; the third is the tapped row's id,
    	    // used as the position in songs.
    	    msg.payload = new Object[] { songs, songs, trackItem.getId(), Boolean.TRUE };
    	    CommandDispatcher.runCommand(msg);
        }
	}
	
    @Override
    public void onDataChanged(boolean fromRefresh) {
    	super.onDataChanged(fromRefresh);
    	
    	if(fromRefresh) {
    		// Rebinds the existing rows without rebuilding them. contentLayout must already hold
    		// one TrackItemView per item.
    		long duration = 0;
    		
            for(int i = 0; i < items.size(); i++) {
            	MediaItem mi = (MediaItem)items.elementAt(i);
            	TrackItemView item = (TrackItemView)contentLayout.getChildAt(i);
            	item.bindData(mi, false);
            	
            	// The total is a plain sum: items with dateAdded 180000, 200000 and 220000 give
            	// 600000, which formatDuration turns into the displayed text.
            	duration += mi.dateAdded;
            }
            
            String durationStr = TimeFormatter.formatDuration(duration);
            durationView.setText(durationStr);
			// Returns here so the view is not rebuilt; the song count label is left unchanged on
			// this path.
			return;
    	}
    	
		MusicPlayListView view = new MusicPlayListView(this);
		setContentView(view);
    	
        super.createPlayedSongLinearLayout(view);
		initHomeIcon();

		// pendingCommand.args[0] must hold the SmartPlaylist to show.
		playList = (SmartPlaylist)pendingCommand.args[0];
		TextView titleText = (TextView)view.findViewById(R.id.music_play_list_title_name_text_view);
		String title = playList.getTitle();
		titleText.setText(title);
		titleText.setSingleLine(true);
		titleText.setTextColor(colorPaleBlue);
		
    	songCountView = (TextView)view.findViewById(R.id.music_play_list_title_songs_text_view);
		int songCount = playList.items.size();
		String songCountText = AppContext.getString(R.string.title_label_songs_2);
		if(songCount == 1)
			songCountText = AppContext.getString(R.string.title_label_song);
		
		// For the "ru" and "uk" codes, 1, 21 or 101 use title_label_song, and 2 to 4, 22 or 34 use
		// title_label_songs. 11 to 14 fall in the 10..20 hundreds range and use
		// title_label_songs_2, as does any other count. In other languages only exactly 1 is
		// singular.
		if(AppManager.nameHolder.text.equals("ru") || AppManager.nameHolder.text.equals("uk")) {
			int rem = songCount % 10;
			if(rem == 1)
				songCountText = AppContext.getString(R.string.title_label_song);
			else if(rem == 2 || rem == 3 || rem == 4)
				songCountText = AppContext.getString(R.string.title_label_songs);
			
			rem = songCount % 100;
			if(rem >= 10 && rem <= 20)
				songCountText = AppContext.getString(R.string.title_label_songs_2);
		}
		
    	songCountView.setText(songCount + " " + songCountText);
    	songCountView.setTextColor(colorSteelBlue);
    	
    	contentLayout = (LinearLayout)view.findViewById(R.id.play_list_main_linear_layout);
		contentLayout.removeAllViews();
		
		long duration = 0;

        // items points at the playlist's own Vector, and the refresh path walks this same field.
        items = playList.items;
        for(int i = 0; i < items.size(); i++) {
        	MediaItem mi = (MediaItem)items.elementAt(i);
        	TrackItemView item = new TrackItemView(this, i, mi);
            contentLayout.addView(item);
            
            duration += mi.dateAdded;
        }
        
		durationView = (TextView)view.findViewById(R.id.music_play_list_title_duration_text_view);
		durationView.setTextColor(colorSteelBlue);
		String durationStr = TimeFormatter.formatDuration(duration);
		durationView.setText(durationStr);
    }
    
    /**
     * Runs after the base update and recomputes the label from playList.items. Rows and the total
     * are rebuilt only when the item count differs from the row count, so a list that kept its
     * size but changed its contents is not rebound here.
     */
    @Override
    public void refreshNowPlaying() {
    	super.refreshNowPlaying();
    	
		int songCount = playList.items.size();
		String songCountText = AppContext.getString(R.string.title_label_songs_2);
		if(songCount == 1)
			songCountText = AppContext.getString(R.string.title_label_song);
		if(AppManager.nameHolder.text.equals("ru") || AppManager.nameHolder.text.equals("uk")) {
			int rem = songCount % 10;
			if(rem == 1)
				songCountText = AppContext.getString(R.string.title_label_song);
			else if(rem == 2 || rem == 3 || rem == 4)
				songCountText = AppContext.getString(R.string.title_label_songs);
			
			rem = songCount % 100;
			if(rem >= 10 && rem <= 20)
				songCountText = AppContext.getString(R.string.title_label_songs_2);
		}
		
    	songCountView.setText(songCount + " " + songCountText);
    	
    	if(songCount != contentLayout.getChildCount()) {
			contentLayout.removeAllViews();

			items = playList.items;
			long duration = 0;
	        for(int j = 0; j < items.size(); j++) {
	        	MediaItem mi = (MediaItem)items.elementAt(j);
	        	TrackItemView item = new TrackItemView(this, j, mi);
	            contentLayout.addView(item);
	            
	            duration += mi.dateAdded;
	        }
	        
	        String durationStr = TimeFormatter.formatDuration(duration);
	        durationView.setText(durationStr);
		}
    	
		contentView.invalidate();
    }
    
    /**
     * Returns null until the first build has run.
     */
    public SmartPlaylist getPlaylist() {
    	return playList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds only when ActivityStack.pushAndStart returns true.
        lastCode = -10;
		
	    if(ActivityStack.pushAndStart(this))
	    	onDataChanged(false);
    }
}
