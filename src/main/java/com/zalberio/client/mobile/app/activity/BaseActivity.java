/*
 * Shared base for the app's screens: it owns the now-playing bar, the custom options menu dialog,
 * the delete confirmation and delete animation dialogs, and a click lock. Clicks and long clicks
 * set clickLocked and forward to handleClick; subclasses such as SettingsActivity override
 * handleClick, call super first, then test their own views. Lifecycle callbacks report to
 * ActivityStack, and onResume, onPause and refreshNowPlaying clear clickLocked so the next click
 * gets through. The now-playing bar reads static state from MainPlayerService, and
 * createPlayedSongLinearLayout must run before refreshNowPlaying can update it.
 */
package com.zalberio.client.mobile.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.dispatch.CommandDispatcher;
import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.packet.Message;
import com.zalberio.client.mobile.app.packet.Packet;
import com.zalberio.client.mobile.app.panel.OptionsMenuDialog;
import com.zalberio.client.mobile.app.panel.ScrollFrame;
import com.zalberio.client.mobile.app.service.MainPlayerService;
import com.zalberio.client.mobile.app.ui.DensityUtils;

import java.io.File;
import java.util.Vector;

@SuppressWarnings("deprecation")
public class BaseActivity extends Activity implements OnClickListener, OnFocusChangeListener, OnLongClickListener, OnTouchListener {
	/**
	 * Built by onCreateOptionsMenu; while it is showing, handleClick reads a clicked
	 * LinearLayout's view id as the menu item code.
	 */
	private OptionsMenuDialog optionsMenu;
	/**
	 * showDeleteConfirm compares the current thread with this; it is not assigned in this class,
	 * and while it is null every call takes the runOnUiThread path.
	 */
	public static Thread uiThread;
	
	/**
	 * finishActivity walks this chain, finishing each parent before clearing the link.
	 */
	public BaseActivity parentActivity;
	/**
	 * Set by createPlayedSongLinearLayout; refreshNowPlaying touches these views only while
	 * playedSongLayout is non-null and visible.
	 */
	public LinearLayout playedSongLayout;
	public ImageView playedSongIcon;
	public RelativeLayout playedSongRelativeLayout;
	public TextView playedSongTitle;
	public TextView playedSongArtist;
	
	/**
	 * Screen code each subclass sets in onCreate (for example -60 in SettingsActivity);
	 * handleClick passes it to ActivityStack.refreshCurrent.
	 */
	public byte lastCode;
	
	/**
	 * One static delete-animation dialog is shared by every activity, so dismissAnimationDialog
	 * can close it from anywhere.
	 */
	public static Dialog animationDialog;
	protected Dialog confirmDialog;
	/**
	 * Cached by the setContentView override, so any view passed there must be a ScrollFrame or the
	 * cast throws ClassCastException.
	 */
	protected ScrollFrame contentView;
	protected ImageView homeIcon;
	
	/**
	 * Set in onBackPressed and cleared in onResume.
	 */
	protected boolean backPressed;
	/**
	 * Set by the first click or long click; further clicks are dropped until refreshNowPlaying,
	 * onPause or onResume clears it.
	 */
	protected boolean clickLocked;
	
	/**
	 * onResume refreshes the now-playing bar only while the window is attached, so a resume before
	 * attachment skips the refresh.
	 */
	protected boolean attached = false;
	
	/**
	 * When set, onBackPressed sends its message as a follow-up in a back task instead of moving
	 * the task to the background.
	 */
	public Packet pendingCommand;

	/**
	 * Static drawables are loaded when the class initializes, so AppContext.resources must already
	 * be set by then.
	 */
	public static final Drawable playingIcon = AppContext.resources.getDrawable(R.drawable.player_control_playing_icon);
	public static final Drawable pausedIcon = AppContext.resources.getDrawable(R.drawable.player_control_paused_icon);
	public static final int colorCyan = Color.argb(255, 0, 222, 225);
	public static final int colorLightGray = Color.argb(255, 208, 209, 209);
	public static final int colorPaleBlue = Color.argb(255, 224, 244, 255);
	
