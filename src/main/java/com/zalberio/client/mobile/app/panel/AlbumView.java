/*
 * Panel whose constructor inflates the music_album layout with no parent view and adds the
 * resulting LinearLayout to this ScrollFrame.
 */
package com.zalberio.client.mobile.app.panel;

import android.widget.LinearLayout;

import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;

public class AlbumView extends ScrollFrame {
    public AlbumView(BaseActivity context) {
    super(context);
    LinearLayout layout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.music_album, null);
    addView(layout);
  }
}
