/*
 * Turns Message objects into queued work and routes finished results back to the UI. startTask
 * maps positive codes to task objects and runCommand maps negative codes to command objects. Both
 * attach the one shared dispatcher as listener and hand the object to TaskQueue. When a task
 * finishes, onResult reads the type byte in slot 0 of its result array to decide what to show or
 * run next. A finished scan can refresh the music list this way, and a delete result can start a
 * media rescan. Unknown codes and unknown result types are ignored without error.
 */
package com.zalberio.client.mobile.app.dispatch;

import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.activity.BaseActivity;
import com.zalberio.client.mobile.app.packet.Message;
import com.zalberio.client.mobile.app.task2.TaskListener;
import com.zalberio.client.mobile.app.task2.TaskQueue;
import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.command.Command;
import com.zalberio.client.mobile.app.command.Command10;
import com.zalberio.client.mobile.app.command.Command11;
import com.zalberio.client.mobile.app.command.Command12;
import com.zalberio.client.mobile.app.command.Command13;
import com.zalberio.client.mobile.app.command.Command20;
import com.zalberio.client.mobile.app.command.Command30;
import com.zalberio.client.mobile.app.command.Command31;
import com.zalberio.client.mobile.app.command.Command32;
import com.zalberio.client.mobile.app.command.Command33;
import com.zalberio.client.mobile.app.command.Command4;
import com.zalberio.client.mobile.app.command.Command60;
import com.zalberio.client.mobile.app.command.Command61;
import com.zalberio.client.mobile.app.command.Command62;
import com.zalberio.client.mobile.app.command.Command63;
import com.zalberio.client.mobile.app.command.Command64;
import com.zalberio.client.mobile.app.command.Command65;
import com.zalberio.client.mobile.app.task.ByteTypedTask;
import com.zalberio.client.mobile.app.task.ChainedTask;
import com.zalberio.client.mobile.app.task.DeleteFileTask;
import com.zalberio.client.mobile.app.task.ExportStateTask;
import com.zalberio.client.mobile.app.task.IdleTask;
import com.zalberio.client.mobile.app.task.MediaScanTask;
import com.zalberio.client.mobile.app.task.ObserverRestartTask;
import com.zalberio.client.mobile.app.task.ScanMediaTask;
import com.zalberio.client.mobile.app.task.SetRingtoneTask;
import com.zalberio.client.mobile.app.task.SongTagUpdateTask;
import com.zalberio.client.mobile.app.model.MediaItem;
import com.zalberio.client.mobile.app.service.MediaScannerBroadcastReceiver;

import java.io.File;

public class CommandDispatcher implements TaskListener {
    /**
     * One shared listener: every task and command created here reports back to this same object,
     * so onResult sees the results of all of them.
     */
    private static CommandDispatcher instance = new CommandDispatcher(); // singleton
    /**
     * Prebuilt message with code 107; passing it to startTask queues an IdleTask.
     */
    public static Message idleTask = new Message(107);

    /**
     * Builds a task from message.code and the positional payload array, then enqueues it. An
     * unknown code leaves task null and nothing is queued. A payload slot of the wrong type throws
     * ClassCastException, and a null slot throws NullPointerException when it is unboxed to a
     * primitive.
     */
    public static void startTask(Message message) {
        ByteTypedTask task = null;

        switch (message.code) {
            case 1:
                task = new ScanMediaTask();
                break;

            case 8:
                task = new MediaScanTask();
                break;

            // Payload: slot 0 is the MediaItem, and slot 1 is an Integer ring tone type that is
            // unboxed to int.
            case 3:
                Object[] args = message.payload;
                MediaItem data = (MediaItem) args[0];
                int ringToneType = (int) args[1];
                task = new SetRingtoneTask(data, ringToneType);
                break;

            case 4:
                MediaItem item = (MediaItem) message.payload[0];
                task = new SongTagUpdateTask(item);
                break;

            case 5:
                task = new ObserverRestartTask();
                break;

            // Payload order must match the DeleteFileTask constructor: File, String path, Boolean
            // isFolder, Boolean reportResult.
            case 6:
                Object[] params = message.payload;
                File file = (File) params[0];
                String path = (String) params[1];
                boolean isFolder = (boolean) params[2];
                boolean reportResult = (boolean) params[3];
                task = new DeleteFileTask(file, path, isFolder, reportResult);
                break;

            // Five Booleans in this order select which parts of the player state ExportStateTask
            // writes; an array shorter than five throws ArrayIndexOutOfBoundsException.
            case 7:
                Object[] saveFlags = message.payload;
                boolean savePlaylist = (boolean) saveFlags[0];
                boolean saveTrack = (boolean) saveFlags[1];
                boolean savePlayerState = (boolean) saveFlags[2];
                boolean savePosition = (boolean) saveFlags[3];
                boolean saveEqualizer = (boolean) saveFlags[4];
                task = new ExportStateTask(savePlaylist, saveTrack, savePlayerState, savePosition, saveEqualizer);
                break;

            // Slot 0 is not read here; slot 1 may hold a follow-up Message.
            case 38:
                Object[] chainArgs = message.payload;
                Message followUp = null;
                // The length check lets a one-element payload through with no follow-up, but the
                // payload array itself must not be null.
                if (chainArgs.length > 1 && chainArgs[1] != null) {
                    followUp = (Message) chainArgs[1];
                }

                task = new ChainedTask();

                // The follow-up is started recursively before the break, so its task reaches the
                // queue ahead of this ChainedTask, which is enqueued only at the end of this call.
                if (followUp != null) {
                    startTask(followUp);
                }
                break;

            case 107:
                task = new IdleTask();
                break;
        }

        if (task != null) {
            task.setListener(instance);
            TaskQueue.getInstance().enqueue(task);
        }
    }

