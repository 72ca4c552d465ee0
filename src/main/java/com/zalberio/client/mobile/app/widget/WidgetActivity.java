package com.zalberio.client.mobile.app.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;

import com.zalberio.client.mobile.app.R;

/**
 * Activity that will create a Widget.
 */
public class WidgetActivity extends Activity {
	int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	// The result is set to cancelled first, so finishing early or backing out leaves the host
    	// treating the widget placement as cancelled.
    	setResult(RESULT_CANCELED);
        setContentView(R.layout.widget);
    	
    	//Get the App Widget ID from the Intent that launched the Activity
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        
        // Without a valid widget ID there is nothing to confirm, so the activity closes with the
        // cancelled result.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
        	finish();
        	return;
        }
        
        //Update the display of the widget
        WidgetProvider.refreshWidgets();

        
        //Return RESULT_OK from this Activity
        Intent intent = new Intent();
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, intent);
        finish();
    }
}
