/*
 * Displays the albums of one Artist and keeps that list in step with PlaylistManager. The first
 * build takes the artist from pendingCommand, fills the title and a count label, and adds one
 * AlbumItemView per album in the order SearchSorter.sortedValues gives. Refreshes resolve the
 * artist again by key, then either rebuild the rows or rebind them. The artist and albumCountView
 * fields are set only by the first build, so refreshes and refreshAlbumRows must come after it.
 * Tapping an album dispatches message -11 with the album and Boolean.TRUE.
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
import com.zalberio.client.mobile.app.packet.Message;
import com.zalberio.client.mobile.app.model.Album;
import com.zalberio.client.mobile.app.model.Artist;
import com.zalberio.client.mobile.app.model.PlaylistManager;
import com.zalberio.client.mobile.app.panel.AlbumItemView;
import com.zalberio.client.mobile.app.panel.ArtistPanel;
import com.zalberio.client.mobile.app.ui.SearchSorter;

import java.util.Vector;

/**
 * Shows one artist's albums as AlbumItemView rows, sorted by name. onDataChanged(false) builds
 * the screen; onDataChanged(true) re-reads the artist and updates the rows.
 */
public class MusicArtistActivity extends MusicListActivity {
	private Artist artist;
	/**
	 * Count label created by the first build and rewritten by each refresh.
	 */
	private TextView albumCountView;
	
	@Override
	protected void handleClick(View comp) {
		// The base class handles the click first; only album rows add behaviour here.
		super.handleClick(comp);

		if(comp instanceof AlbumItemView) {
			AlbumItemView albumItem = (AlbumItemView)comp;
        	Album album = albumItem.getData();
        	
    	    Message msg = new Message(-11);
    	    msg.payload = new Object[] { album, Boolean.TRUE };
    	    CommandDispatcher.runCommand(msg);
	    }
	}
	
