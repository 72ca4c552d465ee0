/*
 * Panel whose constructor inflates the main_player_equalizer layout with no parent view and adds
 * it to this ScrollFrame as content.
 */
package com.zalberio.client.mobile.app.panel;

import android.widget.LinearLayout;

import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;

public class EqualizerView extends ScrollFrame {

 public EqualizerView(BaseActivity context) {
    super(context);
    LinearLayout layout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.main_player_equalizer, null);
    addView(layout);
  }
}
