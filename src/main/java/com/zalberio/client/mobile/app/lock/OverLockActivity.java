/*
 * Shows a playback screen over the lock screen with the artist, the title and previous, play/pause
 * and next controls. One instance is kept: onCreate finishes any earlier one and publishes itself
 * and its view in static fields, which onDestroy clears only if they still point to it.
 * refreshTrackInfo and refreshPlayPauseIcon may be called off the UI thread, since each posts an
 * updater to it. Holding the lock button plays a one-shot animation and schedules a finish after
 * 877 ms, and releasing earlier cancels it. The player notification is hidden on resume and shown
 * again on leaving when the app is in the background with state 202.
 */
package com.zalberio.client.mobile.app.lock;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.BaseActivity;
import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.model.PlaylistManager;
import com.zalberio.client.mobile.app.service.MainPlayerService;

import java.util.Timer;

public class OverLockActivity extends Activity implements View.OnClickListener, View.OnTouchListener
{
    private ImageView lockImageView;
    private AnimationDrawable unlockAnimation;
    /**
     * These are package-private so the updater jobs in this package can write to them from the UI
     * thread.
     */
    TextView artistTextView;
    TextView titleTextView;
    ImageView playPauseImageView;
    private ImageView nextImageView;
    private ImageView prevImageView;
    /**
     * Set on touch down and cleared on release, so it is non-null only while an unlock finish is
     * pending.
     */
    private volatile Timer unlockTimer;
    public static volatile OverLockActivity instance = null;
    public static volatile OverLockView overLockView = null;
    long pendingTime = 0;

    public void refreshTrackInfo()
    {
        runOnUiThread(new TrackInfoUpdater(this));
    }

    public void refreshPlayPauseIcon()
    {
        runOnUiThread(new PlayPauseIconUpdater(this));
    }

    /**
     * Back is swallowed, so the screen is left through the lock button hold or Home instead.
     */
    @Override
    public void onBackPressed()
    {
        // do nothing
    }

