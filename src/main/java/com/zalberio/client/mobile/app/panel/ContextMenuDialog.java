/*
 * Builds a cancellable, title-less dialog with a scrolling title and one tappable row per menu
 * label, for an activity that handles the clicks. Each row's clickable layout takes its view id
 * from the matching entry in the IDs vector and is kept in itemViews. The activity's click handler
 * can therefore tell the rows apart by view id.
 */
package com.zalberio.client.mobile.app.panel;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;

import java.util.Vector;

public class ContextMenuDialog extends Dialog {
	/**
	 * Clickable row layouts, in the same order as the labels; each one's view id is the caller's
	 * menu ID.
	 */
	public Vector itemViews = new Vector();

	public ContextMenuDialog(BaseActivity activity, String title,
			Vector contextMenuItems, Vector contextMenuIDs) {
		super(activity, R.style.ZoomDialog);

		LinearLayout dialogView = (LinearLayout) activity.getLayoutInflater()
				.inflate(R.layout.context_menu_box, null);
		TextView tv = (TextView) dialogView
				.findViewById(R.id.context_menu_title_text_view);
		tv.setText(title);
		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tv.setMarqueeRepeatLimit(1);
		tv.setSelected(true);
		tv.setTextColor(BaseActivity.colorTeal);
		LinearLayout linearLayout = (LinearLayout) dialogView
				.findViewById(R.id.context_menu_content_linear_layout);
		linearLayout.removeAllViews();
		// An empty label list gives a dialog with only the title. contextMenuIDs must hold at
		// least as many Integer entries as there are labels, or elementAt throws.
		for (int i = 0; i < contextMenuItems.size(); ++i) {
			LinearLayout rowLayout;
			// The final row is inflated from a separate layout from the rows above it.
			if (i == contextMenuItems.size() - 1) {
				rowLayout = (LinearLayout) activity.getLayoutInflater()
						.inflate(R.layout.context_menu_box_item_last, null);
			} else {
				rowLayout = (LinearLayout) activity.getLayoutInflater()
						.inflate(R.layout.context_menu_box_item, null);
			}
			tv = (TextView) rowLayout
					.findViewById(R.id.context_menu_item_text_view);
			tv.setText((CharSequence) contextMenuItems.elementAt(i));
			tv.setSingleLine(true);
			tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			tv.setMarqueeRepeatLimit(1);
			tv.setSelected(true);
			tv.setTextColor(BaseActivity.colorIceBlue);

			LinearLayout itemView = (LinearLayout) rowLayout
					.findViewById(R.id.context_menu_item_linear_layout);
			itemView.setId(((Integer) contextMenuIDs.elementAt(i)).intValue());
			itemView.setClickable(true);
			itemView.setOnClickListener(activity);
			itemViews.add(itemView);

			linearLayout.addView(rowLayout);
		}
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(dialogView);
		setCancelable(true);

		{
			Window window = getWindow();
			// A transparent window background lets the layout's own background show.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
	}
}
