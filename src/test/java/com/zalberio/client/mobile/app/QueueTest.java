/*
 * Exercises the queue screen over a four-track queue started from Daybreak: listing order, jumping
 * to a row, pausing and resuming by tapping the playing row, and removing rows through the context
 * menu. It then returns to the library and enqueues a song and an album, checking that the
 * service's playQueue grows at its end while the current track keeps playing. Each step relies on
 * the queue state the previous one left.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.zalberio.client.mobile.app.activity.MainPlayerActivity;
import com.zalberio.client.mobile.app.activity.MainPlayerPlayListActivity;
import com.zalberio.client.mobile.app.activity.MusicActivity;
import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.service.MainPlayerService;

import device.Device;

public class QueueTest extends Playing {

	@Test
	public void theQueueScreenJumpsToARowAndRemovesOthersAndTheLibraryEnqueues() throws Exception {
		start();
		play("Daybreak");
		playing("Daybreak", 0, 4);
		open(view(R.id.player_play_list_image_view), MainPlayerPlayListActivity.class);
		String queue = Device.text();
		// The screen text lists the tracks in queue order, so each title's index in the text must
		// rise: Daybreak, Dusk, Nightfall, Sunrise.
		assertTrue(queue, queue.contains("4 songs") && queue.indexOf("Daybreak") < queue.indexOf("Dusk")
				&& queue.indexOf("Dusk") < queue.indexOf("Nightfall") && queue.indexOf("Nightfall") < queue.indexOf("Sunrise"));

		tap(find("Nightfall"));
		// Tapping Nightfall jumps to index 2 and plays it at state 202.
		assertTrue(Device.runUntil(() -> MainPlayerService.playState == 202 && MainPlayerService.currentIndex == 2
				&& "Nightfall".equals(MainPlayerService.currentTrack.title), 10000));
		// A tap on the playing row pauses it; another plays on.
		tap(find("Nightfall"));
		assertEquals(203, MainPlayerService.playState);
		tap(find("Nightfall"));
		assertEquals(202, MainPlayerService.playState);

		// The playing row cannot be removed; another row can.
		longPress(find("Nightfall"));
		// The long-press menu of the playing row has no remove item; cancelling the dialog clears
		// it before the next menu opens.
		assertFalse(Device.text().contains("Remove from list"));
		ShadowDialog.getLatestDialog().cancel();
		contextMenu("Dusk", "Remove from list");
		assertToast("Removed from list");
		assertTrue(Device.runUntil(() -> Device.text().contains("3 songs"), 10000));
		assertFalse(Device.text().contains("Dusk"));
		assertEquals(3, MainPlayerService.queue.size());
		// Removing Dusk, which sat before the playing track, shifts Nightfall's index from 2 to 1.
		assertEquals(1, MainPlayerService.currentIndex);
		// The last row goes too before the highlight has moved: the playing row still pauses and plays on.
		contextMenu("Sunrise", "Remove from list");
		// The two taps, pause then resume, must still reach the playing row after the list has
		// shrunk to two.
		tap(find("Nightfall"));
		tap(find("Nightfall"));
		assertEquals(202, MainPlayerService.playState);

		Device.top().onBackPressed();
		// The player shows 2 of 2 because Nightfall is at index 1 of the two rows left.
		assertTrue(Device.runUntil(() -> Device.top() instanceof MainPlayerActivity && Device.text().contains("2 of 2"), 10000));
		back(MusicActivity.class);
		contextMenu("Dusk", "Add to play queue");
		assertToast("Added to play queue");
		// Adding Dusk appends it to the two remaining tracks, making three.
		assertEquals(3, MainPlayerService.playQueue.size());
		assertEquals("Dusk", ((MediaItem) MainPlayerService.playQueue.lastElement()).title);
		tap(find("Albums"));
		contextMenu("Morning Songs", "Add to play queue");
		// Adding the album appends its two tracks, ending in Daybreak, so the size goes from 3 to
		// 5.
		assertEquals(5, MainPlayerService.playQueue.size());
		assertEquals("Daybreak", ((MediaItem) MainPlayerService.playQueue.lastElement()).title);
		// Enqueuing never moved the current track: Nightfall still plays at index 1.
		assertTrue(MainPlayerService.playState == 202 && MainPlayerService.currentIndex == 1
				&& "Nightfall".equals(MainPlayerService.currentTrack.title));
	}
}