    @Override
    public void onClick(View v)
    {
        if(v == playPauseImageView)
        {
            // State 202 is the one drawn with the playing icon, so a tap here pauses and flips the
            // icon to paused.
            if(MainPlayerService.playState == 202)
            {
                playPauseImageView.setImageDrawable(BaseActivity.pausedIcon);
                // pause track
                MainPlayerService.instance.pauseMusicTrack(true, true, true);
            }
            else
            {
                // A current track that is no longer in the playlist only raises a toast: the icon
                // stays paused and nothing resumes.
                if(!PlaylistManager.containsTrack(MainPlayerService.currentTrack))
                {
                    ActivityStack.showMessage(R.string.toast_track_deleted_or_corrupted, Toast.LENGTH_LONG);
                }
                else
                {
                    playPauseImageView.setImageDrawable(BaseActivity.playingIcon);
                    // play track or unpause
                    MainPlayerService.instance.resumeTrack(true);
                }
            }
        }
        else if(v == prevImageView)
        {
            // Previous and next both go through advanceQueue and differ only in the first
            // argument.
            MainPlayerService.instance.advanceQueue(false, true);
        }
        else if(v == nextImageView)
        {
            MainPlayerService.instance.advanceQueue(true, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // if previously instantiated, kill that reference and begin anew
        if(instance != null)
        {
            instance.finish();
        }
        instance = this;

    	// set window flags to show over the lock screen and dismiss the keyguard
        Window w = getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        w.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // set content view
        overLockView = new OverLockView(this);
        setContentView(overLockView);

        // initialize references
        artistTextView = (TextView) findViewById(R.id.over_lock_top_center_artist_text_view);
        // A missing track or artist falls back to the unknown label instead of leaving the
        // layout's default text.
        if(MainPlayerService.currentTrack != null && MainPlayerService.currentTrack.artist != null)
        {
            artistTextView.setText(MainPlayerService.currentTrack.artist);
        }
        else
        {
            artistTextView.setText(R.string.label_unknown);
        }
        artistTextView.setSingleLine(true);
        artistTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        artistTextView.setMarqueeRepeatLimit(1);
        // Marquee text scrolls only while the view is selected, and with a repeat limit of 1 a
        // long name scrolls once and then stops.
        artistTextView.setSelected(true);
        artistTextView.setTextColor(BaseActivity.artistTextColor);
        artistTextView.setClickable(false);
        
        titleTextView = (TextView) findViewById(R.id.over_lock_top_song_title_text_view);
        if(MainPlayerService.currentTrack != null && MainPlayerService.currentTrack.title != null)
        {
            titleTextView.setText(MainPlayerService.currentTrack.title);
        }
        else
        {
            titleTextView.setText(R.string.label_unknown);
        }
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleTextView.setMarqueeRepeatLimit(1);
        titleTextView.setSelected(true);
        titleTextView.setTextColor(BaseActivity.titleTextColor);
        titleTextView.setClickable(false);
        
        prevImageView = (ImageView) findViewById(R.id.over_lock_control_prev_image_view);
        prevImageView.setClickable(true);
        prevImageView.setOnClickListener(this);
        
        playPauseImageView = (ImageView) findViewById(R.id.over_lock_control_play_pause_image_view);
        playPauseImageView.setClickable(true);
        playPauseImageView.setOnClickListener(this);

        nextImageView = (ImageView) findViewById(R.id.over_lock_control_next_image_view);
        nextImageView.setClickable(true);
        nextImageView.setOnClickListener(this);

        // The first icon mirrors the state at creation, and later changes arrive through
        // refreshPlayPauseIcon.
        if(MainPlayerService.playState == 202)
        {
        	playPauseImageView.setImageDrawable(BaseActivity.playingIcon);
        }
        else
        {
        	playPauseImageView.setImageDrawable(BaseActivity.pausedIcon);
        }

        lockImageView = (ImageView) findViewById(R.id.lock_btn_image_view);
        // Being clickable makes the view consume the down event even though onTouch returns false,
        // so the later up and cancel events still reach the listener.
        lockImageView.setClickable(true);
        lockImageView.setOnTouchListener(this);
        lockImageView.setBackgroundResource(R.drawable.unlock_anim);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        AppContext.onActivityResumed();

    	// The notification is hidden while this screen is showing its own controls.
    	MainPlayerService.hideNotification();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if(v == lockImageView)
    	{
	        switch(event.getAction())
	        {
	            case MotionEvent.ACTION_DOWN:
	                // trigger unlock background animation
	                lockImageView.setBackgroundResource(R.drawable.unlock_anim);
	                // The cast holds only while unlock_anim is an animation drawable resource.
	                unlockAnimation = (AnimationDrawable) lockImageView.getBackground();
	                // One-shot mode stops the animation on its last frame instead of looping it
	                // during the hold.
	                unlockAnimation.setOneShot(true);
	                unlockAnimation.start();
	                // A fresh timer is made for each press because a cancelled Timer cannot
	                // schedule again, and the 877 ms delay is how long the button must be held.
	                unlockTimer = new Timer();
	                unlockTimer.schedule(new FinishLockTask(this), 877);
	                break;
	            // Releasing before 877 ms, or a touch the system cancels, cancels the pending finish
	            // and resets the button image. The timer field is nulled so a second release does
	            // nothing.
	            case MotionEvent.ACTION_UP:
	            case MotionEvent.ACTION_CANCEL:
	                if(unlockAnimation != null)
	                {
	                    unlockAnimation.stop();
	                }
	                lockImageView.setBackgroundResource(R.drawable.lock_btn_00);
	                if(unlockTimer != null)
	                {
	                    unlockTimer.cancel();
	                    unlockTimer.purge();
	                    unlockTimer = null;
	                }
	                break;
	            default:
	                break;
	        }
    	}
        return false;
    }

    /**
     * The finished screen ends its unlock timer's thread and lets go of the references that let
     * services reach it, unless a newer instance has already replaced them.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(unlockTimer != null)
        {
            unlockTimer.cancel();
        }
        // For example, if screen B's onCreate finished screen A, A's onDestroy runs after instance
        // already points to B, so B's references are kept.
        if(instance == this)
        {
            instance = null;
            overLockView = null;
        }
    }

    /** Called when the user pressed the Home button */
    @Override
    public void onUserLeaveHint()
    {
        // Leaving through Home closes the screen, and the notification comes back only if the app
        // is not in the foreground and the state is 202.
        finish();
        if(!ActivityStack.inForeground && (MainPlayerService.playState == 202))
        {
            MainPlayerService.showNotification();
        }
    }
}
