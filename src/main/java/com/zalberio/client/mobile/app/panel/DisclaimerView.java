/*
 * Panel that inflates the disclaimer layout with no parent, so the root's layout_* attributes are
 * dropped, and adds it to this ScrollFrame.
 */
package com.zalberio.client.mobile.app.panel;

import android.widget.LinearLayout;

import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;

public class DisclaimerView extends ScrollFrame {

  public DisclaimerView(BaseActivity context) {
    super(context);
    LinearLayout layout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.disclaimer, null);
    addView(layout);
  }
}
