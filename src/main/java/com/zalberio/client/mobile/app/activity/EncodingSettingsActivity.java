/*
 * Lets the user pick one of four text encodings, UTF-8, Windows-1251, Windows-1253 and
 * Windows-1255, shown as radio rows. onCreate builds the rows and checks the one whose code
 * matches AppManager.encoding.index; handleClick stores the tapped row's code in selectedEncoding
 * and unchecks the others. Nothing is applied on tap: onBackPressed checks whether the row for the
 * encoding in force is still checked and, if not, shows a dialog saying a restart is needed, whose
 * OK and Cancel go to EncodingSelectClickListener and CancelExitClickListener. refreshNowPlaying
 * repaints the rows.
 */
package com.zalberio.client.mobile.app.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.panel.EncodingSettingsView;
import com.zalberio.client.mobile.app.panel.RadioItemView;

/**
 * The settings encoding activity, which displays the encoding choice for the application.
 */
public class EncodingSettingsActivity extends BaseActivity {

	/**
	 * The rows are kept so handleClick can match the clicked view by reference and onBackPressed
	 * can read which row is checked.
	 */
	private RadioItemView unicodeOption;
	private RadioItemView cyrillicOption;
	private RadioItemView greekOption;
	private RadioItemView hebrewOption;
	private LinearLayout optionsLayout;

