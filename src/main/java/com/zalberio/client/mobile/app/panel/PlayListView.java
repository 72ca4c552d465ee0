/*
 * Panel showing the play list inside a scroll view. It takes the list from the activity's pending
 * command when constructed. Each time the panel becomes visible, it passes that scroll view and
 * list to the inherited scrollToChecked.
 */
package com.zalberio.client.mobile.app.panel;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;

import java.util.Vector;

public class PlayListView extends ScrollFrame {

private ScrollView scrollView;
    private Vector playList;

    public PlayListView(BaseActivity context) {
        super(context);
        LinearLayout layout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.main_player_play_list, null);
        addView(layout);
        scrollView = (ScrollView) layout.findViewById(R.id.player_play_list_main_scroll_view);
        // When this panel is built, args[0] of the pending command must already hold the play
        // list Vector.
        playList = (Vector) context.pendingCommand.args[0];
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            scrollToChecked(scrollView, playList);
        }
    }
}
