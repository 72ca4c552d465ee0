/*
 * A frame layout, full width and wrapping its height, that holds the inflated over-lock layout
 * whose controls the activity looks up by id.
 */
package com.zalberio.client.mobile.app.lock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalberio.client.mobile.app.R;

@SuppressLint("ViewConstructor")
public class OverLockView extends FrameLayout
{
    public OverLockView(Activity activity)
    {
        super(activity);
        LayoutParams lockViewParams = this.generateDefaultLayoutParams();
        lockViewParams.width = LayoutParams.MATCH_PARENT;
        lockViewParams.height = LayoutParams.WRAP_CONTENT;
        this.setLayoutParams(lockViewParams);
        // Inflating with no parent drops the root's XML layout parameters, and the cast expects a
        // LinearLayout root.
        this.addView((LinearLayout) activity.getLayoutInflater().inflate(R.layout.over_lock, null));
    }
}
