/*
 * Runs the full-screen now-playing view for the service in MainPlayerService. onCreate registers
 * the activity and calls onDataChanged(false), which builds the screen from the pending command's
 * arguments and fills the track text, art pager, counters, seek bar and control icons. It then
 * starts, restarts or resumes playback through the service's static state and instance. Clicks,
 * long presses, touches and pager selections pass play, pause, skip, seek, shuffle and repeat
 * requests to the service and dispatch other actions as Message objects, and pageChangeEnabled
 * lets only one track change run at a time. refreshNowPlaying redraws just the parts whose public
 * volatile dirty flags are set, and onResume sets all five flags before calling it.
 */
package com.zalberio.client.mobile.app.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.AppManager;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.dispatch.CommandDispatcher;
import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.logging.AppLogger;
import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.model.PlaylistManager;
import com.zalberio.client.mobile.app.model.SmartPlaylist;
import com.zalberio.client.mobile.app.panel.ContextMenuDialog;
import com.zalberio.client.mobile.app.panel.HorizontalSeekBar;
import com.zalberio.client.mobile.app.panel.MainPlayerView;
import com.zalberio.client.mobile.app.packet.Message;
import com.zalberio.client.mobile.app.service.MainPlayerService;
import com.zalberio.client.mobile.app.ui.DensityUtils;
import com.zalberio.client.mobile.app.ui.Dimens;
import com.zalberio.client.mobile.app.ui.TimeFormatter;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * The activity passes itself as the long-click, touch and page-change listener of its own views,
 * so onLongClick, onTouch and onPageSelected receive events from the controls set up in
 * onDataChanged.
 */
