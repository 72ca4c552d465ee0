/*
 * Panel whose constructor inflates the main_player layout with no parent view and adds the
 * resulting LinearLayout to this ScrollFrame.
 */
package com.zalberio.client.mobile.app.panel;

import android.widget.LinearLayout;

import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;

public class MainPlayerView extends ScrollFrame {

    public MainPlayerView(BaseActivity context) {
        super(context);
        LinearLayout layout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.main_player, null);
        addView(layout);
    }
}
