package com.zalberio.client.mobile.app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.MusicActivity;
import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.service.MainPlayerService;

/**
 * Home screen widget with playback controls for the current track.
 */
public class WidgetProvider extends AppWidgetProvider
{
	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
    }

    @Override
    public void onEnabled(Context context)
    {
    }

    @Override
    public void onDisabled(Context context)
    {
    }
    
    /**
     * Updates the widget.
     */
    public static void refreshWidgets() {
    	//Return early if the App Context is null
    	Context ctx = AppContext.context;
    	// With no app context there is no package name or widget manager, so nothing is pushed and
    	// the widgets keep their previous views.
    	if(ctx == null)
    		return;
    	
    	//Get the widgets
	    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
		RemoteViews widget = new RemoteViews(ctx.getPackageName(), R.layout.widget);
		
		//Update the track display and play button icon. Also, set the click listeners
    	MediaItem currentTrack = MainPlayerService.currentTrack;
		// Click intents are bound only in this branch, so with no track loaded this update leaves
		// the buttons with no actions.
		if(currentTrack != null) {
			//Update the track display
    		widget.setTextViewText(R.id.widget_track_title_text_view, currentTrack.title);
    		// The index is shown one-based, so index 2 in a ten-item queue reads "3/10".
    		String currentItemNumber = "" + (MainPlayerService.currentIndex + 1);
    		String queueSize = "" + (MainPlayerService.playQueue.size());
    		widget.setTextViewText(R.id.widget_track_number_title_text_view, currentItemNumber + "/" + queueSize);
    		
    		//Need to update the play button with the appropriate icon (202 is the playing state)
    		if (MainPlayerService.playState == 202) {
        		widget.setImageViewResource(R.id.widget_play_icon_image_view, R.drawable.widget_control_playing_icon);
    		} else {
        		widget.setImageViewResource(R.id.widget_play_icon_image_view, R.drawable.widget_control_paused_icon);
    		}
    		
    		//Bind Intent for the Play Previous button
    		Intent configIntentPrev = new Intent(ctx, WidgetPlayPreviousService.class);
	    	// All three service PendingIntents use request code 0 but target different service
	    	// classes, so they stay distinct; FLAG_UPDATE_CURRENT reuses a matching one and
	    	// refreshes its extras.
	    	PendingIntent configPendingIntentPrev = PendingIntent.getService(ctx, 0, configIntentPrev, PendingIntent.FLAG_UPDATE_CURRENT);	    	
	    	widget.setOnClickPendingIntent(R.id.widget_prev_icon_image_view, configPendingIntentPrev);
	    	
    		//Bind Intent for the Play button
    		Intent configIntent = new Intent(ctx, WidgetPlayPauseService.class);
	    	PendingIntent configPendingIntent = PendingIntent.getService(ctx, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);	    	
	    	widget.setOnClickPendingIntent(R.id.widget_play_icon_image_view, configPendingIntent);
	    	
    		//Bind Intent for the Play Next button
    		Intent configIntentNext = new Intent(ctx, WidgetPlayNextService.class);
	    	PendingIntent configPendingIntentNext = PendingIntent.getService(ctx, 0, configIntentNext, PendingIntent.FLAG_UPDATE_CURRENT);	    	
	    	widget.setOnClickPendingIntent(R.id.widget_next_icon_image_view, configPendingIntentNext);
	    	
    		//Bind Intent for the Details button
    		Intent intent = new Intent(ctx, MusicActivity.class);
    		// Tapping the title area opens MusicActivity rather than sending a playback command.
    		PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    		widget.setOnClickPendingIntent(R.id.widget_top_title_relative_layout, pendingIntent);
		} else {
    		//Show a default message when no track is loaded
    		widget.setTextViewText(R.id.widget_track_title_text_view, AppContext.getString(R.string.label_unknown));
    		widget.setTextViewText(R.id.widget_track_number_title_text_view, AppContext.getString(R.string.label_zero_of_zero));
		}
    	
    	//Update the widgets
    	ComponentName widgetProvider = new ComponentName(ctx, WidgetProvider.class);
    	// One RemoteViews is pushed to every placed instance of this provider, so all widgets show
    	// the same state whatever their IDs.
    	appWidgetManager.updateAppWidget(widgetProvider, widget);
    }
}
