/*
 * Panel that inflates the artist layout once in its constructor and adds it to the ScrollFrame;
 * nothing refreshes it afterwards.
 */
package com.zalberio.client.mobile.app.panel;

import android.widget.LinearLayout;

import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;

/**
 * Scrolling panel that only hosts the inflated artist layout.
 */
public class ArtistPanel extends ScrollFrame {
    
    public ArtistPanel(BaseActivity context) {
        super(context);
        LinearLayout layout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.music_artist, null);
        addView(layout);
  }
}
