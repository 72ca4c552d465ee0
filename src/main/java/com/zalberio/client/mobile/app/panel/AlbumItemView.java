/*
 * List row for one album that fills the MusicItemView drawing fields: column coordinates, the
 * cover bitmap, and the title and artist texts. The constructor sets fixed positions and then
 * binds the album through setData, which takes the cover from cached artwork, from decoded artwork
 * bytes, or from the shared placeholder. ensureCover repeats only the cover step for rows built
 * before artwork arrived. All three accessors lock on the row, so calls from different threads do
 * not interleave.
 */
package com.zalberio.client.mobile.app.panel;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalberio.client.mobile.app.activity.BaseActivity;
import com.zalberio.client.mobile.app.model.Album;
import com.zalberio.client.mobile.app.ui.BitmapUtils;
import com.zalberio.client.mobile.app.ui.Dimens;

@SuppressLint("ViewConstructor")
public class AlbumItemView extends MusicItemView {
	private Album data;

	public AlbumItemView(BaseActivity context, int id, Album data) {
		super(context);
		// Column order is cover, title, artist, duration, played icon. The cover's left offset
		// equals its top offset, so the icon sits centred in a square inset.
		xPositions = new int[] { itemHeight / 2 - albumIconHeight / 2, 
			itemHeight / 2 - albumIconHeight / 2 + albumIconWidth + Dimens.twoDp * 6, 
			itemHeight / 2 - albumIconHeight / 2 + albumIconWidth + Dimens.twoDp * 6, 
			Dimens.count - Dimens.twoDp * 6, 
			Dimens.count - Dimens.twoDp * 6 - playedIcon.getWidth() };
		// Vertical order matches the x columns: cover top, title baseline one textGap below the
		// top, artist baseline one textGap above the bottom, duration baseline level with the
		// title, and played icon top at textGap.
		yPositions = new int[] { itemHeight / 2 - albumIconHeight / 2, 
			textGap - (int)titlePaint.ascent(), 
			itemHeight - textGap - (int)artistPaint.descent(), 
			textGap - (int)durationPaint.ascent(), 
			textGap };
		setId(id);
		setData(data);
	}

	/**
	 * Synchronized together with ensureCover and getData, so the cover and the album are always
	 * read and written together.
	 */
	public synchronized void setData(Album data) {
		this.data = data;
		// The placeholder icon stays in place whenever there is no artwork or decoding fails.
		coverBitmap = albumIconBitmap;
		if (data.artwork != null) {
			coverBitmap = data.artwork;
		} else if (data.artworkBytes != null && data.artworkBytes.length > 0) {
			Bitmap bmp = null;
			try {
				bmp = BitmapFactory.decodeByteArray(data.artworkBytes, 0, data.artworkBytes.length);
			} catch (Throwable t) {
				t.printStackTrace();
			}
			if (bmp != null) {
				coverBitmap = BitmapUtils.scaleToFit(bmp, albumIconWidth, albumIconHeight);
				// The scaled bitmap is cached on the album, so later binds skip decoding.
				data.artwork = coverBitmap;
			}
		}
		
		titleText = data.title;
		// Albums show artistKey as their second line, and durationText is reset to null on every
		// bind.
		artistText = data.artistKey;
		durationText = null;
	}

	/**
	 * Decodes only while the cover is missing or still the placeholder. A real cover already set
	 * is kept as it is, and texts are left unchanged.
	 */
	public synchronized void ensureCover(Album data) {
		this.data = data;		
		// A null cover counts as missing too. The placeholder is assigned first, so a failed
		// decode leaves it in place.
		if (coverBitmap == null || coverBitmap == albumIconBitmap) {
			coverBitmap = albumIconBitmap;
			if (data.artwork != null) {
				coverBitmap = data.artwork;
			} else if (data.artworkBytes != null && data.artworkBytes.length > 0) {
				Bitmap bmp = null;
				try {				
					bmp = BitmapFactory.decodeByteArray(data.artworkBytes, 0, data.artworkBytes.length);
				} catch (Throwable t) {
					t.printStackTrace();
				}
				if (bmp != null) {
					coverBitmap = BitmapUtils.scaleToFit(bmp, albumIconWidth, albumIconHeight);
					data.artwork = coverBitmap;
				}
			}
		}			

	}	
	
	public synchronized Album getData() {
		return data;
	}
}
