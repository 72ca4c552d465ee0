/*
 * Keeps a static stack of the app's activities, linked from the current top through each
 * activity's parentActivity, and drives navigation, refreshes, dialogs, idle shutdown and restart
 * around it. Activities report their lifecycle through pushAndStart or push, resumeWith,
 * onActivityPaused and onActivityDestroyed. navigateTo starts the activity for a packet type, then
 * blocks until resumeWith releases it through the shared lock and ready flag. UI work is posted to
 * the current activity with runOnUiThread, wrapped in small Runnable tasks. The constructor
 * creates the static lock and thread factory, so one instance must exist before navigateTo or the
 * refresh methods run; as a PlaybackListener it turns player updates into screen refreshes.
 */
package com.zalberio.client.mobile.app.command;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.activity.AboutActivity;
import com.zalberio.client.mobile.app.activity.BaseActivity;
import com.zalberio.client.mobile.app.activity.EncodingSettingsActivity;
import com.zalberio.client.mobile.app.activity.MainPlayerActivity;
import com.zalberio.client.mobile.app.activity.MainPlayerEqualizerActivity;
import com.zalberio.client.mobile.app.activity.MainPlayerPlayListActivity;
import com.zalberio.client.mobile.app.activity.MainPlayerTrackDetailsActivity;
import com.zalberio.client.mobile.app.activity.MusicActivity;
import com.zalberio.client.mobile.app.activity.MusicAlbumActivity;
import com.zalberio.client.mobile.app.activity.MusicArtistActivity;
import com.zalberio.client.mobile.app.activity.MusicFolderActivity;
import com.zalberio.client.mobile.app.activity.MusicPlayListActivity;
import com.zalberio.client.mobile.app.activity.SearchActivity;
import com.zalberio.client.mobile.app.activity.SearchSettingsActivity;
import com.zalberio.client.mobile.app.activity.SettingsActivity;
import com.zalberio.client.mobile.app.activity.ShareSettingsActivity;
import com.zalberio.client.mobile.app.activity.TermsServiceActivity;
import com.zalberio.client.mobile.app.packet.Packet;
import com.zalberio.client.mobile.app.task2.TaskQueue;
import com.zalberio.client.mobile.app.lock.OverLockActivity;
import com.zalberio.client.mobile.app.service.MainPlayerService;
import com.zalberio.client.mobile.app.service.PlaybackListener;
import com.zalberio.client.mobile.app.service.UpdateFileObserversService;

