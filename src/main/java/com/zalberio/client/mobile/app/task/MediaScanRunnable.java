/*
 * Asks the Android media scanner to rescan the external storage root. It then blocks until
 * MediaScanTask.notifyScanFinished wakes it or six minutes pass, and reports through
 * owner.complete.
 */
package com.zalberio.client.mobile.app.task;

import android.media.MediaScannerConnection;
import android.os.Environment;

import com.zalberio.client.mobile.app.AppContext;
import com.zalberio.client.mobile.app.service.MediaScannerBroadcastReceiver;

class MediaScanRunnable implements Runnable {
    MediaScanRunnable(MediaScanTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // reset the scan counter and flag a pending scan before asking the media scanner to
            // rescan
            AppContext.scanCount = 0;
            AppContext.rescanPending = true;
            MediaScannerConnection.scanFile(AppContext.context, new String[] {
                    Environment.getExternalStorageDirectory().getPath() }, null, new MediaScannerBroadcastReceiver());
            // The wait ends on notify or after 360000 ms. Both cases report TRUE, since wait does
            // not tell which one happened.
            synchronized (MediaScanTask.scanLock) {
                MediaScanTask.scanLock.wait(360000L); // 6 minutes
            }
            Object[] result = new Object[]{new Byte(owner.getType()), Boolean.TRUE};
            owner.complete(result);
        } catch (Throwable t) {
            // Any Throwable, including an interrupt during the wait, reports FALSE.
            Object[] result = new Object[]{new Byte(owner.getType()), Boolean.FALSE};
            owner.complete(result);
        }
    }

    private final MediaScanTask owner;
}