public class MainPlayerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * The six icons are loaded once, when the class is first initialised, from
     * AppContext.resources. Those resources must therefore be ready before this class is first
     * used, and every instance of the activity shares the same drawable objects.
     */
    public static final Drawable shuffleIcon = AppContext.resources.getDrawable(R.drawable.player_bottom_control_shuffle_icon);
    public static final Drawable shuffleSelectedIcon = AppContext.resources.getDrawable(R.drawable.player_bottom_control_shuffle_selected_icon);
    public static final Drawable loopIcon = AppContext.resources.getDrawable(R.drawable.player_bottom_control_loop_icon);
    public static final Drawable loopAllIcon = AppContext.resources.getDrawable(R.drawable.player_bottom_control_loop_selected_all_icon);
    public static final Drawable loopOneIcon = AppContext.resources.getDrawable(R.drawable.player_bottom_control_loop_selected_one_icon);
    public static final Drawable loopInfinityIcon = AppContext.resources.getDrawable(R.drawable.player_bottom_control_loop_selected_infinity_icon);
    private ImageView playListImageView;
    private ContextMenuDialog contextMenuDialog;
    private ImageView prevImageView;
    private ImageView playImageView;
    private ImageView nextImageView;
    private ViewFlipper topSongTitleFlipper;
    private TextView topSongTitleView;
    private TextView topNextSongTitleView;
    /**
     * currentSongTitle, currentArtist and currentAlbum hold the last text shown in each flipper
     * row. refreshNowPlaying compares new text with them by reference and animates a row only when
     * the reference differs.
     */
    private String currentSongTitle;
    private ViewFlipper topArtistFlipper;
    private TextView topArtistView;
    private TextView topNextArtistView;
    private String currentArtist;
    private ViewFlipper topAlbumFlipper;
    private TextView topAlbumView;
    private TextView topNextAlbumView;
    private String currentAlbum;
    private RelativeLayout topLayout;
    private TextView trackNumberView;
    private TextView totalTimeView;
    private TextView currentTimeView;
    private ImageView shuffleImageView;
    private ImageView loopImageView;
    /**
     * shuffleOn and loopMode are this screen's copies of MainPlayerService.shuffle and repeatMode,
     * read in onDataChanged. A click changes the copy first and then pushes it to the service.
     */
    private boolean shuffleOn;
    private int loopMode;
    private SeekBar seekBar;
    private LinearLayout seekBarLayout;
    private ImageView equalizerImageView;
    /**
     * Each dirty flag marks one part of the screen for refreshNowPlaying, which clears the flag
     * before redrawing that part.
     */
    public volatile boolean trackNumberDirty = false;
    public volatile boolean trackInfoDirty = false;
    public volatile boolean pageSwitchPending = false;
    public volatile boolean playIconDirty = false;
    public volatile boolean progressDirty = false;
    /**
     * Set when a finger lifts off the pager and cleared by every onPageSelected, so only the first
     * page selection after a release counts as a user swipe.
     */
    private volatile boolean pageDragReleased;
    /**
     * skipTrack and onPageSelected both check this flag, and neither starts a track change while
     * it is false.
     */
    volatile boolean pageChangeEnabled;
    /**
     * Created in onCreate, which runs on the UI thread, so runnables posted here, such as a
     * wrapped step from skipTrack, run on that thread.
     */
    Handler handler;
    /**
     * Holds the delayed track change from a swipe. A touch-down on the pager cancels both the task
     * and its timer and sets both fields to null.
     */
    private volatile TimerTask pageTimerTask;
    private volatile Timer pageTimer;
    /**
     * The art pager and its adapter are rebuilt on each onDataChanged(false). After a shuffle or
     * an index jump they are moved to MainPlayerService.currentIndex.
     */
    volatile ViewPager artViewPager;
    volatile PlayerPagerAdapter artAdapter;

    /**
     * Reports that this screen offers no search.
     */
    @Override
    protected boolean hasSearch() {
        return false;
    }

    /**
     * Left empty because this activity uses only onPageSelected from
     * ViewPager.OnPageChangeListener, so scroll progress is ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Scroll state changes are ignored as well, and page selection alone drives track changes.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * playTrack, skipTrack, resumePlayback and pausePlayback share this activity's monitor,
     * so they never overlap.
     */
    synchronized void playTrack(int index) {
        MainPlayerService.instance.playAt(index);
    }

    /**
     * Moves one track forward or back. Three cases are tried in order. In repeat mode 304 at the
     * matching end of the queue, the service takes the step. In mode 303 the current index is
     * replayed. Otherwise, if pageChangeEnabled is true, the pager steps to the neighbour and
     * wraps at either end. If pageChangeEnabled is false in that last case, the press does
     * nothing.
     */
    synchronized void skipTrack(boolean traverseForward) {
        // Example: a queue of 5 with currentIndex 4 and traverseForward true, or with currentIndex
        // 0 and traverseForward false, takes this branch. With currentIndex 2 in mode 304, control
        // falls through to the pager step.
        if (MainPlayerService.repeatMode == 304 && ((traverseForward && MainPlayerService.currentIndex == MainPlayerService.playQueue.size() - 1) || (!traverseForward && MainPlayerService.currentIndex == 0))) {
            MainPlayerService.instance.skipTrack(traverseForward, false);
        } else if (MainPlayerService.repeatMode == 303) {
            // In mode 303 both the prev and next buttons restart the current track at its own
            // index instead of moving.
            MainPlayerService.instance.playAt(MainPlayerService.currentIndex);
        } else if (this.pageChangeEnabled) {
            // This is cleared before any work so that a second press or swipe is ignored until the
            // step is done, or a pager touch-down or onCreate sets it again. The early returns
            // below, where no step follows, set it again.
            this.pageChangeEnabled = false;
            // newIndex may be -1 or one past the end at this point. It is wrapped below, but only
            // after the queue has been checked for null or empty.
            int newIndex = traverseForward ? MainPlayerService.currentIndex + 1 : MainPlayerService.currentIndex - 1;
            boolean indexWrapped = false;
            // A missing or empty queue cannot be stepped. The flag is restored so that a later
            // press can try again.
            if (MainPlayerService.playQueue == null || MainPlayerService.playQueue.size() == 0) {
                ActivityStack.showMessage(R.string.toast_track_deleted_or_corrupted, Toast.LENGTH_LONG);
                this.pageChangeEnabled = true;
                return;
            }
            // Example: with a queue of 5, going back from currentIndex 0 gives -1, which wraps to
            // 4. Going forward from currentIndex 4 gives 5, which wraps to 0. Both cases set
            // indexWrapped.
            if (newIndex < 0) {
                indexWrapped = true;
                newIndex = MainPlayerService.playQueue.size() - 1;
            } else {
                if (newIndex > MainPlayerService.playQueue.size() - 1) {
                    indexWrapped = true;
                    newIndex = 0;
                }
            }
            MediaItem item = (MediaItem) MainPlayerService.playQueue.elementAt(newIndex);
            try {
                // A target that PlaylistManager no longer holds ends the step with a message, and
                // currentIndex is left as it was.
                if (!PlaylistManager.containsTrack(item)) {
                    ActivityStack.showMessage(R.string.toast_track_deleted_or_corrupted, Toast.LENGTH_LONG);
                    this.pageChangeEnabled = true;
                    return;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                this.pageChangeEnabled = true;
                return;
            }
            // A wrapped step is posted to the UI handler as a PlayerSeekRunnable. A neighbouring
            // step runs PlayerScrollRunnable on its own thread with stepTrack set to true.
            if (indexWrapped) {
                this.handler.post(new PlayerSeekRunnable(this, newIndex, traverseForward));
            } else {
                scrollToTrack(newIndex, traverseForward, true);
            }
        }
    }

    /**
     * Acts only on a user swipe: the finger must have been lifted, the new page must differ from
     * the service's index, and no change may be running. The change is then applied after a 177 ms
     * delay on a new Timer by PlayerTrackChangeTask. A touch-down on the pager within that delay
     * cancels the change and enables changes again.
     */
    @Override
    public void onPageSelected(int index) {
        if (this.pageDragReleased && index != MainPlayerService.currentIndex && this.pageChangeEnabled) {
            this.pageChangeEnabled = false;
            this.pageTimer = new Timer();
            this.pageTimerTask = new PlayerTrackChangeTask(this, index);
            this.pageTimer.schedule(this.pageTimerTask, 177);
        }
        // Cleared on every selection, so one release can start at most one change. Pages selected
        // by code while no release is pending are ignored.
        this.pageDragReleased = false;
    }

    /**
     * Runs PlayerScrollRunnable on a new thread from ActivityStack.threadFactory and returns at
     * once. skipTrack passes stepTrack true and refreshNowPlaying passes false.
     */
    private void scrollToTrack(int index, boolean traverseForward, boolean stepTrack) {
        Thread scrollThread = ActivityStack.threadFactory.newThread(new PlayerScrollRunnable(this, stepTrack, traverseForward, index));
        scrollThread.start();
    }

    /**
     * With fromRefresh false this rebuilds the whole screen from pendingCommand.args and
     * reconciles playback, and with true only the base class work runs. The args are read by
     * position: [0] the new track Vector, [2] the Integer start index, [3] Boolean playlistChanged
     * and [4] Boolean paused. Both [3] and [4] count as false when absent or null.
     */
    @Override
    public void onDataChanged(boolean fromRefresh) {
        super.onDataChanged(fromRefresh);
        if (!fromRefresh) {
            boolean playlistChanged;
            MediaItem selectedTrack;
            setContentView(new MainPlayerView(this));
            Object[] params = this.pendingCommand.args;
            // Example: args of length 3 give playlistChanged false, so the service's current track
            // is kept and params[0] and params[2] are never read.
            if (params == null || params.length <= 3 || params[3] == null) {
                playlistChanged = false;
            } else {
                playlistChanged = ((Boolean) params[3]).booleanValue();
            }
            if (playlistChanged) {
                // The user queue is refilled in place rather than replaced, and playQueue is
                // pointed at it. Other holders of queue therefore see the new contents.
                Vector<MediaItem> playlistTracks = (Vector) params[0];
                MainPlayerService.queue.removeAllElements();
                MainPlayerService.queue.addAll(playlistTracks);
                MainPlayerService.playQueue = MainPlayerService.queue;
                // params[2] must be a valid index into the new tracks, or elementAt on the next
                // line throws. When this runs from onCreate, that throw reaches the catch there.
                MainPlayerService.currentIndex = ((Integer) params[2]).intValue();
                selectedTrack = (MediaItem) MainPlayerService.playQueue.elementAt(MainPlayerService.currentIndex);
                // The chosen track is marked dirty here. If it replaces a different current track
                // further down, that older track's flag is cleared.
                selectedTrack.dirty = true;
            } else {
                // Without a new playlist, the screen shows the track the service already holds.
                selectedTrack = MainPlayerService.currentTrack;
            }
            // All setup below needs the track to be known to PlaylistManager. Otherwise the screen
            // shows a message, stops playback when the state is 202, and closes.
            if (PlaylistManager.containsTrack(selectedTrack)) {
                boolean paused;
                if (params == null || params.length <= 4 || params[4] == null) {
                    paused = false;
                } else {
                    paused = ((Boolean) params[4]).booleanValue();
                }
                // Each flipper gets both of its text views set to the same value, so the first
                // showNext in refreshNowPlaying starts from matching text. Single-line marquee
                // text scrolls once, and it scrolls only because each view is also selected.
                this.topSongTitleFlipper = (ViewFlipper) findViewById(R.id.player_top_song_title_view_flipper);
                this.topSongTitleView = (TextView) findViewById(R.id.player_top_song_title_text_view);
                this.topSongTitleView.setText(selectedTrack.title);
                this.topSongTitleView.setSingleLine(true);
                this.topSongTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                this.topSongTitleView.setMarqueeRepeatLimit(1);
                this.topSongTitleView.setSelected(true);
                this.topSongTitleView.setTextColor(colorWhite);
                this.topNextSongTitleView = (TextView) findViewById(R.id.player_top_next_song_title_text_view);
                this.topNextSongTitleView.setText(selectedTrack.title);
                this.topNextSongTitleView.setSingleLine(true);
                this.topNextSongTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                this.topNextSongTitleView.setMarqueeRepeatLimit(1);
                this.topNextSongTitleView.setSelected(true);
                this.topNextSongTitleView.setTextColor(colorWhite);
                this.topArtistFlipper = (ViewFlipper) findViewById(R.id.player_top_artist_view_flipper);
                this.topArtistView = (TextView) findViewById(R.id.player_top_artist_text_view);
                this.topArtistView.setText(selectedTrack.artist);
                this.topArtistView.setSingleLine(true);
                this.topArtistView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                this.topArtistView.setMarqueeRepeatLimit(1);
                this.topArtistView.setSelected(true);
                this.topArtistView.setTextColor(colorSlateBlue);
                this.topNextArtistView = (TextView) findViewById(R.id.player_top_next_artist_text_view);
                this.topNextArtistView.setText(selectedTrack.artist);
                this.topNextArtistView.setSingleLine(true);
                this.topNextArtistView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                this.topNextArtistView.setMarqueeRepeatLimit(1);
                this.topNextArtistView.setSelected(true);
                this.topNextArtistView.setTextColor(colorSlateBlue);
                this.topAlbumFlipper = (ViewFlipper) findViewById(R.id.player_top_album_view_flipper);
                this.topAlbumView = (TextView) findViewById(R.id.player_top_album_text_view);
                // The third row is filled from selectedTrack.genre, both here and in
                // refreshNowPlaying.
                this.topAlbumView.setText(selectedTrack.genre);
                this.topAlbumView.setSingleLine(true);
                this.topAlbumView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                this.topAlbumView.setMarqueeRepeatLimit(1);
                this.topAlbumView.setSelected(true);
                this.topAlbumView.setTextColor(colorSlateBlue);
                this.topNextAlbumView = (TextView) findViewById(R.id.player_top_next_album_text_view);
                this.topNextAlbumView.setText(selectedTrack.genre);
                this.topNextAlbumView.setSingleLine(true);
                this.topNextAlbumView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                this.topNextAlbumView.setMarqueeRepeatLimit(1);
                this.topNextAlbumView.setSelected(true);
                this.topNextAlbumView.setTextColor(colorSlateBlue);
                this.topLayout = (RelativeLayout) findViewById(R.id.player_top_main_relative_layout);
                this.topLayout.setClickable(true);
                // A long press on the top area opens the track context menu built in onLongClick.
                this.topLayout.setOnLongClickListener(this);
                this.artAdapter = new PlayerPagerAdapter(this);
                this.artViewPager = (ViewPager) findViewById(R.id.player_art_view_pager);
                this.artViewPager.setAdapter(this.artAdapter);
                // One page stays alive on each side of the current one, and setCurrentItem comes
                // after setAdapter so the target page exists.
                this.artViewPager.setOffscreenPageLimit(1);
                this.artViewPager.setCurrentItem(MainPlayerService.currentIndex);
                this.artViewPager.setBackgroundColor(0);
                // Because the activity is both the touch listener and the page-change listener,
                // onTouch sees pager touches and onPageSelected sees the swipes that follow them.
                this.artViewPager.setOnTouchListener(this);
                this.artViewPager.setOnPageChangeListener(this);
                this.artViewPager.setPageMargin(DensityUtils.toPixels(2));
                this.trackNumberView = (TextView) findViewById(R.id.player_center_number_track_text_view);
                // Example: currentIndex 2 in a queue of 10 shows 3, then the label_of string, then
                // 10.
                String currentNumber = String.valueOf(MainPlayerService.currentIndex + 1);
                String totalNumber = String.valueOf(MainPlayerService.playQueue.size());
                this.trackNumberView.setTextColor(colorMutedTeal);
                this.trackNumberView.setText(currentNumber + (" " + AppContext.getString(R.string.label_of) + " ") + totalNumber);
                this.totalTimeView = (TextView) findViewById(R.id.player_center_timer_all_time_text_view);
                // The total-time label is formatted from selectedTrack.dateAdded by
                // TimeFormatter.formatMinutesSeconds, and the seek bar maximum below uses the same
                // value.
                this.totalTimeView.setText(TimeFormatter.formatMinutesSeconds(selectedTrack.dateAdded));
                this.currentTimeView = (TextView) findViewById(R.id.player_center_timer_current_time_text_view);
                this.shuffleImageView = (ImageView) findViewById(R.id.player_shuffle_image_view);
                this.shuffleImageView.setClickable(true);
                this.shuffleImageView.setOnClickListener(this);
                this.shuffleImageView.setOnTouchListener(this);
                this.shuffleOn = MainPlayerService.shuffle;
                if (this.shuffleOn) {
                    this.shuffleImageView.setImageDrawable(shuffleSelectedIcon);
                } else {
                    this.shuffleImageView.setImageDrawable(shuffleIcon);
                }
                this.loopImageView = (ImageView) findViewById(R.id.player_loop_image_view);
                this.loopImageView.setClickable(true);
                this.loopImageView.setOnClickListener(this);
                this.loopImageView.setOnTouchListener(this);
                this.loopMode = MainPlayerService.repeatMode;
                // Any mode other than 301, 302 or 303 shows the icon also used for 304.
                if (this.loopMode == 301) {
                    this.loopImageView.setImageDrawable(loopIcon);
                } else if (this.loopMode == 302) {
                    this.loopImageView.setImageDrawable(loopAllIcon);
                } else if (this.loopMode == 303) {
                    this.loopImageView.setImageDrawable(loopOneIcon);
                } else {
                    this.loopImageView.setImageDrawable(loopInfinityIcon);
                }
                this.prevImageView = (ImageView) findViewById(R.id.player_bottom_control_first_image_view);
                this.prevImageView.setClickable(true);
                this.prevImageView.setOnClickListener(this);
                this.prevImageView.setOnLongClickListener(this);
                this.prevImageView.setOnTouchListener(this);
                this.playImageView = (ImageView) findViewById(R.id.player_bottom_control_play_image_view);
                this.playImageView.setClickable(true);
                this.playImageView.setOnClickListener(this);
                this.playImageView.setOnTouchListener(this);
                // paused selects the starting icon: pausedIcon when true and playingIcon when
                // false.
                if (paused) {
                    this.playImageView.setImageDrawable(pausedIcon);
                } else {
                    this.playImageView.setImageDrawable(playingIcon);
                }
                this.nextImageView = (ImageView) findViewById(R.id.player_bottom_control_last_image_view);
                this.nextImageView.setClickable(true);
                this.nextImageView.setOnClickListener(this);
                this.nextImageView.setOnLongClickListener(this);
                this.nextImageView.setOnTouchListener(this);
                this.seekBarLayout = (LinearLayout) findViewById(R.id.player_progress_seek_bar_linear_layout);
                // The layout is emptied first so that a rebuilt screen holds only the one new seek
                // bar. Its width is Dimens.count minus twice DensityUtils.toPixels(22).
                this.seekBarLayout.removeAllViews();
                this.seekBar = new HorizontalSeekBar(this, Dimens.count - (DensityUtils.toPixels(22) * 2));
                // Seek bar drags are reported straight to the service instance, not to this
                // activity.
                this.seekBar.setOnSeekBarChangeListener(MainPlayerService.instance);
                this.seekBar.setMax((int) selectedTrack.dateAdded);
                this.seekBarLayout.addView(this.seekBar);
                this.equalizerImageView = (ImageView) findViewById(R.id.player_equalizer_image_view);
                this.equalizerImageView.setClickable(true);
                this.equalizerImageView.setOnClickListener(this);
                this.playListImageView = (ImageView) findViewById(R.id.player_play_list_image_view);
                this.playListImageView.setClickable(true);
                this.playListImageView.setOnClickListener(this);
                // Three cases follow: the service has no current track, it holds a different
                // track, or it holds the same one. Each case first reshuffles the queue or saves
                // state. The first two always restart at position 0, and the third restarts only
                // when playlistChanged is true. In every case paused suppresses the start.
                if (MainPlayerService.currentTrack == null) {
                    MainPlayerService.currentTrack = selectedTrack;
                    // Only the user queue is reshuffled when shuffle is on. Otherwise all five
                    // parts are saved through playerStore.saveState.
                    if (MainPlayerService.playQueue == MainPlayerService.queue && this.shuffleOn) {
                        MainPlayerService.instance.shuffleQueue();
                    } else {
                        AppManager.playerStore.saveState(true, true, true, true, true);
                    }
                    // Position 0 is written before playTrack so that the seek bar and the time
                    // label both start at the beginning.
                    MainPlayerService.playPosition = 0;
                    this.seekBar.setProgress(MainPlayerService.playPosition);
                    if (!paused) {
                        playTrack(MainPlayerService.currentIndex);
                    }
                } else if (MainPlayerService.currentTrack != selectedTrack) {
                    // The outgoing track's dirty flag is cleared before currentTrack is switched
                    // to the new one.
                    MainPlayerService.currentTrack.dirty = false;
                    MainPlayerService.currentTrack = selectedTrack;
                    if (MainPlayerService.playQueue == MainPlayerService.queue && this.shuffleOn) {
                        MainPlayerService.instance.shuffleQueue();
                    } else {
                        AppManager.playerStore.saveState(true, true, true, true, true);
                    }
                    MainPlayerService.playPosition = 0;
                    this.seekBar.setProgress(MainPlayerService.playPosition);
                    if (!paused) {
                        playTrack(MainPlayerService.currentIndex);
                    }
                } else {
                    if (MainPlayerService.playQueue == MainPlayerService.queue && this.shuffleOn) {
                        MainPlayerService.instance.shuffleQueue();
                    } else {
                        AppManager.playerStore.saveState(true, true, true, true, true);
                    }
                    if (playlistChanged) {
                        MainPlayerService.playPosition = 0;
                        this.seekBar.setProgress(MainPlayerService.playPosition);
                        if (!paused) {
                            playTrack(MainPlayerService.currentIndex);
                        }
                    } else {
                        this.seekBar.setProgress(MainPlayerService.playPosition);
                        if (!paused) {
                            // The same track with no playlist change keeps its position. When not
                            // paused, this calls resumePlayback, which resumes through the
                            // service.
                            resumePlayback();
                        }
                    }
                }
                // Set after every branch, so the label matches playPosition whether it was reset
                // to 0 or kept.
                this.currentTimeView.setText(TimeFormatter.formatMinutesSeconds(MainPlayerService.playPosition));
            } else {
                ActivityStack.showMessage(R.string.toast_track_deleted_or_corrupted, Toast.LENGTH_LONG);
                if (MainPlayerService.playState == 202) {
                    MainPlayerService.instance.stopPlayback();
                }
                finish();
            }
        }
    }

    /**
     * The base class sees every click first. This method then routes it in order: a row of the
     * open context menu, then the shuffle, repeat, play, prev, next, equalizer and playlist
     * buttons.
     */
    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        int index;
        // Context menu rows are LinearLayouts. The row's position in itemViews becomes index, or 0
        // if the row is not found, and the row's id becomes the menu code passed to
        // onContextMenuItem. Example: picking the fourth row of the add-to-playlist list gives
        // index 3.
        if (this.contextMenuDialog != null && this.contextMenuDialog.isShowing() && (v instanceof LinearLayout)) {
            this.contextMenuDialog.dismiss();
            int id = v.getId();
            index = 0;
            for (int i = 0; i < contextMenuDialog.itemViews.size(); i++) {
                if (contextMenuDialog.itemViews.elementAt(i) == v) {
                    index = i;
                    break;
                }
            }
            onContextMenuItem(id, index);
            ActivityStack.refreshIfReady();
        } else if (v == this.shuffleImageView) {
            // Turning shuffle off restores the queue through unshuffleQueue, and turning it on
            // calls shuffleQueue. Either way the page order changes, so the pager is moved to the
            // service's currentIndex and the adapter is told its data changed.
            if (this.shuffleOn) {
                this.shuffleOn = false;
                this.shuffleImageView.setImageDrawable(shuffleIcon);
                Toast.makeText(this, R.string.toast_play_queue_restored, Toast.LENGTH_SHORT).show();
                MainPlayerService.instance.unshuffleQueue();
            } else {
                this.shuffleOn = true;
                this.shuffleImageView.setImageDrawable(shuffleSelectedIcon);
                Toast.makeText(this, R.string.toast_play_queue_reordered, Toast.LENGTH_SHORT).show();
                MainPlayerService.instance.shuffleQueue();
            }
            // popToType is given this screen's lastCode, which is -30 from onCreate.
            ActivityStack.popToType(this.lastCode);
            this.artViewPager.setCurrentItem(MainPlayerService.currentIndex);
            this.artAdapter.notifyDataSetChanged();
        } else if (v == this.loopImageView) {
            // cycles 301 (off) -> 302 (queue) -> 303 (track) -> 304 (play next) -> 301
            if (this.loopMode == 301) {
                this.loopMode = 302;
                this.loopImageView.setImageDrawable(loopAllIcon);
                Toast.makeText(this, R.string.toast_repeat_play_queue, Toast.LENGTH_SHORT).show();
            } else if (this.loopMode == 302) {
                this.loopMode = 303;
                this.loopImageView.setImageDrawable(loopOneIcon);
                Toast.makeText(this, R.string.toast_repeat_track, Toast.LENGTH_SHORT).show();
            } else if (this.loopMode == 303) {
                this.loopMode = 304;
                this.loopImageView.setImageDrawable(loopInfinityIcon);
                Toast.makeText(this, R.string.toast_repeat_play_next, Toast.LENGTH_SHORT).show();
            } else {
                this.loopMode = 301;
                this.loopImageView.setImageDrawable(loopIcon);
                Toast.makeText(this, R.string.toast_repeat_off, Toast.LENGTH_SHORT).show();
            }
            // Only the third flag of playerStore.saveState is set for a repeat change.
            MainPlayerService.instance.setRepeatMode(this.loopMode);
            AppManager.playerStore.saveState(false, false, true, false, false);
            ActivityStack.refreshCurrent(this.lastCode);
        } else if (v == this.playImageView) {
            // Service states other than 201 and 203 call pausePlayback. Those two call
            // resumePlayback.
            if (MainPlayerService.playState != 201 && MainPlayerService.playState != 203) {
                pausePlayback();
            } else {
                resumePlayback();
            }
        } else if (v == this.prevImageView) {
            skipTrack(false);
        }
        else if (v == this.nextImageView) {
            skipTrack(true);
        } else if (v == this.equalizerImageView) {
            Message msg = new Message(-33);
            msg.payload = new Object[0];
            CommandDispatcher.runCommand(msg);
        } else if (v == this.playListImageView) {
            Message msg = new Message(-31);
            msg.payload = new Object[]{MainPlayerService.playQueue, this};
            CommandDispatcher.runCommand(msg);
        }
    }

    /**
     * Returns false in every case, so each view still handles its own clicks and long presses
     * afterwards. It only adds side effects: the play icon on press, the pager's touch and release
     * bookkeeping, and stopping a next or prev seek.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On press, the play icon uses the same state-202 mapping as refreshNowPlaying.
                if (view == this.playImageView) {
                    if (MainPlayerService.playState == 202) {
                        this.playImageView.setImageDrawable(playingIcon);
                    } else {
                        this.playImageView.setImageDrawable(pausedIcon);
                    }
                }
                // A new touch on the pager cancels any delayed change from onPageSelected and
                // enables changes again, so a swipe begun within 177 ms of the previous one
                // replaces it.
                if (view == this.artViewPager) {
                    this.pageDragReleased = false;
                    if (this.pageTimerTask != null) {
                        this.pageTimerTask.cancel();
                        this.pageTimerTask = null;
                    }
                    if (this.pageTimer != null) {
                        this.pageTimer.cancel();
                        this.pageTimer = null;
                    }
                    this.pageChangeEnabled = true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (view == this.artViewPager) {
                    // Marks the release that allows the next onPageSelected to start a track
                    // change.
                    this.pageDragReleased = true;
                }
                if ((view == this.nextImageView || view == this.prevImageView) && MainPlayerService.instance != null) {
                    MainPlayerService.instance.stopSeek();
                }
                break;
            // Dragging off the next or prev button clears its pressed state. That ends a
            // long-press seek the same way a release would.
            case MotionEvent.ACTION_MOVE:
                if (view == this.nextImageView && !this.nextImageView.isPressed() && MainPlayerService.instance != null) {
                    MainPlayerService.instance.stopSeek();
                }
                if (view == this.prevImageView && !this.prevImageView.isPressed() && MainPlayerService.instance != null) {
                    MainPlayerService.instance.stopSeek();
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                return false;
        }
        // Reached on up (1) and cancel (3). A release or cancel on next or prev always stops a
        // seek started by onLongClick.
        if ((view == this.nextImageView || view == this.prevImageView) && MainPlayerService.instance != null) {
            MainPlayerService.instance.stopSeek();
        }
        return false;
    }

    /**
     * Calls the service's resumeWithoutNotification.
     */
    synchronized void resumePlayback() {
        MainPlayerService.instance.resumeWithoutNotification();
    }

    synchronized void pausePlayback() {
        MainPlayerService.instance.pausePlayback();
    }

    /**
     * finish comes first and the exit animation is set right after it, which is when
     * overridePendingTransition takes effect. The screen then slides out to the bottom.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.none, R.anim.out_to_bottom);
    }

    /**
     * Handles a chosen context menu row by its code. The top menu from onLongClick offers add to
     * playlist, edit tag, ringtone, notification and share. The add-to-playlist submenu sends
     * every one of its rows back here with the first code, and the row index tells them apart.
     */
    private void onContextMenuItem(int menuId, int index) {
        switch (menuId) {
            case R.id.music_context_menu_add_to_playlist_item: {
                // Wraps the current track in a one-item Vector and passes it, with the row index,
                // to PlaylistManager.addTracksToPlaylist. Row 0 is titled create new and row 1
                // quick list.
                Vector<MediaItem> tracks = new Vector();
                MediaItem track = MainPlayerService.currentTrack;
                tracks.add(track);
                PlaylistManager.addTracksToPlaylist(tracks, index, this);
                break;
            }
            case R.id.now_playing_item_context_menu_add_to_playlist: {
                Vector<SmartPlaylist> spl = PlaylistManager.getPlaylists();
                Vector<String> itemTitles = new Vector();
                Vector<Integer> itemCodes = new Vector();
                itemTitles.add(AppContext.getString(R.string.context_menu_item_add_to_playlist_create_new));
                itemCodes.add(Integer.valueOf(R.id.music_context_menu_add_to_playlist_item));
                itemTitles.add(AppContext.getString(R.string.context_menu_item_add_to_playlist_quick_list));
                itemCodes.add(Integer.valueOf(R.id.music_context_menu_add_to_playlist_item));
                // Menu rows 0 and 1 are fixed entries, and the list continues from playlist 2.
                // Each row index therefore equals the index passed to
                // PlaylistManager.addTracksToPlaylist.
                for (int i = 2; i < spl.size(); i++) {
                    itemTitles.add(((SmartPlaylist) spl.elementAt(i)).getTitle());
                    itemCodes.add(Integer.valueOf(R.id.music_context_menu_add_to_playlist_item));
                }
                String contextMenuTitle = AppContext.getString(R.string.context_menu_item_add_to_playlist);
                // The submenu replaces the top menu in contextMenuDialog, so the next row click is
                // matched against this dialog's itemViews in handleClick.
                this.contextMenuDialog = new ContextMenuDialog(this, contextMenuTitle, itemTitles, itemCodes);
                this.contextMenuDialog.show();
                break;
            }
            case R.id.now_playing_item_context_menu_edit_tag: {
                Message msg = new Message(-32);
                msg.payload = new Object[]{MainPlayerService.currentTrack};
                CommandDispatcher.runCommand(msg);
                break;
            }
            case R.id.now_playing_item_context_menu_set_as_ringtone: {
                // Ringtone and notification use the same Message 3 and differ only in the second
                // payload value, 101 or 102. Both go through CommandDispatcher.startTask rather
                // than runCommand.
                Message msg = new Message(3);
                msg.payload = new Object[]{MainPlayerService.currentTrack, Integer.valueOf(101)};
                CommandDispatcher.startTask(msg);
                break;
            }
            case R.id.now_playing_item_context_menu_set_as_notification: {
                Message msg = new Message(3);
                msg.payload = new Object[]{MainPlayerService.currentTrack, Integer.valueOf(102)};
                CommandDispatcher.startTask(msg);
                break;
            }
            case R.id.now_playing_item_context_menu_share: {
                // The share URI is the MediaStore audio content URI for the track's path with the
                // track id appended. The SEND intent carries it as a stream extra, has NEW_TASK
                // set, and is wrapped in a chooser.
                Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(MainPlayerService.currentTrack.path), MainPlayerService.currentTrack.id);
                Intent share = new Intent("android.intent.action.SEND");
                share.setType("audio/*");
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.putExtra("android.intent.extra.STREAM", uri);
                startActivity(Intent.createChooser(share, AppContext.getString(R.string.context_menu_item_share)));
                break;
            }
            default:
                break;
        }
    }

    /**
     * lastCode is set to -30 before registering. The handler, pageChangeEnabled and the screen are
     * set up only when ActivityStack.pushAndStart returns true. Any throw from onDataChanged, such
     * as a bad index in the args, shows the message, stops playback in state 202, and closes the
     * screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.lastCode = -30;
        if (ActivityStack.pushAndStart(this)) {
            // handler must exist before onDataChanged runs, because skipTrack posts wrapped steps
            // to it.
            this.handler = new Handler();
            this.pageChangeEnabled = true;
            try {
                onDataChanged(false);
            } catch (Throwable t) {
                AppLogger.logError("MainPlayerActivity.onCreate()", t);
                ActivityStack.showMessage(R.string.toast_track_deleted_or_corrupted, Toast.LENGTH_LONG);
                if (MainPlayerService.playState == 202) {
                    MainPlayerService.instance.stopPlayback();
                }
                finish();
            }
        }
    }

    /**
     * A long press on next or prev starts a seek forward or back, and onTouch stops it on release,
     * on cancel, or when the finger slides off. Returning true consumes the long press, so no
     * click and no skipTrack follow it.
     */
    @Override
    public boolean onLongClick(View v) {
        // The top area opens a five-row menu titled with the current track's title, and each row's
        // code selects its case in onContextMenuItem.
        if (v == this.topLayout) {
            String title = MainPlayerService.currentTrack.title;
            Vector<String> itemTitles = new Vector();
            Vector<Integer> itemCodes = new Vector();
            itemTitles.add(AppContext.getString(R.string.context_menu_item_add_to_playlist));
            itemCodes.add(Integer.valueOf(R.id.now_playing_item_context_menu_add_to_playlist));
            itemTitles.add(AppContext.getString(R.string.context_menu_item_edit_tag));
            itemCodes.add(Integer.valueOf(R.id.now_playing_item_context_menu_edit_tag));
            itemTitles.add(AppContext.getString(R.string.context_menu_item_set_as_ringtone));
            itemCodes.add(Integer.valueOf(R.id.now_playing_item_context_menu_set_as_ringtone));
            itemTitles.add(AppContext.getString(R.string.context_menu_item_set_as_notification));
            itemCodes.add(Integer.valueOf(R.id.now_playing_item_context_menu_set_as_notification));
            itemTitles.add(AppContext.getString(R.string.context_menu_item_share));
            itemCodes.add(Integer.valueOf(R.id.now_playing_item_context_menu_share));
            this.contextMenuDialog = new ContextMenuDialog(this, title, itemTitles, itemCodes);
            this.contextMenuDialog.show();
            return true;
        } else if (v == this.nextImageView) {
            if (MainPlayerService.instance != null) {
                MainPlayerService.instance.startSeek(true);
            }
            return true;
        } else if (v != this.prevImageView) {
            return super.onLongClick(v);
        } else {
            if (MainPlayerService.instance != null) {
                MainPlayerService.instance.startSeek(false);
            }
            return true;
        }
    }

    /**
     * Returning to the screen redraws everything: all five flags are set, then refreshNowPlaying
     * runs. If PlaylistManager no longer knows the current track, the screen instead shows the
     * message, stops playback in state 202, and closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (PlaylistManager.containsTrack(MainPlayerService.currentTrack)) {
            this.trackInfoDirty = true;
            this.trackNumberDirty = true;
            this.pageSwitchPending = true;
            this.playIconDirty = true;
            this.progressDirty = true;
            refreshNowPlaying();
            return;
        }
        ActivityStack.showMessage(R.string.toast_track_deleted_or_corrupted, Toast.LENGTH_LONG);
        if (MainPlayerService.playState == 202) {
            MainPlayerService.instance.stopPlayback();
        }
        finish();
    }

    /**
     * Redraws only the marked parts and finally invalidates contentView. Each flag is cleared
     * before its work, so a flag set again during the update stays set for the next call.
     */
    @Override
    public void refreshNowPlaying() {
        super.refreshNowPlaying();
        if (this.trackNumberDirty) {
            this.trackNumberDirty = false;
            String currentNumber = String.valueOf(MainPlayerService.currentIndex + 1);
            String totalNumber = String.valueOf(MainPlayerService.playQueue.size());
            this.trackNumberView.setText(currentNumber + (" " + AppContext.getString(R.string.label_of) + " ") + totalNumber);
        }
        // The track-info block also rewrites the track number, so trackNumberDirty need not be set
        // alongside it. pageSwitchPending is read only inside this block, so it waits until
        // trackInfoDirty is set too.
        if (this.trackInfoDirty) {
            this.trackInfoDirty = false;
            String currentNumber = String.valueOf(MainPlayerService.currentIndex + 1);
            String totalNumber = String.valueOf(MainPlayerService.playQueue.size());
            this.trackNumberView.setText(currentNumber + (" " + AppContext.getString(R.string.label_of) + " ") + totalNumber);
            String newText = MainPlayerService.currentTrack.title;
            TextView currentView;
            // For each of the three rows, the new text goes into the view the flipper is not
            // showing, and showNext then fades it in while the old text fades out. A row whose
            // text reference is unchanged is left alone.
            if (this.currentSongTitle != newText) {
                this.currentSongTitle = newText;
                currentView = (TextView) this.topSongTitleFlipper.getCurrentView();
                if (currentView == this.topSongTitleView) {
                    this.topNextSongTitleView.setText(newText);
                } else {
                    this.topSongTitleView.setText(newText);
                }
                this.topSongTitleFlipper.setOutAnimation(this, R.anim.fade_out_long);
                this.topSongTitleFlipper.setInAnimation(this, R.anim.fade_in_long);
                this.topSongTitleFlipper.showNext();
            }
            newText = MainPlayerService.currentTrack.artist;
            if (this.currentArtist != newText) {
                this.currentArtist = newText;
                currentView = (TextView) this.topArtistFlipper.getCurrentView();
                if (currentView == this.topArtistView) {
                    this.topNextArtistView.setText(newText);
                } else {
                    this.topArtistView.setText(newText);
                }
                this.topArtistFlipper.setOutAnimation(this, R.anim.fade_out_long);
                this.topArtistFlipper.setInAnimation(this, R.anim.fade_in_long);
                this.topArtistFlipper.showNext();
            }
            newText = MainPlayerService.currentTrack.genre;
            if (this.currentAlbum != newText) {
                this.currentAlbum = newText;
                currentView = (TextView) this.topAlbumFlipper.getCurrentView();
                if (currentView == this.topAlbumView) {
                    this.topNextAlbumView.setText(newText);
                } else {
                    this.topAlbumView.setText(newText);
                }
                this.topAlbumFlipper.setOutAnimation(this, R.anim.fade_out_long);
                this.topAlbumFlipper.setInAnimation(this, R.anim.fade_in_long);
                this.topAlbumFlipper.showNext();
            }
            if (this.pageSwitchPending) {
                this.pageSwitchPending = false;
                // When the service has moved exactly one past the pager's page, the pager scrolls
                // forward with an animation (stepTrack false). Any other difference jumps straight
                // to the page.
                if (MainPlayerService.currentIndex == this.artViewPager.getCurrentItem() + 1) {
                    scrollToTrack(MainPlayerService.currentIndex, true, false);
                } else {
                    this.artViewPager.setCurrentItem(MainPlayerService.currentIndex);
                    this.artAdapter.notifyDataSetChanged();
                }
            }
            // The total time, the current time and the seek bar maximum all follow the new current
            // track.
            this.totalTimeView.setText(TimeFormatter.formatMinutesSeconds(MainPlayerService.currentTrack.dateAdded));
            this.currentTimeView.setText(TimeFormatter.formatMinutesSeconds(MainPlayerService.playPosition));
            this.seekBar.setMax((int) MainPlayerService.currentTrack.dateAdded);
        }
        if (this.playIconDirty) {
            this.playIconDirty = false;
            // Only state 202 shows playingIcon, and every other state shows pausedIcon.
            if (MainPlayerService.playState == 202) {
                this.playImageView.setImageDrawable(playingIcon);
            } else {
                this.playImageView.setImageDrawable(pausedIcon);
            }
        }
        if (this.progressDirty) {
            this.progressDirty = false;
            // playPosition is clamped to the seek bar maximum before display, which writes the
            // service's field. Example: with a maximum of 200, position 205 becomes 200, while
            // position 150 is left as it is.
            if (MainPlayerService.playPosition > this.seekBar.getMax()) {
                MainPlayerService.playPosition = this.seekBar.getMax();
            }
            this.seekBar.setProgress(MainPlayerService.playPosition);
            this.currentTimeView.setText(TimeFormatter.formatMinutesSeconds(MainPlayerService.playPosition));
        }
        this.contentView.invalidate();
    }
}