	/**
	 * -1 means no row was tapped since creation, and onBackPressed then leaves at once; otherwise
	 * it holds 100, 103, 104 or 105.
	 */
	int selectedEncoding = -1;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastCode = -64;
        // The rows are created only when pushAndStart returns true, so the row fields and
        // optionsLayout stay null otherwise.
        if (ActivityStack.pushAndStart(this)) {
            setContentView(new EncodingSettingsView(this));
            optionsLayout = (LinearLayout) findViewById(R.id.encoding_settings_main_linear_layout);
            // Children from the inflated view are cleared so only the four rows added below
            // appear, in the order unicode, cyrillic, greek, hebrew.
            optionsLayout.removeAllViews();
            String unicodeName = AppContext.getString(R.string.label_encoding_unicode);
            // Each row gets a position 0 to 3 and a charset name, and starts checked only when the
            // current encoding code equals its own: 100 for UTF-8, 103 for Windows-1251, 104 for
            // Windows-1253, 105 for Windows-1255; any other code leaves all four unchecked.
            unicodeOption = new RadioItemView(this, 0, unicodeName, "UTF-8");
            unicodeOption.setChecked(AppManager.encoding.index == 100);
            optionsLayout.addView(unicodeOption);
            String cyrillicName = AppContext.getString(R.string.label_encoding_cyrillic);
            cyrillicOption = new RadioItemView(this, 1, cyrillicName, "Windows-1251");
            cyrillicOption.setChecked(AppManager.encoding.index == 103);
            optionsLayout.addView(cyrillicOption);
            String greekName = AppContext.getString(R.string.label_encoding_greek);
            greekOption = new RadioItemView(this, 2, greekName, "Windows-1253");
            greekOption.setChecked(AppManager.encoding.index == 104);
            optionsLayout.addView(greekOption);
            String hebrewName = AppContext.getString(R.string.label_encoding_hebrew);
            hebrewOption = new RadioItemView(this, 3, hebrewName, "Windows-1255");
            hebrewOption.setChecked(AppManager.encoding.index == 105);
            optionsLayout.addView(hebrewOption);
        }
    }

	/* (non-Javadoc)
	 * @see com.zalberio.client.mobile.app.activity.BaseActivity#handleClick(android.view.View)
	 */
	@Override
	protected void handleClick(View v) {
		super.handleClick(v);
		// Each branch stores the row's code and checks only that row, so at most one row is
		// checked after any tap; a click on any other view changes no row.
		if (v == unicodeOption) {
			selectedEncoding = 100;
			unicodeOption.setChecked(true);
			cyrillicOption.setChecked(false);
			greekOption.setChecked(false);
			hebrewOption.setChecked(false);
		}
		else if (v == cyrillicOption) {
			selectedEncoding = 103;
			cyrillicOption.setChecked(true);
			unicodeOption.setChecked(false);
			greekOption.setChecked(false);
			hebrewOption.setChecked(false);
		}
		else if (v == greekOption) {
			selectedEncoding = 104;
			greekOption.setChecked(true);
			unicodeOption.setChecked(false);
			cyrillicOption.setChecked(false);
			hebrewOption.setChecked(false);
		}
		else if (v == hebrewOption) {
			selectedEncoding = 105;
			hebrewOption.setChecked(true);
			unicodeOption.setChecked(false);
			cyrillicOption.setChecked(false);
			greekOption.setChecked(false);
		}
		// The refresh runs for every click, including clicks on views that are not rows, and
		// passes this screen's code.
		ActivityStack.refreshCurrent(lastCode);
	}

	/* (non-Javadoc)
	 * @see com.zalberio.client.mobile.app.activity.BaseActivity#hasSettings()
	 */
	@Override
	protected boolean hasSettings() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.zalberio.client.mobile.app.activity.BaseActivity#hasSearch()
	 */
	@Override
	protected boolean hasSearch() {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.zalberio.client.mobile.app.activity.BaseActivity#refreshNowPlaying()
	 */
	@Override
	public void refreshNowPlaying() {
		super.refreshNowPlaying();
		// optionsLayout is null when pushAndStart refused creation, so the loop condition tests it
		// before reading the child count.
		for (int i=0; optionsLayout != null && i<optionsLayout.getChildCount(); i++) {
			View v = optionsLayout.getChildAt(i);
			if (v != null)
				v.invalidate();
		}
	}

	/* (non-Javadoc)
	 * @see com.zalberio.client.mobile.app.activity.BaseActivity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// With no row tapped, the screen closes through the base back handling.
		if (selectedEncoding == -1)
			super.onBackPressed();
		else {
			// The switch is on the encoding in force, not on the selection: the dialog appears
			// only when that encoding's row is no longer checked. Example: the current code is 103
			// and the user taps greek, so cyrillic is unchecked and the dialog opens with 104. If
			// the user taps greek and then cyrillic again, cyrillic is checked and the screen
			// closes without a dialog.
			int encodingIndex = AppManager.encoding.index;
			switch (encodingIndex) {
			case 100:
				if (!unicodeOption.getChecked())
					showRestartDialog(selectedEncoding);
				else
					super.onBackPressed();
				break;
			case 103:
				if (!cyrillicOption.getChecked())
					showRestartDialog(selectedEncoding);
				else
					super.onBackPressed();
				break;
			case 104:
				if (!greekOption.getChecked())
					showRestartDialog(selectedEncoding);
				else
					super.onBackPressed();
				break;
			case 105:
				if (!hebrewOption.getChecked())
					showRestartDialog(selectedEncoding);
				else
					super.onBackPressed();
				break;
			// An encoding code outside the four rows closes the screen without asking.
			default:
				super.onBackPressed();
				break;
			}
		}
	}

    /**
     * The parameter shadows the field of the same name and is handed to
     * EncodingSelectClickListener, which handles the OK button.
     */
    private void showRestartDialog(final int selectedEncoding) {
		LinearLayout confirmLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_confirm, null);
    	((TextView) confirmLayout.findViewById(R.id.confirm_dialog_title_text_view)).setText(R.string.dialog_title_changing_encoding);
		((TextView) confirmLayout.findViewById(R.id.confirm_dialog_message_text_view)).setText(R.string.dialog_msg_change_encoding_restart_application);
		final Dialog confirmDialog = new Dialog(this, R.style.ZoomDialog);
		// The window title is removed; the inflated layout carries its own title text view.
		confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.setContentView(confirmLayout);
        Window window = confirmDialog.getWindow();
        // The transparent background and the full-width, content-height window let the inflated
        // layout set the dialog's look and size.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        Button okButton = (Button) confirmLayout.findViewById(R.id.confirm_dialog_button_ok);
        okButton.setOnClickListener(new EncodingSelectClickListener(this, selectedEncoding, confirmDialog));
        Button cancelButton = (Button) confirmLayout.findViewById(R.id.confirm_dialog_button_cancel);
        // Cancel gets its own listener, which holds the dialog.
        cancelButton.setOnClickListener(new CancelExitClickListener(this, confirmDialog));
        // Show the dialog on the UI thread.
        if (Thread.currentThread() == uiThread)
        	confirmDialog.show();
        else
        	runOnUiThread(ActivityStack.threadFactory.newThread(new ShowEncodingDialogRunnable(this, confirmDialog)));
	}
}
