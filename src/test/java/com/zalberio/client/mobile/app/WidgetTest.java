/*
 * Creates a home screen widget through Robolectric's ShadowAppWidgetManager and opens its
 * configure activity by hand, as a launcher would. It checks the widget's title and number texts.
 * With the app in the background, it then clicks play, next, pause and previous, polling
 * MainPlayerService.playState and the notification. The text helper reads a TextView inside the
 * widget's view by id.
 */
package com.zalberio.client.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAppWidgetManager;

import com.zalberio.client.mobile.app.service.MainPlayerService;
import com.zalberio.client.mobile.app.widget.WidgetActivity;
import com.zalberio.client.mobile.app.widget.WidgetProvider;

import device.Device;

public class WidgetTest extends PlayerSteps {

	@Test
	public void theWidgetShowsTheTrackAndItsButtonsAct() throws Exception {
		start();
		// The launcher places the widget and starts its configure screen.
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(Device.app()));
		int id = widgets.createWidget(WidgetProvider.class, R.layout.widget);
		Device.app().startActivity(new Intent(Device.app(), WidgetActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		// Half a second lets Device.run build the configure activity from the recorded intent
		// before the widget's view is fetched.
		Device.run(500);
		// The view is fetched once, and the later waits read this same view, so the widget's
		// updates must reach it.
		View widget = widgets.getViewFor(id);
		assertEquals("Daybreak", text(widget, R.id.widget_track_title_text_view));
		assertEquals("1/4", text(widget, R.id.widget_track_number_title_text_view));
		// Its buttons act while the app is in the background: play, next, pause, previous.
		home();
		widget.findViewById(R.id.widget_play_icon_image_view).performClick();
		// A click's effect is not checked at once but polled for up to five seconds, so Device.run
		// can deliver whatever the click starts.
		assertTrue(Device.runUntil(() -> MainPlayerService.playState == 202, 5000));
		widget.findViewById(R.id.widget_next_icon_image_view).performClick();
		assertTrue(Device.runUntil(() -> "Dusk".equals(text(widget, R.id.widget_track_title_text_view))
				&& "2/4".equals(text(widget, R.id.widget_track_number_title_text_view)), 5000));
		assertTrue(notification() != null);
		// Its pause also takes the notification away.
		widget.findViewById(R.id.widget_play_icon_image_view).performClick();
		// The same play button clicked again must bring playState to 203 and also remove the
		// notification.
		assertTrue(Device.runUntil(() -> MainPlayerService.playState == 203 && notification() == null, 5000));
		widget.findViewById(R.id.widget_prev_icon_image_view).performClick();
		assertTrue(Device.runUntil(() -> "Daybreak".equals(text(widget, R.id.widget_track_title_text_view))
				&& MainPlayerService.playState == 202, 5000));
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