	// Cool blue colors.
	public static final int colorSteelBlue = Color.argb(255, 98, 135, 164);
	public static final int colorTeal = Color.argb(255, 75, 159, 186);
	public static final int colorIceBlue = Color.argb(255, 200, 229, 235);
	public static final int colorMutedTeal = Color.argb(255, 93, 151, 153);
	public static final int colorSlate = Color.argb(255, 47, 54, 72);

	public static final int titleTextColor = Color.argb(255, 175, 220, 231);
	public static final int artistTextColor = Color.argb(255, 58, 163, 223);
	public static final int colorBright = Color.argb(255, 8, 252, 255);
	public static final int colorBrightAlt = Color.argb(255, 8, 252, 255);
	public static final int colorNavy = Color.argb(255, 0, 28, 75);
	public static final int colorSoftBlue = Color.argb(255, 115, 148, 183);
	public static final int colorWhite = Color.argb(255, 255, 255, 255);
	public static final int colorSlateBlue = Color.argb(255, 85, 125, 154);
	
	/**
	 * Pixel sizes are computed once at class load through DensityUtils.toPixels.
	 */
	protected static final int sizeTall = DensityUtils.toPixels(74);
	protected static final int sizeLarge = DensityUtils.toPixels(64);
	protected static final int sizeMedium = DensityUtils.toPixels(60);
	protected static final int sizeSmall = DensityUtils.toPixels(56);
	
	// Guards the click lock state.
	protected static final Object stateLock = new Object();
	
	/**
	 * createPlayedSongLinearLayout and refreshNowPlaying show nowPlayingPlayingIcon when
	 * MainPlayerService.playState is 202 and nowPlayingPausedIcon otherwise.
	 */
	public static final Drawable nowPlayingPausedIcon = AppContext.resources.getDrawable(R.drawable.nowplayingbar_paused_icon);
	public static final Drawable nowPlayingPlayingIcon = AppContext.resources.getDrawable(R.drawable.nowplayingbar_playing_icon);
	
	/**
	 * A dialog that exists but is not showing is left in place and stays referenced.
	 */
	public static void dismissAnimationDialog() {
		if((animationDialog == null) || !animationDialog.isShowing()) return;
		
		animationDialog.cancel();
		animationDialog = null;
	}
	
	/**
	 * Shows a full-width, non-cancelable dialog with a transparent background, so the back key
	 * does not close it; it is stored statically for dismissAnimationDialog, then message 8 is
	 * started through CommandDispatcher.startTask.
	 */
	private void showDeleteAnimation() {
		LayoutInflater inflater = getLayoutInflater();
	    LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.delete_animation, null);
	    animationDialog = new Dialog(this, R.style.ZoomDialog);
	    animationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    animationDialog.setCancelable(false);
	    animationDialog.setContentView(layout);
	    
	    Window dialogWindow = animationDialog.getWindow();
	    dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    
	    dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    animationDialog.show();
	    