import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ActivityStack implements PlaybackListener {

    /**
     * Read only by pushAndStart: while false, a pushed activity is finished and StartupThread is
     * launched instead of the activity joining the stack.
     */
    public static boolean initialized = false;
    /**
     * Top of the stack; the rest is reached through parentActivity links, ending at an activity
     * whose parent is null. Null when no activity is on the stack.
     */
    static volatile BaseActivity current = null;
    /**
     * Used to wrap tasks in Thread objects that are handed to runOnUiThread as plain Runnables, so
     * these threads are never started and the work runs on the UI thread.
     */
    public static ThreadFactory threadFactory;

    /**
     * False from the moment navigateTo claims a navigation until resumeWith runs; read and written
     * only while holding lock.
     */
    private static boolean ready;
    private static Object lock;

    /**
     * True between resumeWith and the current activity's onActivityPaused; onActivityDestroyed
     * reads it to decide whether a destroyed MusicActivity empties the stack.
     */
    public static volatile boolean inForeground = false;
    /**
     * At most one pending idle shutdown: startIdleTimer replaces it and cancelIdleTimer clears it.
     */
    private static volatile Timer idleTimer;

    // set once services are torn down; the process is killed when the last activity is destroyed
    public static volatile boolean exiting = false;

    /**
     * Navigation command
     */
    private static volatile Packet pendingTarget;

    /**
     * Resets all shared state and creates the lock and thread factory; ready starts true, so the
     * first navigateTo proceeds at once.
     */
    public ActivityStack() {
        initialized = false;
        current = null;
        threadFactory = Executors.defaultThreadFactory();
        ready = true;
        lock = new Object();
        inForeground = false;
        exiting = false;
    }

	/**
	 * Falls back to MusicActivity when the stack is empty.
	 */
	public static final Class currentActivityClass() {
		return current != null ? current.getClass() : MusicActivity.class;
	}

    /**
     * Refreshes the current activity on the UI thread if it is of the given type
     * and shows the playing bar.
     */
    public static void refreshCurrent(byte type) {
        // Refreshes only when the top activity's lastCode equals type and its playing bar is
        // shown; otherwise the call does nothing.
        if (ActivityStack.isTopOfType(type)) {
            Thread thread = threadFactory.newThread(new RefreshCurrentTask());
            current.runOnUiThread(thread);
        }
    }

    /**
     * Pops activities off the top until one whose lastCode equals type is current; that one stays.
     * If none matches, every activity is finished and current ends as null. Example: root -4, then
     * -10, then top -11, with type -4, finishes -11 and -10 and leaves -4 current.
     */
    public static void finishAboveType(byte type, boolean isfinishForResult) {
        while (current != null) {
            if (current.lastCode == type)
                break;

            BaseActivity top = current;
            // current moves down before finish, so the stack no longer points at the activity
            // being finished.
            current = current.parentActivity;
            top.finish();
            top.overridePendingTransition(R.anim.none, R.anim.zoom_exit_long);
        }
    }

    public static final void showMessage(int strid, int duration) {
        showText(AppContext.getString(strid), duration);
    }

    public static void showInfoDialog(int infoId, BaseActivity target) {
        ActivityStack.showInfoDialog(infoId, target, false);
    }

    /**
     * When target is null the dialog goes on the current activity; with no current activity
     * nothing is shown.
     */
    public static void showInfoDialog(int infoId, BaseActivity target, final boolean exit) {
        if (target == null) {
            if (current == null) return;
            target = current;
        }
        LayoutInflater factory = target.getLayoutInflater();
        final LinearLayout textEntryView = (LinearLayout) factory.inflate(R.layout.dialog_info, null);
        TextView title = (TextView) textEntryView.findViewById(R.id.info_dialog_title_text_view);
        title.setText(R.string.dialog_title_info);
        title.setTextColor(BaseActivity.colorPaleBlue);
        TextView message = (TextView) textEntryView.findViewById(R.id.info_dialog_message_text_view);
        message.setText(infoId);

        final Dialog dialog = new Dialog(target, R.style.ZoomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(textEntryView);
        final Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // An exit dialog cannot be dismissed by back or an outside touch, so only the OK button,
        // which receives the exit flag, closes it.
        if (exit) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        final Button ok = (Button) textEntryView.findViewById(R.id.info_dialog_button_ok);
        ok.setOnClickListener(new DialogDismissListener(dialog, exit));
        // Dialogs must be shown on the UI thread, so calls from other threads post the show; exit
        // dialogs are posted even from the UI thread.
        if ((exit) || (Thread.currentThread() != BaseActivity.uiThread)) {
            target.runOnUiThread(threadFactory.newThread(new ShowDialogRunnable(dialog)));
        } else dialog.show();
    }

	/**
	 * Only one navigation may be in flight. ready stays false until resumeWith runs for the next
	 * resumed activity, so a second call waits here until then; on the UI thread, which resumeWith
	 * needs, it cannot wait and is dropped. Does nothing when the stack is empty.
	 */
	static void navigateTo(Packet packet) {
		if (current == null) return;
        synchronized (lock) {
            if (!ready && Thread.currentThread() == BaseActivity.uiThread) return;
            while (!ready) try { lock.wait(); } catch (InterruptedException e) { e.printStackTrace(); }
            // pushAndStart copies this packet into the next pushed activity's pendingCommand.
            pendingTarget = packet; ready = false;
        }
        if (Thread.currentThread() == BaseActivity.uiThread) {
            // FLAG_ACTIVITY_NEW_TASK makes pushAndStart take its first branch for the started
            // activity, so popToType is skipped for it.
            Intent in = new Intent(current, activityClassForType(packet.getType()));
        	in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	current.startActivity(in);

            // Transitions by type: -33 (equalizer) and -31 (play list) fade, -32 (track details)
            // slides in from the top, -30 (player) from the bottom; other types keep the default
            // animation. StartActivityTask repeats this table.
            if(packet.getType() == -33){
                current.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }else if(packet.getType() == -31){
                current.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }else if(packet.getType() == -32){
                current.overridePendingTransition(R.anim.in_from_top, R.anim.none);
            }else if(packet.getType() == -30){
                current.overridePendingTransition(R.anim.in_from_bottom, R.anim.none);
            }
        } else {
            // Off the UI thread, the start is posted and the caller then blocks on lock until
            // resumeWith has set ready, even if it ran before this wait.
            Thread thread = threadFactory.newThread(new StartActivityTask(packet));
            thread.setPriority(Thread.MAX_PRIORITY);
            current.runOnUiThread(thread);
            synchronized (lock) {
                while (!ready) try { lock.wait(); } catch (InterruptedException e1) { e1.printStackTrace(); }
            }
        }
	}

	/**
	 * Does nothing with an empty stack; from the UI thread runOnUiThread runs the toast at once.
	 */
	public static final void showText(String text, int duration) {
		if (current != null) {
			current.runOnUiThread(new ShowToastRunnable(text, duration));
		}
	}

	/**
	 * Maps a packet type code to the activity class navigateTo starts; a code outside the switch
	 * gives null.
	 */
	static Class activityClassForType(int type) {
		switch (type) {
        case -4: return MusicActivity.class;
        case -10: return MusicPlayListActivity.class;
        case -33: return MainPlayerEqualizerActivity.class;
        case -32: return MainPlayerTrackDetailsActivity.class;
        case -31: return MainPlayerPlayListActivity.class;
        case -30: return MainPlayerActivity.class;
        case -20: return SearchActivity.class;
        case -11: return MusicAlbumActivity.class;
        case -12: return MusicArtistActivity.class;
        case -13: return MusicFolderActivity.class;
        case -60: return SettingsActivity.class;
        case -61: return AboutActivity.class;
        case -62: return TermsServiceActivity.class;
        case -63: return SearchSettingsActivity.class;
        case -64: return EncodingSettingsActivity.class;
        case -65: return ShareSettingsActivity.class;
        }
		return null;
	}

    public static void onActivityIdle(BaseActivity activity) {
    }

    /**
     * Broadcast a data-change notification to every activity in the stack;
     * the root activity is notified first.
     */
    public static void notifyAllActivities() {
        if (current != null) {
            Thread thread = threadFactory.newThread(new NotifyAllActivitiesTask());
            current.runOnUiThread(thread);
        }
    }

    /**
     * Only the current activity's pause moves the app to the background: the player notification
     * is shown and the idle timer starts.
     */
    public static void onActivityPaused(BaseActivity activity) {
        if(activity == null) return;
        if(current == null) return;
        if(activity != current) return;
        inForeground = false;
        MainPlayerService.showNotification();
        startIdleTimer();
    }

    public static void onActivityDestroyed(BaseActivity activity) {
        // Destroying the root while it is current empties the stack; if shutdown has set exiting,
        // the process is killed here.
        if((current != null) && (activity != null) && (activity == current) && (current.parentActivity == null)) {
            current = null; 
            BaseActivity.uiThread = null;
            if(exiting) Process.killProcess(Process.myPid());
            return;
        }

        // a MusicActivity destroyed while in the background drops the stack reference
        if((activity instanceof MusicActivity) && (!inForeground)) {
            current = null; 
            BaseActivity.uiThread = null;

            // The notification is reset to its default form only when playState is 202.
            if(MainPlayerService.playState == 202)
                MainPlayerService.refreshNotificationDefault();
        }
    }

    /**
     * Called by IdleTimeoutTask on the timer's thread. Each step has its own try, so one failure
     * does not skip the rest, and errors are swallowed.
     */
    public static void shutdown() {
        // tear down services and free resources
        try { ActivityStack.updateMusicList(); } catch (Throwable t) {}
        try { if(MainPlayerService.instance != null) { MainPlayerService.instance.releaseResources(); MainPlayerService.instance.stopSelf(); MainPlayerService.instance = null; } } catch (Throwable t) {}
        try { if(UpdateFileObserversService.instance != null) { UpdateFileObserversService.instance.stopSelf(); UpdateFileObserversService.instance = null; } } catch (Throwable t) {}
        try { if(TaskQueue.getInstance() != null) TaskQueue.getInstance().shutdown(); } catch (Throwable t) {}
        try { if(AppContext.audioManager != null) if(AppContext.mediaButtonReceiver != null) AppContext.audioManager.unregisterMediaButtonEventReceiver(AppContext.mediaButtonReceiver); } catch (Throwable t) {}
        try { ActivityStack.releaseResources(); } catch (Throwable t) {}
        System.runFinalization();
        // Set last; the process then ends when the root activity's onActivityDestroyed sees
        // exiting true.
        exiting = true;
    }

    public static void startIdleTimer() {
        // No idle shutdown is scheduled while playState is 202 or playback is paused by a call.
        if((MainPlayerService.playState == 202) || (MainPlayerService.pausedByCall)) return;
        // Cancelling first keeps a single pending timer, so each pause restarts the 30-minute
        // (1800000 ms) count.
        cancelIdleTimer();
        idleTimer = new Timer();
        idleTimer.schedule(new IdleTimeoutTask(), 1800000L);
    }

    public static void cancelIdleTimer() {
        try {
            if(idleTimer != null) {
                idleTimer.cancel();
                idleTimer = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    // called from an activity on resume: makes it current, cancels the idle timer and releases a waiting navigation
    public static void resumeWith(BaseActivity activity) {
        ActivityStack.current = activity;
        ActivityStack.inForeground = true;
        MainPlayerService.hideNotification();
        cancelIdleTimer();
        AppContext.onActivityResumed();
        // Waiters in navigateTo re-check ready only after this block releases the lock, so calling
        // notifyAll before setting ready still wakes them into a true state.
        synchronized (ActivityStack.lock) { ActivityStack.lock.notifyAll(); ActivityStack.ready = true; }
    }

    /**
     * Accepts an activity only when the stack is empty: it becomes the root with a null parent and
     * true is returned. Otherwise the activity is finished and false is returned. Any lock screen
     * is closed first.
     */
    public static boolean push(BaseActivity activity) {
        if (OverLockActivity.instance != null) {
            OverLockActivity.instance.finish();
        }

        if (ActivityStack.current != null) {
            activity.finish();
            return false;
        } else {
            activity.parentActivity = ActivityStack.current;
            ActivityStack.current = activity;
            return true;
        }
    }

    public static void finishTop() {
        if (current != null) current.finish();
    }

    /**
     * Schedules the current activity's own intent to relaunch delay milliseconds from now via
     * AlarmManager, runs the same teardown as shutdown, then ends the process with System.exit(2)
     * instead of waiting for activities to be destroyed. Does nothing with an empty stack.
     */
    public static void restartApp(int delay) {
        if(current == null) return;
        PendingIntent send = PendingIntent.getActivity(current.getBaseContext(), 0, new Intent(current.getIntent()), 0);
        ((AlarmManager)(current.getSystemService(Context.ALARM_SERVICE))).set(AlarmManager.RTC, System.currentTimeMillis() + delay, send);
        try { ActivityStack.updateMusicList(); } catch (Throwable t) {}
        try { if(MainPlayerService.instance != null) { MainPlayerService.instance.releaseResources(); MainPlayerService.instance.stopSelf(); MainPlayerService.instance = null; } } catch (Throwable t) {}
        try { if(UpdateFileObserversService.instance != null) { UpdateFileObserversService.instance.stopSelf(); UpdateFileObserversService.instance = null; } } catch (Throwable t) {}
        try { if(TaskQueue.getInstance() != null) TaskQueue.getInstance().shutdown(); } catch (Throwable t) {}
        try { if(AppContext.audioManager != null) if(AppContext.mediaButtonReceiver != null) AppContext.audioManager.unregisterMediaButtonEventReceiver(AppContext.mediaButtonReceiver); } catch (Throwable t) {}
        try { ActivityStack.releaseResources(); } catch (Throwable t) {}
        System.exit(2);
    }

    public static void updateMusicList() {
        // Acts only while a MusicActivity is on top; the check on its music files then runs on the
        // UI thread.
        if ((ActivityStack.current == null) || (!(ActivityStack.current instanceof MusicActivity))) return;
        BaseActivity ui = ActivityStack.current;
        ui.runOnUiThread(new MusicLoadCheckTask());
    }

    /**
     * Opens the lock screen over the current activity and hides the player notification while it
     * shows.
     */
    public static void showLockScreen() {
        if(current == null) return;
        final Intent i = new Intent(current, OverLockActivity.class);
        i.setAction(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        current.startActivity(i);
        current.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        MainPlayerService.hideNotification();
    }

    /**
     * Pops the stack down to (and above) the first activity of the given type.
     * Does not finish the matching activity itself.
     *
     * @return true if no matching activity was found in the stack
     */
    public static boolean popToType(int type) {
        // Requires a non-null current. The search starts at current's parent, so the top itself
        // never counts as the match. Example: root -4, then -11, then -12, then new top -11: the
        // scan finds the lower -11; the top and -12 are finished, that -11 becomes current, and
        // false is returned.
        boolean result = false;
        BaseActivity saved = current;
        BaseActivity activity = current.parentActivity;
        while(activity != null) {
            if(activity.lastCode == type) { result = true; break; }
            activity = activity.parentActivity;
        }
        if(result) {
            activity = saved;
            // current is moved before each finish, so it ends on the matching activity.
            current = current.parentActivity;
            activity.finish();
            activity = current;
            while (activity.lastCode != type) {
                current = current.parentActivity;
                activity.finish();
                activity = current;
            }
        }
        return (!result);
    }

    /**
     * Pushes the given activity onto the navigation stack.
     *
     * @return false if the app is not initialized yet, or if the activity was not started
     *         as a new task and an activity of its type was already in the stack
     */
    public static boolean pushAndStart(BaseActivity activity) {
        if (OverLockActivity.instance != null) {
            OverLockActivity.instance.finish();
        }

        boolean result = false;
        // Before initialization the activity is finished instead of pushed, and StartupThread
        // starts at maximum priority.
        if(!initialized) {
            Thread music = new StartupThread();
            music.setPriority(Thread.MAX_PRIORITY);
            music.start();
            activity.finish();
        } else {
            activity.parentActivity = ActivityStack.current;
            ActivityStack.current = activity;
            // Hands the packet stored by navigateTo to the new top.
            if(ActivityStack.pendingTarget != null)
                ActivityStack.current.pendingCommand = ActivityStack.pendingTarget;

            // The flags must equal FLAG_ACTIVITY_NEW_TASK exactly, as navigateTo and
            // StartActivityTask set them. With any other flag mix popToType runs, which can finish
            // this new activity and make an earlier one of its type current.
            if (activity.getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
                result = true;
            } else {
                result = ActivityStack.popToType(ActivityStack.current.lastCode);
            }
        }
        return result;
    }

    /**
     * Finishes the current activity and the lock screen if it is shown.
     */
    public static void releaseResources() {
        // Only the top activity is finished here.
        if (ActivityStack.current != null) {
            ActivityStack.current.finishActivity(true);
        }
        // The lock screen is finished only while its view is shown.
        if (OverLockActivity.instance != null && OverLockActivity.overLockView != null
                && OverLockActivity.overLockView.isShown()) {
            OverLockActivity.instance.finish();
        }
    }

    public static boolean isTopOfType(byte type) {
        // type is a byte, so only lastCode values from -128 to 127 can match, and the playing bar
        // must also be shown.
        if ((current != null) && (current.getLastCode() == type) && (current.isPlayingBarShown())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * When target's parent exists and cannot show its menu, that parent is finished and target
     * links straight to the grandparent. Only one level is checked.
     */
    public static void removeFromStack(BaseActivity target) {
        BaseActivity last = target.parentActivity;
        if((last != null) && (!last.canShowMenu())) {
            target.parentActivity = last.parentActivity;
            last.finish();
        }
    }

    public static void refreshIfReady() {
        // Refreshes whatever activity is on top, of any type, as long as its playing bar is shown.
        if ((current != null) && (current.isPlayingBarShown())) {
            Thread thread = threadFactory.newThread(new RefreshActivityTask());
            current.runOnUiThread(thread);
        }
    }

    public static void refreshMusicActivities() {
        if(current != null) {
            Thread thread = threadFactory.newThread(new RefreshMusicTask());
            current.runOnUiThread(thread);
        }
    }

    /**
     * Synchronized on this instance, so concurrent calls on the same listener run one at a time.
     */
    @Override
    public synchronized void onPlaybackUpdate(boolean cursorChanged, boolean metaChanged, boolean updatePlayStatus, boolean updateTrackPosition, boolean updateVolume) {
        // On the player screen each true argument sets a field: cursor sets trackNumberDirty, meta
        // sets trackInfoDirty, play status sets pageSwitchPending, track position sets
        // playIconDirty, volume sets progressDirty. False arguments leave earlier values in place.
        // refreshCurrent(-30) then redraws if the playing bar is shown.
        if(ActivityStack.current instanceof MainPlayerActivity) {
            if(cursorChanged) ((MainPlayerActivity) (ActivityStack.current)).trackNumberDirty = cursorChanged;
            if(metaChanged) ((MainPlayerActivity) (ActivityStack.current)).trackInfoDirty = metaChanged;
            if(updatePlayStatus) ((MainPlayerActivity) (ActivityStack.current)).pageSwitchPending = updatePlayStatus;
            if(updateTrackPosition) ((MainPlayerActivity) (ActivityStack.current)).playIconDirty = updateTrackPosition;
            if(updateVolume) ((MainPlayerActivity) (ActivityStack.current)).progressDirty = updateVolume;
            ActivityStack.refreshCurrent((byte) -30);
        }else{
            // On other screens only cursor, meta or track position changes refresh the top; play
            // status or volume changes alone do nothing.
            if (cursorChanged || metaChanged || updateTrackPosition) {
                ActivityStack.refreshIfReady();
            }
        }
    }
}
