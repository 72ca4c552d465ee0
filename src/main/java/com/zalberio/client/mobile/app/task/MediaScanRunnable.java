package com.zalberio.client.mobile.app.task;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.zalberio.client.mobile.app.AppContext;

class MediaScanRunnable implements Runnable {
    MediaScanRunnable(MediaScanTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // reset the scan counter and flag a pending scan before asking the system to rescan
            AppContext.scanCount = 0;
            AppContext.rescanPending = true;
            AppContext.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            synchronized (MediaScanTask.scanLock) {
                // Returns on notify or after 360,000 ms; both paths report TRUE, and only an
                // exception reports FALSE.
                MediaScanTask.scanLock.wait(360000L); // 6 minutes
            }
            Object[] result = new Object[]{new Byte(owner.getType()), Boolean.TRUE};
            owner.complete(result);
        } catch (Throwable t) {
            Object[] result = new Object[]{new Byte(owner.getType()), Boolean.FALSE};
            owner.complete(result);
        }
    }

    private final MediaScanTask owner;
}
