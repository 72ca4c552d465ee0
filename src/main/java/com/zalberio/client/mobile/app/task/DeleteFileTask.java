/*
 * Deletes a file or folder for the dispatcher as a type 6 TimedTask. startWork hands the work to
 * DeleteFileRunnable on another thread, while compute in TimedTask waits up to 30 seconds for
 * complete(). The fields are set once in the constructor and are read by the runnable. The helpers
 * here do the recursive disk deletion, the currently-playing check and the playlist cleanup.
 */
package com.zalberio.client.mobile.app.task;

import com.zalberio.client.mobile.app.command.ActivityStack;
import com.zalberio.client.mobile.app.model.PlaylistManager;
import com.zalberio.client.mobile.app.service.MainPlayerService;

import java.io.File;

public class DeleteFileTask extends TimedTask {
    public DeleteFileTask(File file, String path, boolean isFolder, boolean reportResult) {
        super((byte) 6);
        this.file = file;
        this.path = path;
        this.isFolder = isFolder;
        this.reportResult = reportResult;
    }

    void removeFileEntry(String path) {
        PlaylistManager.removeTrackByKey(path);
    }

    void removeFolderEntry(String path) {
        PlaylistManager.removeFolderTree(path);
    }

    /**
     * Deletes depth-first, children before their directory, and returns false at the first
     * failure. Example: for dir holding a.mp3 and sub/b.mp3, it deletes a.mp3, then b.mp3, sub,
     * and finally dir. Any Throwable also gives false. This includes a null from listFiles, which
     * File returns when a directory cannot be listed, dereferenced at children.length.
     */
    boolean deleteRecursively(File fileOrDirectory) {
        boolean deleted = false;

        try {
            if (fileOrDirectory.isDirectory()) {
                File[] children = fileOrDirectory.listFiles();

                for (int i = 0; i < children.length; i++) {
                    deleted = deleteRecursively(children[i]);

                    if (!deleted)
                        return false;
                }

                deleted = fileOrDirectory.delete();

                if (!deleted)
                    return false;
            } else {
                deleted = fileOrDirectory.delete();

                if (!deleted)
                    return false;
            }

            deleted = true;
        } catch (Throwable t) {
            // any failure counts as not deleted
            deleted = false;
        }

        return deleted;
    }

    /**
     * Searches the tree recursively and stops at the first match. A file matches when its trimmed
     * absolute path equals the current track's path. An empty directory gives false. Exceptions
     * are not caught here; they reach the caller's catch.
     */
    boolean isCurrentPlayingFile(File fileOrDirectory) {
        boolean isPlaying = false;

        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();

            for (int i = 0; i < children.length; i++) {
                isPlaying = isCurrentPlayingFile(children[i]);

                if (isPlaying)
                    break;
            }
        } else {
            String pathNow = fileOrDirectory.getAbsolutePath().trim();
            isPlaying = MainPlayerService.currentTrack.path.equals(pathNow);
        }

        return isPlaying;
    }

    /**
     * The work runs on its own thread so that compute can block in wait until complete() is
     * called.
     */
    @Override
    protected void startWork() {
        // perform background work
        ActivityStack.threadFactory.newThread(new DeleteFileRunnable(this)).start();
    }

    @Override
    protected int getTimeout() {
        return 30000; // 0.5 minute
    }

    /**
     * Runs on the Timer thread after 30000 ms; slot 1 here is Boolean.FALSE rather than a message
     * string.
     */
    @Override
    protected void onTimeout() {
        complete(new Object[]{new Byte(getType()), Boolean.FALSE});
    }

    File file;
    String path;
    boolean isFolder;
    boolean reportResult;
}