	@Override
	public void onDataChanged(boolean fromRefresh) {
		super.onDataChanged(fromRefresh);
		
		if(fromRefresh) {
			// Looks up the current copy of the artist by the key of the one already shown. The
			// artist must be set before this runs. A key that is no longer found keeps the one
			// shown, whose key the next refresh looks up again, and empties the list.
			Artist found = (Artist)PlaylistManager.getArtistsByKey().get(artist.key);
			if(found != null)
				artist = found;
			if(found == null || artist.albumsByKey.size() == 0) {
				contentLayout.removeAllViews();
				albumCountView.setText("0 " + AppContext.getString(R.string.title_label_albums_2));
			} else if(artist.albumsByKey.size() != contentLayout.getChildCount()) {
	    		// Reached only when the row count no longer matches the album count; equal counts
	    		// go to the rebind branch below.
	    		int albumCount = artist.albumsByKey.size();
	    		String title = AppContext.getString(R.string.title_label_albums_2);
	    		
	    		if(albumCount == 1)
	    			title = AppContext.getString(R.string.title_label_album);

	    		// For the "ru" and "uk" language codes the label takes one of three forms. 21
	    		// leaves remainder 1, so the singular form. 23 leaves 3, so title_label_albums. 12
	    		// leaves 2, but its hundreds remainder 12 lies in 10..20, so title_label_albums_2.
	    		// 5 keeps the title_label_albums_2 default.
	    		if(AppManager.nameHolder.text.equals("ru") || AppManager.nameHolder.text.equals("uk")) {
	    			int rem = albumCount % 10;
	    			if(rem == 1)
	    				title = AppContext.getString(R.string.title_label_album);
	    			else if(rem == 2 || rem == 3 || rem == 4)
	    				title = AppContext.getString(R.string.title_label_albums);
	    			
	    			rem = albumCount % 100;
	    			if(rem >= 10 && rem <= 20)
	    				title = AppContext.getString(R.string.title_label_albums_2);
	    		}
    			
				albumCountView.setText(albumCount + " " + title);
				// The layout is looked up again from contentView before it is cleared and
				// refilled.
				contentLayout = (LinearLayout)contentView.findViewById(R.id.artist_main_linear_layout);
				contentLayout.removeAllViews();
				
				Vector albums = SearchSorter.sortedValues(artist.albumsByKey);
		
				for(int i = 0; i < albums.size(); i++) {
					Album album = (Album)albums.elementAt(i);
					// Rows are added in sorted order, so child i pairs with sorted album i in the
					// rebind branch and in refreshAlbumRows.
					AlbumItemView albumItem = new AlbumItemView(this, i, album);
					contentLayout.addView(albumItem);
		        }
			} else {
				// Same count: reuses the existing rows in sorted order. Every child must be an
				// AlbumItemView.
				Vector albums = SearchSorter.sortedValues(artist.albumsByKey);
				
				for(int i = 0; i < albums.size(); i++) {
					Album album = (Album)albums.elementAt(i);
					AlbumItemView albumItem = (AlbumItemView)contentLayout.getChildAt(i);
					albumItem.setData(album);
		        }
	    	}
			
			contentView.invalidate();
		} else {
			ArtistPanel view = new ArtistPanel(this);
			setContentView(view);
			
			// The played-song area and home icon are set up on the new panel before its title and
			// list are filled.
			super.createPlayedSongLinearLayout(view);
			initHomeIcon();
			
	        // pendingCommand.args[0] must hold the Artist to show.
	        artist = (Artist)pendingCommand.args[0];
			TextView titleText = (TextView)view.findViewById(R.id.music_artist_title_name_text_view);
			titleText.setText(artist.name);
			titleText.setSingleLine(true);
			titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			titleText.setMarqueeRepeatLimit(1);
			titleText.setSelected(true);
			titleText.setTextColor(colorPaleBlue);
	
	    	albumCountView = (TextView)view.findViewById(R.id.music_artist_title_albums_text_view);
			int albumCount = artist.albumsByKey.size();
			String title = AppContext.getString(R.string.title_label_albums_2);
			// Same plural choice as the refresh branch. Other languages single out only a count of
			// exactly 1, so 0 and 21 both use title_label_albums_2.
			if(albumCount == 1)
				title = AppContext.getString(R.string.title_label_album);
			if(AppManager.nameHolder.text.equals("ru") || AppManager.nameHolder.text.equals("uk")) {
    			int rem = albumCount % 10;
    			if(rem == 1)
    				title = AppContext.getString(R.string.title_label_album);
    			else if(rem == 2 || rem == 3 || rem == 4)
    				title = AppContext.getString(R.string.title_label_albums);
    			
    			rem = albumCount % 100;
    			if(rem >= 10 && rem <= 20)
    				title = AppContext.getString(R.string.title_label_albums_2);
    		}
		
	    	albumCountView.setText(albumCount + " " + title);
	    	albumCountView.setTextColor(colorSteelBlue);
	    	
	    	contentLayout = (LinearLayout)view.findViewById(R.id.artist_main_linear_layout);
			contentLayout.removeAllViews();
			
			Vector albums = SearchSorter.sortedValues(artist.albumsByKey);
	
			for(int i = 0; i < albums.size(); i++) {
				Album album = (Album)albums.elementAt(i);
				AlbumItemView albumItem = new AlbumItemView(this, i, album);
	            contentLayout.addView(albumItem);
	        }
		}
	}
    
    /**
     * Asks each row to ensure the cover of the album at the same sorted position. Any Throwable
     * ends the pass early and is printed, for example a null row when there are fewer rows than
     * albums, or a null artist before the first build.
     */
    public void refreshAlbumRows() {
    	try {
    		Vector albums = SearchSorter.sortedValues(artist.albumsByKey);
			
			for(int i = 0; i < albums.size(); i++) {
				Album album = (Album)albums.elementAt(i);
				AlbumItemView albumItem = (AlbumItemView)contentLayout.getChildAt(i);
				albumItem.ensureCover(album);
	        }
    	} catch(Throwable t) {
    		t.printStackTrace();
    	}
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // lastCode is set before the activity is pushed, and the screen is built only when
	    // ActivityStack.pushAndStart returns true.
	    lastCode = -12;
		
	    if(ActivityStack.pushAndStart(this))
	    	onDataChanged(false);
	}
}