	    CommandDispatcher.startTask(new Message(8));
	}
	
	/**
	 * Branches are tested in order: options menu row, home icon, play/pause icon, now-playing bar.
	 * The menu branch needs both a showing dialog and a LinearLayout view. Codes map as 0 to
	 * message -20, 1 to the delete animation, 2 to message -60 (the lastCode SettingsActivity
	 * sets) and 3 to ActivityStack.shutdown.
	 */
	protected void handleClick(View view) {
		if(((optionsMenu != null) && optionsMenu.isShowing()) && (view instanceof LinearLayout)) {
			optionsMenu.dismiss();
			
			switch(view.getId()) {
			case 0:
				CommandDispatcher.runCommand(new Message(-20));
				break;
			case 1:
				showDeleteAnimation();
				break;
			case 2:
				CommandDispatcher.runCommand(new Message(-60));
				break;
			case 3:
				ActivityStack.shutdown();
				break;
			}
	
			// Runs after any menu row, including an id outside 0 to 3.
			ActivityStack.refreshIfReady();
		} else if(view == homeIcon) {
			// The home icon asks ActivityStack to finish activities above type -4.
			ActivityStack.finishAboveType((byte) -4, false);
		} else if((view == playedSongIcon) && ( MainPlayerService.instance != null) ) {
			// With playState 202 the icon pauses playback. In any other state it calls
			// resumeWithoutNotification.
			if(MainPlayerService.playState == 202)
				MainPlayerService.instance.pausePlayback();
			else
				MainPlayerService.instance.resumeWithoutNotification();
			
			// Refreshes this screen so the icon follows the new play state.
			ActivityStack.refreshCurrent(lastCode);
		} else if((view == playedSongRelativeLayout) && ( MainPlayerService.instance != null) )
		{
			// Message -30 carries playQueue, queue, currentIndex and false; when playState is not
			// 202, a fifth element true is appended, giving five entries instead of four.
			Message message = new Message(-30);
			if(MainPlayerService.playState == 202) {
				message.payload = new Object[] { MainPlayerService.playQueue, MainPlayerService.queue,
						MainPlayerService.currentIndex, false };
			} else {
				message.payload = new Object[] { MainPlayerService.playQueue, MainPlayerService.queue,
						MainPlayerService.currentIndex, false, true };
			}
			
			CommandDispatcher.runCommand(message);
		}
	}

	/**
	 * The message text depends on fileOrFolder.isDirectory(), so a path that does not exist gets
	 * the file text; path, isFolder and shouldCommit only reach the OK listener. Cancel goes to
	 * DismissConfirmClickListener.
	 */
	protected void showDeleteConfirm(File fileOrFolder, String path, boolean isFolder, boolean shouldCommit) {
		int messageResId;
		if(fileOrFolder.isDirectory()) {
			messageResId = R.string.dialog_msg_folder_will_deleted;
		} else {
			messageResId = R.string.dialog_msg_file_will_deleted;
		}
		LayoutInflater inflater = getLayoutInflater();
	    LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_confirm, null);
	    
	    TextView tv = (TextView) layout.findViewById(R.id.confirm_dialog_title_text_view);
	    tv.setText(R.string.dialog_title_delete);
	    
	    tv = (TextView) layout.findViewById(R.id.confirm_dialog_message_text_view);
	    tv.setText(messageResId);
	    
	    confirmDialog = new Dialog(this, R.style.ZoomDialog);
	    confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    confirmDialog.setCancelable(false);
	    confirmDialog.setContentView(layout);
	    
	    Window dialogWindow = confirmDialog.getWindow();
	    dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    
	    dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    
	    Button okButton = (Button) layout.findViewById(R.id.confirm_dialog_button_ok);
	    okButton.setOnClickListener(new DeleteAnimationClickListener(this, fileOrFolder, path, isFolder, shouldCommit));
	    
	    Button cancelButton = (Button) layout.findViewById(R.id.confirm_dialog_button_cancel);
	    cancelButton.setOnClickListener(new DismissConfirmClickListener(this));
	    
	    // Off uiThread, showing is handed to runOnUiThread with an object made by
	    // ActivityStack.threadFactory around ShowConfirmDialogRunnable.
	    if(Thread.currentThread() == uiThread) confirmDialog.show();
	    else this.runOnUiThread(ActivityStack.threadFactory.newThread(new ShowConfirmDialogRunnable(this)));
	}
	
	/**
	 * Default reaction to a data change closes any confirmation dialog; fromRefresh is not read
	 * here.
	 */
	public void onDataChanged(boolean fromRefresh) {
		dismissConfirmDialog();
	}
	
	/**
	 * Hooks read by onCreateOptionsMenu; returning false drops the matching row.
	 */
	protected boolean hasSearch() { return true; }
	
	/**
	 * Parents are finished with fromHelper true, but this activity calls finish only when
	 * fromHelper is true and it is not already finishing; for example, B with parent A calling
	 * finishActivity(false) finishes A and leaves B open.
	 */
	public void finishActivity(boolean fromHelper) {
		if(parentActivity != null) {
			parentActivity.finishActivity(true);
			parentActivity = null;
		}
		
		if(fromHelper && !isFinishing()) finish();
	}
	
	protected boolean hasSettings() { return true; }

	/**
	 * The layout must contain music_home_icon_image_view or the following calls throw
	 * NullPointerException.
	 */
	protected void initHomeIcon() {
		homeIcon = (ImageView) findViewById(R.id.music_home_icon_image_view);
		homeIcon.setClickable(true);
		homeIcon.setLongClickable(true);
		homeIcon.setOnClickListener(this);
	}
	
	/**
	 * Views are looked up in the given view. With no current track the bar becomes INVISIBLE,
	 * which keeps its space. The marquee scrolls only while the TextView is selected, hence
	 * setSelected(true); the repeat limit of 1 scrolls it once.
	 */
	public void createPlayedSongLinearLayout(View contentView) {
		playedSongLayout = (LinearLayout) contentView.findViewById(R.id.music_played_song_main_linear_layout);
		playedSongRelativeLayout = (RelativeLayout) contentView.findViewById(R.id.music_played_song_relative_layout);
		playedSongRelativeLayout.setClickable(true);
		playedSongRelativeLayout.setOnClickListener(this);
		
		playedSongIcon = (ImageView) contentView.findViewById(R.id.music_played_song_icon_image_view);	
		playedSongIcon.setClickable(true);
		playedSongIcon.setOnClickListener(this);
		
		if(MainPlayerService.playState == 202)
		{
			playedSongIcon.setImageDrawable(nowPlayingPlayingIcon);
		}else
		{
			playedSongIcon.setImageDrawable(nowPlayingPausedIcon);
		}
		
		playedSongTitle = (TextView) contentView.findViewById(R.id.music_played_song_title_text_view);
		playedSongArtist = (TextView) contentView.findViewById(R.id.music_played_song_artist_text_view);
		
		MediaItem currentTrack = MainPlayerService.currentTrack;
		
		if(currentTrack != null)
		{
			playedSongLayout.setVisibility(View.VISIBLE);
			playedSongTitle.setText(currentTrack.title);
			playedSongTitle.setSingleLine(true);
			playedSongTitle.setEllipsize(TruncateAt.MARQUEE);
			playedSongTitle.setMarqueeRepeatLimit(1);
			playedSongTitle.setSelected(true);
			playedSongTitle.setTextColor(BaseActivity.titleTextColor);
			
			
			playedSongArtist.setText(currentTrack.artist);
			playedSongArtist.setSingleLine(true);
			playedSongArtist.setEllipsize(TruncateAt.MARQUEE);
			playedSongArtist.setMarqueeRepeatLimit(1);
			playedSongArtist.setSelected(true);
			playedSongArtist.setTextColor(BaseActivity.artistTextColor);
		}else
			playedSongLayout.setVisibility(View.INVISIBLE);
	}
	
	public byte getLastCode() { return lastCode; }
	
	/**
	 * Reports whether the whole content frame is shown, not just the bar; false before
	 * setContentView.
	 */
	public boolean isPlayingBarShown() {
		if(contentView != null) return contentView.isShown();
		return false;
	}
	
	/**
	 * Also the point where a click lock is released after a command refreshes the screen:
	 * clickLocked is cleared even when the bar is absent or hidden.
	 */
	public void refreshNowPlaying() {
		if((playedSongLayout != null) && (playedSongLayout.getVisibility() == View.VISIBLE))
		{
			MediaItem currentTrack = MainPlayerService.currentTrack;
			if(MainPlayerService.playState == 202)
				playedSongIcon.setImageDrawable(nowPlayingPlayingIcon);
			else
				playedSongIcon.setImageDrawable(nowPlayingPausedIcon);
			
			playedSongTitle.setText(currentTrack.title);
			
			playedSongArtist.setText(currentTrack.artist);
		}
		
		synchronized (stateLock) { clickLocked = false; }
	}
	
	public boolean canShowMenu() { return true; }
	
	public boolean shouldRefreshOnResume() { return true; }
	
	/**
	 * The reference is cleared even when the dialog is not showing, so the next showDeleteConfirm
	 * builds a fresh dialog.
	 */
	protected void dismissConfirmDialog() {
		if(confirmDialog == null) return;
		if(confirmDialog.isShowing()) confirmDialog.cancel();
		confirmDialog = null;
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
	}
	
	/**
	 * With a pending follow-up, message 38 carries this activity and the follow-up. Without one,
	 * no message is sent: moveTaskToBack(false) backgrounds the task only when this activity is
	 * the task root, and otherwise the default back handling runs.
	 */
	@Override
	public void onBackPressed() {
		backPressed = true;
		
		Message followUp = null;
		if(pendingCommand != null) followUp = pendingCommand.message;
		
		Message back = new Message(38);
		back.payload = new Object[] { this };
		if(followUp != null) {
			back.payload = new Object[] { this, followUp };
			CommandDispatcher.startTask(back);
		} else if(!moveTaskToBack(false)) {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View view) {
		// Drops the click while a previous one is still locked.
		if(clickLocked) return;
		
		clickLocked = true;
		handleClick(view);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Item codes stay fixed per action even when rows are skipped (0 search, 1 update, 2 settings,
	 * 3 quit). Returning false keeps the platform menu hidden, so only OptionsMenuDialog appears.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Vector<String> labels = new Vector<String>();
		Vector<Integer> itemCodes = new Vector<Integer>();
		
		if(hasSearch()) {
			labels.add(AppContext.getString(R.string.menu_item_search));
			itemCodes.add(Integer.valueOf(0));
		}
		
		labels.add(AppContext.getString(R.string.menu_item_update_data));
		itemCodes.add(Integer.valueOf(1));
		
		if(hasSettings()) {
			labels.add(AppContext.getString(R.string.menu_item_settings));
			itemCodes.add(Integer.valueOf(2));
		}
		
		labels.add(AppContext.getString(R.string.menu_item_quit));
		itemCodes.add(Integer.valueOf(3));
		
		optionsMenu = new OptionsMenuDialog(this, labels, itemCodes);
		optionsMenu.show();
		
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		ActivityStack.onActivityDestroyed(this);
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
	}
	
	/**
	 * Returning true consumes the long click, so no ordinary click follows it.
	 */
	@Override
	public boolean onLongClick(View view) {
		if(!clickLocked) {
			clickLocked = true;
			handleClick(view);
		}
		return true;
	}
	
	/**
	 * Clearing the lock here means a click left locked does not block the screen after it comes
	 * back.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		ActivityStack.onActivityIdle(this);
		
		synchronized (stateLock) {
			clickLocked = false;
		}
		
	}
	
	/**
	 * ActivityStack is told first, then the bar is refreshed, then the lock and backPressed are
	 * cleared.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		ActivityStack.resumeWith(this);
		
		if(attached && shouldRefreshOnResume()) {
			refreshNowPlaying();
		}
		
		synchronized (stateLock) {
			clickLocked = false;
			backPressed = false;
		}
	}
	
	/**
	 * ActivityStack.removeFromStack is called on every start.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		ActivityStack.removeFromStack(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		ActivityStack.onActivityPaused(this);
	}
	
	/**
	 * Consumes every touch on views that register this listener.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		return true;
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		contentView = (ScrollFrame) view;
	}
}
