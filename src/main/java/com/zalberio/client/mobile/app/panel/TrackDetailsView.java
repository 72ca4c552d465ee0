/*
 * Panel whose constructor inflates the main_player_track_details layout with no parent view and
 * adds it to this ScrollFrame as content.
 */
package com.zalberio.client.mobile.app.panel;

import android.widget.LinearLayout;

import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;

public class TrackDetailsView extends ScrollFrame {

    public TrackDetailsView(BaseActivity context) {
        super(context);
        LinearLayout layout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.main_player_track_details, null);
        addView(layout);
    }
}
