/*
 * Robolectric test, with native graphics and AudioDecoder shadowed, that opens the Albums tab and
 * plays a track. It compares the middle pixels of the drawn row covers, the player's art pages and
 * the notification image with the default icon or the default art. The helpers take a bitmap from
 * an ImageView or draw a row into one.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.zalberio.client.mobile.app.panel.MusicItemView;
import com.zalberio.client.mobile.app.service.MainPlayerService;

import device.AudioDecoder;
import device.Device;

/** Album art (the media store serves the album folder's image): shown in the album row, the player and the notification; else the default. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AudioDecoder.class)
public class AlbumArtTest extends AppTest {

	@Test
	public void theAlbumWithArtShowsItInTheListThePlayerAndTheNotification() throws Exception {
		start();
		tap(find("Albums"));
		// The middle of the rows' covers: the default icon's for the album without art, another for the one with.
		int icon = MusicItemView.albumIconBitmap.getPixel(MusicItemView.albumIconWidth / 2, MusicItemView.albumIconHeight / 2);
		// Polled for up to 15000; it passes once the row exists and its cover pixel differs from
		// the default icon's.
		assertTrue(Device.runUntil(() -> find("Morning Songs") != null && cover(find("Morning Songs")) != icon, 15000));
		assertEquals(icon, cover(find("Evening Pieces")));

		play("Sunrise");
		// The shown page has the album's art; the one beside it ("Nightfall" of Birch Trio) the default art.
		ViewGroup pager = view(R.id.player_art_view_pager);
		assertEquals(2, pager.getChildCount());
		for (int i = 0; i < 2; i++)
			assertEquals(pager.getChildAt(i).getLeft() != pager.getScrollX(), image(pager.getChildAt(i)).sameAs(AppUtils.defaultArt));
		// Home: the notification shows the art, not the default icon.
		home();
		// The notification's RemoteViews are inflated with the pager only as a parent, so that the
		// image view they set can be read.
		View shown = shadowOf(MainPlayerService.instance).getLastForegroundNotification().contentView.apply(Device.app(), pager);
		Bitmap notified = image(shown.findViewById(R.id.notification_album_image_view));
		assertNotEquals(icon, notified.getPixel(notified.getWidth() / 2, notified.getHeight() / 2));
	}

	static Bitmap image(View view) {
		return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
	}

	// The middle pixel of the cover drawn in an album row (an icon-sized square at its left).
	static int cover(View row) {
		Bitmap drawn = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(drawn));
		// The cover is an itemHeight square at the row's left, so (itemHeight/2, itemHeight/2) is
		// its centre.
		return drawn.getPixel(MusicItemView.itemHeight / 2, MusicItemView.itemHeight / 2);
	}
}
