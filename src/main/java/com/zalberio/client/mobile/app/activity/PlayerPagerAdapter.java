/*
 * Pages mirror MainPlayerService.playQueue, one ImageView per queued track. Each page shows its
 * album's artwork, looked up by the track's album key, decoded and scaled to the default size.
 * Missing or failing art falls back to AppUtils.defaultArt. No state is saved or restored.
 */
package com.zalberio.client.mobile.app.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.AppUtils;
import com.zalberio.client.mobile.app.model.Album;
import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.model.PlaylistManager;
import com.zalberio.client.mobile.app.service.MainPlayerService;
import com.zalberio.client.mobile.app.ui.BitmapUtils;

import java.util.HashMap;

class PlayerPagerAdapter extends PagerAdapter {
	final MainPlayerActivity activity;
	
	public PlayerPagerAdapter(MainPlayerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		// The page count is the live queue size; instantiateItem reads the same queue by position.
		return MainPlayerService.playQueue.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// get artwork for cached item
		Bitmap artwork = null;
		MediaItem track = (MediaItem) MainPlayerService.playQueue.elementAt(position);
		HashMap albums = PlaylistManager.getAlbumsByKey();
		
		// Any Throwable from the lookup, decoding or scaling is printed, and the page then gets
		// the default art.
		try {
			if ((albums != null) && !albums.isEmpty()) {
				Album album = (Album) albums.get(track.album);
				
				if ((album != null) && (album.artworkBytes != null) && (album.artworkBytes.length > 0)) {
					artwork = BitmapFactory.decodeByteArray(album.artworkBytes, 0, album.artworkBytes.length);
					// decodeByteArray returns null for bytes it cannot decode, which also leads to
					// the default art.
					if (artwork != null)
						artwork = BitmapUtils.scaleBitmap(artwork, AppUtils.defaultArtWidth, AppUtils.defaultArtHeight, true);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		if (artwork == null)
			artwork = AppUtils.defaultArt;
		
		ImageView itemView = new ImageView(AppContext.context);
		itemView.setImageBitmap(artwork);
		// The ImageView itself serves as the page key, which is why isViewFromObject compares by
		// identity.
		container.addView(itemView, 0);
		
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void startUpdate(ViewGroup container) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes every notifyDataSetChanged rebuild all pages, so the artwork follows
		// queue changes.
		return POSITION_NONE;
	}
}
