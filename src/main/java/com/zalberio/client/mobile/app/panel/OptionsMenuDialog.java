/*
 * Popup dialog that builds its menu rows from two parallel vectors at construction. Each entry
 * inflates a row, sets its label with a one-time marquee, and gives the row's inner layout the
 * matching id and the activity as click listener. Those inner layouts are also kept in menuItems
 * in item order. The window is then set up without a title, cancellable, transparent and as wide
 * as its parent.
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

/**
 * Popup menu with one clickable row per entry. items and ids are parallel: row i shows items[i]
 * and gets ids[i] as its view id. ids needs at least as many entries as items, and each must be an
 * Integer.
 */
public class OptionsMenuDialog extends Dialog {

    /**
     * Clickable inner layout of each row, index i matching items[i]. An empty items vector leaves
     * it empty and the dialog with no rows.
     */
    public Vector menuItems = new Vector();

    public OptionsMenuDialog(BaseActivity context, Vector items, Vector ids) {
        super(context, R.style.PopupSystemMenu);

        LinearLayout box = (LinearLayout) context.getLayoutInflater().inflate(R.layout.system_menu_box, null);
        LinearLayout content = (LinearLayout) box.findViewById(R.id.system_menu_content_linear_layout);
        // Clears whatever the inflated layout already holds in the content area, so only the
        // generated rows appear.
        content.removeAllViews();

        for (int i = 0; i < items.size(); i++) {
            LinearLayout itemBox;
            // The last row is inflated from its own layout.
            if (i == items.size() - 1) {
                itemBox = (LinearLayout) context.getLayoutInflater().inflate(R.layout.context_menu_box_item_last, null);
            } else {
                itemBox = (LinearLayout) context.getLayoutInflater().inflate(R.layout.context_menu_box_item, null);
            }
            TextView textView = (TextView) itemBox.findViewById(R.id.context_menu_item_text_view);
            textView.setText((CharSequence) items.elementAt(i));
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setMarqueeRepeatLimit(1);
            // A marquee only scrolls while its view is selected. The repeat limit of 1 makes a
            // long label scroll once.
            textView.setSelected(true);
            textView.setTextColor(BaseActivity.colorIceBlue);
            LinearLayout linearLayout = (LinearLayout) itemBox.findViewById(R.id.context_menu_item_linear_layout);
            // Every row shares the activity as click listener, which tells rows apart by this id.
            linearLayout.setId((Integer) ids.elementAt(i));
            linearLayout.setClickable(true);
            linearLayout.setOnClickListener(context);
            menuItems.add(linearLayout);
            content.addView(itemBox);
        }

        // The window feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(box);
		setCancelable(true);
		Window window = getWindow();
		// A transparent window background lets only the inflated layout's own drawables show.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full width, with the height fitted to the rows.
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