    /**
     * Mirrors startTask for negative codes: each case wraps the whole payload in the matching
     * Command, which is queued with this dispatcher as listener. Code -3 is handled inline on the
     * calling thread, so command stays null and nothing is queued for it.
     */
    public static void runCommand(Message message) {
        Command command = null;

        switch (message.code) {
            case -3:
                ActivityStack.updateMusicList();
                break;

            case -10:
                command = new Command10(message.payload);
                break;

            case -11:
                command = new Command11(message.payload);
                break;

            case -12:
                command = new Command12(message.payload);
                break;

            case -13:
                command = new Command13(message.payload);
                break;

            case -20:
                command = new Command20(message.payload);
                break;

            case -30:
                command = new Command30(message.payload);
                break;

            case -31:
                command = new Command31(message.payload);
                break;

            case -32:
                command = new Command32(message.payload);
                break;

            case -33:
                command = new Command33(message.payload);
                break;

            case -4:
                command = new Command4(message.payload);
                break;

            case -60:
                command = new Command60(message.payload);
                break;

            case -61:
                command = new Command61(message.payload);
                break;

            case -62:
                command = new Command62(message.payload);
                break;

            case -63:
                command = new Command63(message.payload);
                break;

            case -64:
                command = new Command64(message.payload);
                break;

            case -65:
                command = new Command65(message.payload);
                break;
        }

        if (command != null) {
            command.setListener(instance);
            TaskQueue.getInstance().enqueue(command);
        }
    }

    /**
     * Receives results from every task and command queued above. A non-null result must be an
     * Object[] whose slot 0 is a Byte type tag; what the other slots hold depends on that tag.
     */
    @Override
    public void onResult(Object result) {
        // Null results, such as the ones IdleTask and ChainedTask compute, are ignored.
        if (result != null) {
            Object[] values = (Object[]) result;
            byte type = (byte) values[0];
            boolean success;

            // Any other tag, including 7 and 8 from the export and media-scan tasks, falls through
            // with no action.
            switch (type) {
                // Tag 1 comes from ScanMediaTask. Only a Boolean TRUE in slot 1 refreshes the
                // music list, through runCommand's inline -3 case.
                case 1:
                    success = (boolean) values[1];
                    if (success)
                        runCommand(new Message(-3));
                    break;

                // Tags 4 and 3 carry a ready-made message string in slot 1 and show it briefly.
                case 4:
                    String text = (String) values[1];
                    ActivityStack.showText(text, Toast.LENGTH_SHORT);
                    break;

                case 3:
                    String ringtoneText = (String) values[1];
                    ActivityStack.showText(ringtoneText, Toast.LENGTH_SHORT);
                    break;

                // Tag 5 needs nothing beyond the tag itself; it only closes the animation dialog.
                case 5:
                    BaseActivity.dismissAnimationDialog();
                    break;

                // Delete result: the message stays longer on screen, and the media scanner is asked
                // to rescan external storage after the file change.
                case 6:
                    String deleteText = (String) values[1];
                    ActivityStack.showText(deleteText, Toast.LENGTH_LONG);
                    // MediaScanRunnable resets this counter to 0 before its own rescan; here it
                    // counts each delete-triggered rescan.
                    AppContext.scanCount++;
                    // Passing null for the MIME types lets the scanner infer them from file
                    // extensions.
                    MediaScannerConnection.scanFile(AppContext.context, new String[] {
                            Environment.getExternalStorageDirectory().getPath() }, null, new MediaScannerBroadcastReceiver());
                    break;
            }
        }
    }

    /**
     * Cancellation gives no UI feedback.
     */
    @Override
    public void onCancel() {
    }

}
