/*
 * Panel that inflates the encoding_settings layout and adds it to this ScrollFrame; lint's
 * ViewConstructor warning is suppressed because the only constructor takes a BaseActivity.
 */
package com.zalberio.client.mobile.app.panel;

import android.annotation.SuppressLint;
import android.widget.LinearLayout;

import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;

@SuppressLint("ViewConstructor")
public class EncodingSettingsView extends ScrollFrame {
    public EncodingSettingsView(BaseActivity context) {
        super(context);
        LinearLayout layout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.encoding_settings, null);
        addView(layout);
    }
}
