/*
 * Panel whose constructor inflates the music_folder layout with no parent view and adds it to this
 * ScrollFrame as content.
 */
package com.zalberio.client.mobile.app.panel;

import android.widget.LinearLayout;

import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;

public class FolderView extends ScrollFrame {

  public FolderView(BaseActivity context) {
    super(context);
      LinearLayout layout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.music_folder, null);
    addView(layout);
  }
}
