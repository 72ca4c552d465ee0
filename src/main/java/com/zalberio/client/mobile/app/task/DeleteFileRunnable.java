/*
 * Does the work of a DeleteFileTask on a background thread and hands the outcome to complete() as
 * a {type, message} array. When reportResult is true, it refuses to delete anything that is
 * currently playing. It then deletes the file or the whole tree from disk and drops the matching
 * playlist entries, but only on success. When reportResult is false, it touches only the playlist
 * entries and always reports success.
 */
package com.zalberio.client.mobile.app.task;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.logging.AppLogger;

class DeleteFileRunnable implements Runnable {
    DeleteFileRunnable(DeleteFileTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        // Only this branch touches the disk; its result message depends on whether deletion
        // succeeded.
        if (owner.reportResult) {
            boolean deleted = false;
            String folderMessage = AppContext.getString(R.string.toast_folder_delete_error);
            String fileMessage = AppContext.getString(R.string.toast_file_delete_error);
            // The failure message is the default, so a refused delete, a failed delete or an
            // exception all report an error.
            Object[] result = new Object[]{new Byte(owner.getType()), !owner.isFolder ? fileMessage : folderMessage};

            try {
                // If the file, or any file under the folder, is the current track, nothing is
                // deleted and deleted stays false.
                if (!owner.isCurrentPlayingFile(owner.file)) {
                    AppContext.mountCount++;

                    if (!owner.isFolder) {
                        deleted = owner.file.delete();

                        if (deleted)
                            owner.removeFileEntry(owner.path);
                    } else {
                        deleted = owner.deleteRecursively(owner.file);

                        if (deleted)
                            owner.removeFolderEntry(owner.path);
                    }
                }

                // Activities are refreshed even when nothing was deleted.
                ActivityStack.notifyAllActivities();

                if (deleted) {
                    folderMessage = AppContext.getString(R.string.toast_folder_deleted_successfully);
                    fileMessage = AppContext.getString(R.string.toast_file_deleted_successfully);
                    result = new Object[]{new Byte(owner.getType()), !owner.isFolder ? fileMessage : folderMessage};
                }
            } catch (Throwable t) {
                AppLogger.logError("DeleteFileAction.executeCodeBeforeWait().new Runnable() {...}.run()", t);
            }

            // This is reached after a caught Throwable as well, so the compute waiting in
            // TimedTask is always released. If the timeout already completed the task, this later
            // result is dropped.
            owner.complete(result);
        } else {
            // Nothing is removed from disk here; only the playlist entry or folder tree is dropped
            // before success is reported.
            if (!owner.isFolder)
                owner.removeFileEntry(owner.path);
            else
                owner.removeFolderEntry(owner.path);

            ActivityStack.notifyAllActivities();
            String folderMessage = AppContext.getString(R.string.toast_folder_deleted_successfully);
            String fileMessage = AppContext.getString(R.string.toast_file_deleted_successfully);
            Object[] result = new Object[]{new Byte(owner.getType()), !owner.isFolder ? fileMessage : folderMessage};
            owner.complete(result);
        }
    }

    private final DeleteFileTask owner;
}
